// Stand-in for BRVAH 2.x (com.chad.library.adapter.base.entity.MultiItemEntity), which is not served here:
// an item that tells BaseMultiItemQuickAdapter which of its registered layouts it uses.
package com.chad.library.adapter.base.entity;

public interface MultiItemEntity {
    int getItemType();
}

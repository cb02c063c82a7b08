/*
 * Holds the two views of a catalog row, a lock image and a chapter-name text, as public final
 * fields that adapters read directly.
 */
package com.zalratec.hailiangxs.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import java.lang.Object;

public abstract class ItemCatalogBinding extends ViewDataBinding {
  @NonNull
  public final ImageView mCatalogLockIv;

  @NonNull
  public final TextView tvTocItem;

  /**
   * Arguments come in the order lock image, then name text; each field is set once here and never
   * reassigned.
   */
  protected ItemCatalogBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView mCatalogLockIv,
      TextView tvTocItem) {
    super(_bindingComponent, _root, _localFieldCount);
    this.mCatalogLockIv = mCatalogLockIv;
    this.tvTocItem = tvTocItem;
  }
}

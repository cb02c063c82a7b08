/*
 * Inflation support for the seventeen-view header. The public constructor scans the root into an
 * 18-slot array using the id table, and the private constructor casts each slot and passes it to
 * the abstract parent in parameter order. No variables or observed fields exist, so the rebind
 * cycle only sets, tests and clears a single dirty bit and never writes to a view.
 */
package com.zalratec.hailiangxs.databinding;
import com.zalratec.hailiangxs.R;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.view.View;
@SuppressWarnings("unchecked")
public class HeaderDetailBindingImpl extends HeaderDetailBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slot 0 is the root LinearLayout and the ids fill slots 1 to 17, which is why mapBindings
        // below is given length 18. This table has no tvjoin2 or tvRead2 entries, so tv_open_vip
        // sits at slot 8 rather than 10.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.iv_top, 1);
        sViewsWithIds.put(R.id.iv_book_cover, 2);
        sViewsWithIds.put(R.id.tv_book_name, 3);
        sViewsWithIds.put(R.id.tv_book_author, 4);
        sViewsWithIds.put(R.id.ll_status, 5);
        sViewsWithIds.put(R.id.tv_book_desc, 6);
        sViewsWithIds.put(R.id.tvWordNum, 7);
        sViewsWithIds.put(R.id.tv_open_vip, 8);
        sViewsWithIds.put(R.id.adContainer, 9);
        sViewsWithIds.put(R.id.tv_book_intro, 10);
        sViewsWithIds.put(R.id.iv_spread, 11);
        sViewsWithIds.put(R.id.llMoreChapter, 12);
        sViewsWithIds.put(R.id.tv_book_update, 13);
        sViewsWithIds.put(R.id.llFirstChapter, 14);
        sViewsWithIds.put(R.id.tvFirstChapter, 15);
        sViewsWithIds.put(R.id.llSecondChapter, 16);
        sViewsWithIds.put(R.id.tvSecondChapter, 17);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    // variables
    // values
    // listeners
    // Inverse Binding Event Handlers

    public HeaderDetailBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 18, sIncludes, sViewsWithIds));
    }
    private HeaderDetailBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot order differs from parameter order: adContainer from slot 9 goes first, ivTop from
        // slot 1 fourth, and tvWordNum from slot 7 last. A cast that disagrees with the layout
        // throws ClassCastException during construction.
        super(bindingComponent, root, 0
            , (android.widget.FrameLayout) bindings[9]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.ImageView) bindings[11]
            , (android.widget.ImageView) bindings[1]
            , (android.widget.LinearLayout) bindings[14]
            , (android.widget.LinearLayout) bindings[12]
            , (android.widget.LinearLayout) bindings[16]
            , (android.widget.LinearLayout) bindings[5]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[13]
            , (android.widget.TextView) bindings[15]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[17]
            , (android.widget.TextView) bindings[7]
            );
        // The root's tag is cleared, then setRootTag attaches this binding to the root view.
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // listeners
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Any variable id is reported as set while nothing is stored, as this layout has no
        // variables.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Swapping the flags to zero under the lock is all a rebind does here, and it also makes
        // hasPendingBindings return false afterwards.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
    // Listener Stub Implementations
    // callback impls
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
    //end
}

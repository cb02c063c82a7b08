/*
 * Concrete binding for the detail layout. The static tables tell mapBindings that the root view,
 * at index 0, includes two layouts kept at indexes 1 and 2. The constructor hands these to the
 * base fields, marks them as contained and schedules a first bind. This binding holds no
 * variables, so its only work is to pass invalidation, pending checks and execution to the two
 * includes, with dirty bits recording which of them changed.
 */
package com.zalratec.hailiangxs.databinding;
import com.zalratec.hailiangxs.R;
import androidx.databinding.library.baseAdapters.BR;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.view.View;
@SuppressWarnings("unchecked")
public class ActivityDetailBindingImpl extends ActivityDetailBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Three binding slots: the root plus the two includes. setIncludes on slot 0 places both
        // includes directly inside the root view.
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(3);
        sIncludes.setIncludes(0, 
            new String[] {"detail_main_container", "detail_drawer_container"},
            new int[] {1, 2},
            new int[] {com.zalratec.hailiangxs.R.layout.detail_main_container,
                com.zalratec.hailiangxs.R.layout.detail_drawer_container});
        // Null means no views are looked up by id beyond the root and the includes.
        sViewsWithIds = null;
    }
    // views
    // variables
    // values
    // listeners
    // Inverse Binding Event Handlers

    public ActivityDetailBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings fills a three-entry array from the root view using the tables above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private ActivityDetailBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 2 is the number of observed local fields, the two includes, which onFieldChange receives
        // as localFieldId 0 and 1.
        super(bindingComponent, root, 2
            , (com.zalratec.hailiangxs.databinding.DetailDrawerContainerBinding) bindings[2]
            , (androidx.drawerlayout.widget.DrawerLayout) bindings[0]
            , (com.zalratec.hailiangxs.databinding.DetailMainContainerBinding) bindings[1]
            );
        // Marks each include as owned by this binding, so their rebind requests go through this
        // one.
        setContainedBinding(this.drawerContainer);
        // The drawer layout is the root view. Its layout tag is cleared, and setRootTag then links
        // the root to this binding.
        this.drawerLayout.setTag(null);
        setContainedBinding(this.mainContainer);
        setRootTag(root);
        // listeners
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x4 replaces any other bits and marks a full rebind. Both includes are then
                // invalidated and one rebind is requested.
                mDirtyFlags = 0x4L;
        }
        drawerContainer.invalidateAll();
        mainContainer.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // There is work pending if this binding or either include still has some.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (drawerContainer.hasPendingBindings()) {
            return true;
        }
        if (mainContainer.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Every id returns true and nothing is stored, since this binding holds no variables.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Field 0 is drawerContainer and field 1 is mainContainer, matching dirty bits 0x1 and
        // 0x2.
        switch (localFieldId) {
            case 0 :
                return onChangeDrawerContainer((com.zalratec.hailiangxs.databinding.DetailDrawerContainerBinding) object, fieldId);
            case 1 :
                return onChangeMainContainer((com.zalratec.hailiangxs.databinding.DetailMainContainerBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeDrawerContainer(com.zalratec.hailiangxs.databinding.DetailDrawerContainerBinding drawerContainer, int fieldId) {
        // Only a whole-binding change, BR._all, sets the bit. Any other field id is reported as
        // not handled.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeMainContainer(com.zalratec.hailiangxs.databinding.DetailMainContainerBinding mainContainer, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Flags are read and cleared under the lock, so changes that arrive during the bind
            // stay for the next pass. The value read is not used afterward, because both includes
            // are bound on every pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Runs each include's pending bindings within this pass, drawer first and then main.
        executeBindingsOn(drawerContainer);
        executeBindingsOn(mainContainer);
    }
    // Listener Stub Implementations
    // callback impls
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): drawerContainer
        flag 1 (0x2L): mainContainer
        flag 2 (0x4L): null
    flag mapping end*/
    //end
}

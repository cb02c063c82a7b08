// Stand-in for the data-binding runtime (androidx.databinding.DataBindingUtil, not served here): binds an
// inflated layout through the mappers of the app (DataBinderMapperImpl); used for included layouts.
package androidx.databinding;

import android.view.View;

public class DataBindingUtil {
    private static final DataBinderMapper sMapper = new DataBinderMapperImpl();

    @SuppressWarnings("unchecked")
    static <T extends ViewDataBinding> T bind(DataBindingComponent bindingComponent, View root, int layoutId) {
        return (T) sMapper.getDataBinder(bindingComponent, root, layoutId);
    }
}

// Stand-in for the class the data-binding compiler writes into each app (androidx.databinding.DataBinderMapperImpl):
// the app's root mapper, which DataBindingUtil asks. It names the app's own mapper,
// com.zalratec.hailiangxs.DataBinderMapperImpl (loaded by package name, so that these stand-ins build alone).
package androidx.databinding;

public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        // The generated class adds an instance of the app's mapper here; this stub loads it only
        // when a lookup misses.
        addMapper("com.zalratec.hailiangxs");
    }
}

// Stand-in for the data-binding runtime's androidx.databinding.library.baseAdapters.BR (not served here):
// the bindable property ids; _all (0) stands for every property.
package androidx.databinding.library.baseAdapters;

public class BR {
    public static final int _all = 0;
}

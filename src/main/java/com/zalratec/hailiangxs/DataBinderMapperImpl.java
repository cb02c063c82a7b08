/*
 * Data binding mapper for this module's ten binding layouts. getDataBinder turns an R.layout id
 * into a small internal constant through a SparseIntArray and switches on that constant. It then
 * checks that the root view carries the expected "layout/<name>_0" tag and constructs the matching
 * BindingImpl. getLayoutId goes the other way, from such a tag string back to the R.layout id, and
 * convertBrIdToString maps BR ids to names. Adding a layout means a new constant, a lookup entry,
 * a switch case and a tag entry, all kept in step.
 */
package com.zalratec.hailiangxs;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.zalratec.hailiangxs.databinding.ActivityDetailBindingImpl;
import com.zalratec.hailiangxs.databinding.DetailDrawerContainerBindingImpl;
import com.zalratec.hailiangxs.databinding.DetailMainContainerBindingImpl;
import com.zalratec.hailiangxs.databinding.HeaderDetail2BindingImpl;
import com.zalratec.hailiangxs.databinding.HeaderDetail3BindingImpl;
import com.zalratec.hailiangxs.databinding.HeaderDetailBindingImpl;
import com.zalratec.hailiangxs.databinding.ItemCatalogBindingImpl;
import com.zalratec.hailiangxs.databinding.ItemDetailLikeBindingImpl;
import com.zalratec.hailiangxs.databinding.ViewDetailFooterBindingImpl;
import com.zalratec.hailiangxs.databinding.ViewNoNetBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
    /**
     * Constants start at 1 because SparseIntArray.get returns 0 for a missing key, so 0 can only
     * mean "not one of these layouts".
     */
    private static final int LAYOUT_ACTIVITYDETAIL = 1;

    private static final int LAYOUT_DETAILDRAWERCONTAINER = 2;

    private static final int LAYOUT_DETAILMAINCONTAINER = 3;

    private static final int LAYOUT_HEADERDETAIL = 4;

    private static final int LAYOUT_HEADERDETAIL2 = 5;

    private static final int LAYOUT_HEADERDETAIL3 = 6;

    private static final int LAYOUT_ITEMCATALOG = 7;

    private static final int LAYOUT_ITEMDETAILLIKE = 8;

    private static final int LAYOUT_VIEWDETAILFOOTER = 9;

    private static final int LAYOUT_VIEWNONET = 10;

    /**
     * Sized for the ten entries put in the static block below.
     */
    private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(10);

    static {
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.zalratec.hailiangxs.R.layout.activity_detail, LAYOUT_ACTIVITYDETAIL);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.zalratec.hailiangxs.R.layout.detail_drawer_container, LAYOUT_DETAILDRAWERCONTAINER);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.zalratec.hailiangxs.R.layout.detail_main_container, LAYOUT_DETAILMAINCONTAINER);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.zalratec.hailiangxs.R.layout.header_detail, LAYOUT_HEADERDETAIL);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.zalratec.hailiangxs.R.layout.header_detail2, LAYOUT_HEADERDETAIL2);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.zalratec.hailiangxs.R.layout.header_detail3, LAYOUT_HEADERDETAIL3);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.zalratec.hailiangxs.R.layout.item_catalog, LAYOUT_ITEMCATALOG);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.zalratec.hailiangxs.R.layout.item_detail_like, LAYOUT_ITEMDETAILLIKE);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.zalratec.hailiangxs.R.layout.view_detail_footer, LAYOUT_VIEWDETAILFOOTER);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.zalratec.hailiangxs.R.layout.view_no_net, LAYOUT_VIEWNONET);
    }

    @Override
    public List<DataBinderMapper> collectDependencies() {
        ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
        // Returned so the framework can also resolve bindings generated for the base adapters
        // library.
        result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        return result;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        // Example: an R.layout id that is not in the table reads as 0, fails the > 0 test, and the
        // method returns null without reading the tag.
        int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
        if(localizedLayoutId > 0) {
            final Object tag = view.getTag();
            // A mapped layout whose root view has no tag fails at once with RuntimeException
            // instead of returning null.
            if(tag == null) {
                throw new RuntimeException("view must have a tag");
            }
            // Each case builds a new binding from the given view; this mapper keeps no instance.
            switch(localizedLayoutId) {
                case  LAYOUT_ACTIVITYDETAIL: {
                    // The constant string is on the left so that an Object tag of any type can be
                    // compared. Anything but this exact string, such as the tag of another layout,
                    // throws IllegalArgumentException naming the layout and the received tag.
                    if ("layout/activity_detail_0".equals(tag)) {
                        return new ActivityDetailBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_detail is invalid. Received: " + tag);
                }
                case  LAYOUT_DETAILDRAWERCONTAINER: {
                    if ("layout/detail_drawer_container_0".equals(tag)) {
                        return new DetailDrawerContainerBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for detail_drawer_container is invalid. Received: " + tag);
                }
                case  LAYOUT_DETAILMAINCONTAINER: {
                    if ("layout/detail_main_container_0".equals(tag)) {
                        return new DetailMainContainerBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for detail_main_container is invalid. Received: " + tag);
                }
                case  LAYOUT_HEADERDETAIL: {
                    if ("layout/header_detail_0".equals(tag)) {
                        return new HeaderDetailBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for header_detail is invalid. Received: " + tag);
                }
                case  LAYOUT_HEADERDETAIL2: {
                    if ("layout/header_detail2_0".equals(tag)) {
                        return new HeaderDetail2BindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for header_detail2 is invalid. Received: " + tag);
                }
                case  LAYOUT_HEADERDETAIL3: {
                    if ("layout/header_detail3_0".equals(tag)) {
                        return new HeaderDetail3BindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for header_detail3 is invalid. Received: " + tag);
                }
                case  LAYOUT_ITEMCATALOG: {
                    if ("layout/item_catalog_0".equals(tag)) {
                        return new ItemCatalogBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for item_catalog is invalid. Received: " + tag);
                }
                case  LAYOUT_ITEMDETAILLIKE: {
                    if ("layout/item_detail_like_0".equals(tag)) {
                        return new ItemDetailLikeBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for item_detail_like is invalid. Received: " + tag);
                }
                case  LAYOUT_VIEWDETAILFOOTER: {
                    if ("layout/view_detail_footer_0".equals(tag)) {
                        return new ViewDetailFooterBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for view_detail_footer is invalid. Received: " + tag);
                }
                case  LAYOUT_VIEWNONET: {
                    if ("layout/view_no_net_0".equals(tag)) {
                        return new ViewNoNetBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for view_no_net is invalid. Received: " + tag);
                }
            }
        }
        // null means this mapper does not handle the layout id.
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        // A null or empty array returns null before any lookup.
        if(views == null || views.length == 0) {
            return null;
        }
        int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
        if(localizedLayoutId > 0) {
            // Only the first view's tag is checked, and for a mapped layout it must be non-null.
            final Object tag = views[0].getTag();
            if(tag == null) {
                throw new RuntimeException("view must have a tag");
            }
        }
        // Every path ends here with null, since none of the ten layouts has a multi-view case in
        // this mapper.
        return null;
    }

    @Override
    public int getLayoutId(String tag) {
        // A null tag maps to 0, the same value returned for an unknown tag.
        if (tag == null) {
            return 0;
        }
        // Exact string lookup: "layout/item_catalog_0" yields R.layout.item_catalog, and any other
        // spelling yields 0.
        Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
        return tmpVal == null ? 0 : tmpVal;
    }

    @Override
    public String convertBrIdToString(int localId) {
        // SparseArray.get gives null for ids not put below; only id 0 has a name.
        String tmpVal = InnerBrLookup.sKeys.get(localId);
        return tmpVal;
    }

    /**
     * Holder class, so its table is built on the first convertBrIdToString call, not when the
     * mapper loads.
     */
    private static class InnerBrLookup {
        static final SparseArray<String> sKeys = new SparseArray<String>(1);

        static {
            sKeys.put(0, "_all");
        }
    }

    private static class InnerLayoutIdLookup {
        /**
         * Holder class built on the first getLayoutId call; its keys must equal the tag strings
         * that getDataBinder checks.
         */
        static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(10);

        static {
            // Each tag maps to the same R.layout id that INTERNAL_LAYOUT_ID_LOOKUP keys on, so
            // getLayoutId followed by getDataBinder lands on the matching case.
            sKeys.put("layout/activity_detail_0", com.zalratec.hailiangxs.R.layout.activity_detail);
            sKeys.put("layout/detail_drawer_container_0", com.zalratec.hailiangxs.R.layout.detail_drawer_container);
            sKeys.put("layout/detail_main_container_0", com.zalratec.hailiangxs.R.layout.detail_main_container);
            sKeys.put("layout/header_detail_0", com.zalratec.hailiangxs.R.layout.header_detail);
            sKeys.put("layout/header_detail2_0", com.zalratec.hailiangxs.R.layout.header_detail2);
            sKeys.put("layout/header_detail3_0", com.zalratec.hailiangxs.R.layout.header_detail3);
            sKeys.put("layout/item_catalog_0", com.zalratec.hailiangxs.R.layout.item_catalog);
            sKeys.put("layout/item_detail_like_0", com.zalratec.hailiangxs.R.layout.item_detail_like);
            sKeys.put("layout/view_detail_footer_0", com.zalratec.hailiangxs.R.layout.view_detail_footer);
            sKeys.put("layout/view_no_net_0", com.zalratec.hailiangxs.R.layout.view_no_net);
        }
    }
}

// Stand-in for the data-binding runtime (androidx.databinding.ViewDataBinding, not served here): the base of
// the generated binding classes. It finds the bound views of an inflated layout (by the ids the binding
// names and by the layout/binding_N tags), keeps the root, and runs pending bindings on the root's queue.
package androidx.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;

public abstract class ViewDataBinding {
    /** Bound layouts included into a bound layout: per binding index of the parent view, their names,
     *  binding indexes and layout ids. */
    public static class IncludedLayouts {
        public final String[][] layouts;
        public final int[][] indexes;
        public final int[][] layoutIds;

        public IncludedLayouts(int bindingCount) {
            layouts = new String[bindingCount][];
            indexes = new int[bindingCount][];
            layoutIds = new int[bindingCount][];
        }

        public void setIncludes(int index, String[] layouts, int[] indexes, int[] layoutIds) {
            this.layouts[index] = layouts;
            this.indexes[index] = indexes;
            this.layoutIds[index] = layoutIds;
        }
    }

    protected final DataBindingComponent mBindingComponent;
    private final View mRoot;
    private boolean mPendingRebind = false;
    private ViewDataBinding mContainingBinding;

    private final Runnable mRebindRunnable = new Runnable() {
        @Override
        public void run() {
            mPendingRebind = false;
            executePendingBindings();
        }
    };

    /**
     * localFieldCount is ignored, while the library sizes its observers of bound fields by it;
     * nothing in this stub calls onFieldChange.
     */
    protected ViewDataBinding(Object bindingComponent, View root, int localFieldCount) {
        mBindingComponent = (DataBindingComponent) bindingComponent;
        mRoot = root;
    }

    public View getRoot() {
        return mRoot;
    }

    public abstract void invalidateAll();

    public abstract boolean hasPendingBindings();

    public abstract boolean setVariable(int variableId, Object value);

    protected abstract boolean onFieldChange(int localFieldId, Object object, int fieldId);

    protected abstract void executeBindings();

    /**
     * Unlike the library, there is no guard against re-entry and there are no rebind callbacks,
     * and an included binding runs its own bindings instead of handing off to its container.
     */
    public void executePendingBindings() {
        if (hasPendingBindings()) executeBindings();
    }

    protected void requestRebind() {
        if (mContainingBinding != null) {
            mContainingBinding.requestRebind();
            return;
        }
        if (mPendingRebind) return;
        mPendingRebind = true;
        // The library posts to the Choreographer's next frame, waits for a started lifecycle owner
        // and for the root to be attached; here it is a plain post on the root.
        mRoot.post(mRebindRunnable);
    }

    /** An included layout's binding: its rebinds go through this one. */
    protected void setContainedBinding(ViewDataBinding included) {
        if (included != null) included.mContainingBinding = this;
    }

    protected static void executeBindingsOn(ViewDataBinding other) {
        other.executePendingBindings();
    }

    /** The root view carries its binding from now on. */
    protected void setRootTag(View view) {
        // The library stores the binding under its own tag id; here it replaces the view's plain
        // tag.
        view.setTag(this);
    }

    /**
     * The views of an inflated layout by binding index: the root (its tag "layout/name_0") and views
     * tagged "binding_N" at their N, views with one of viewsWithIds' ids at the index mapped to it, and
     * the roots of included bound layouts (tag "layout/name_0") as their own bindings.
     */
    protected static Object[] mapBindings(DataBindingComponent bindingComponent, View root, int numBindings,
                                          IncludedLayouts includes, SparseIntArray viewsWithIds) {
        Object[] bindings = new Object[numBindings];
        mapBindings(bindingComponent, root, bindings, includes, viewsWithIds, true);
        return bindings;
    }

    private static void mapBindings(DataBindingComponent bindingComponent, View view, Object[] bindings,
                                    IncludedLayouts includes, SparseIntArray viewsWithIds, boolean isRoot) {
        Object objTag = view.getTag();
        String tag = objTag instanceof String ? (String) objTag : null;
        boolean mapped = false;
        if (isRoot && tag != null && tag.startsWith("layout")) {
            int index = parseIndex(tag, tag.lastIndexOf('_') + 1);
            if (index >= 0 && index < bindings.length && bindings[index] == null) {
                bindings[index] = view;
                mapped = true;
            }
        } else if (tag != null && tag.startsWith("binding_")) {
            int index = parseIndex(tag, "binding_".length());
            if (index >= 0 && index < bindings.length && bindings[index] == null) {
                bindings[index] = view;
                mapped = true;
            }
        }
        int viewIndex = isRoot ? 0 : -1;
        if (!mapped && view.getId() != View.NO_ID && viewsWithIds != null) {
            int index = viewsWithIds.get(view.getId(), -1);
            if (index >= 0 && index < bindings.length && bindings[index] == null) {
                bindings[index] = view;
                viewIndex = index;
            }
        } else if (mapped) {
            viewIndex = indexOf(bindings, view);
        }
        if (!(view instanceof ViewGroup)) return;
        ViewGroup group = (ViewGroup) view;
        String[] included = includes != null && viewIndex >= 0 ? includes.layouts[viewIndex] : null;
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            int j = included == null ? -1 : includedAt(included, child.getTag());
            if (j >= 0) {
                int index = includes.indexes[viewIndex][j];
                bindings[index] = DataBindingUtil.bind(bindingComponent, child, includes.layoutIds[viewIndex][j]);
            } else {
                mapBindings(bindingComponent, child, bindings, includes, viewsWithIds, false);
            }
        }
    }

    private static int indexOf(Object[] bindings, View view) {
        for (int i = 0; i < bindings.length; i++) if (bindings[i] == view) return i;
        return -1;
    }

    /** Which of the included layouts a child's "layout/name_0" tag names, or -1. */
    private static int includedAt(String[] included, Object tag) {
        if (!(tag instanceof String) || !((String) tag).startsWith("layout/")) return -1;
        String t = (String) tag;
        int end = t.lastIndexOf('_');
        if (end <= "layout/".length()) return -1;
        String name = t.substring("layout/".length(), end);
        for (int j = 0; j < included.length; j++) if (included[j].equals(name)) return j;
        return -1;
    }

    private static int parseIndex(String tag, int start) {
        try {
            return Integer.parseInt(tag.substring(start));
        } catch (NumberFormatException e) {
            return -1;
        }
    }
}

/*
 * Binding base for the detail footer layout, which exposes no child views; only the root and
 * binding component reach ViewDataBinding.
 */
package com.zalratec.hailiangxs.databinding;

import android.view.View;
import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import java.lang.Object;

public abstract class ViewDetailFooterBinding extends ViewDataBinding {
  protected ViewDetailFooterBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }
}

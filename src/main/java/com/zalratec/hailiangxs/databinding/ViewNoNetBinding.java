/*
 * Holds the no-network view's tip text, background view and button text as public final fields;
 * tvbg is typed as a plain View, so only View methods apply to it.
 */
package com.zalratec.hailiangxs.databinding;

import android.view.View;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import java.lang.Object;

public abstract class ViewNoNetBinding extends ViewDataBinding {
  @NonNull
  public final TextView tvTips;

  @NonNull
  public final View tvbg;

  @NonNull
  public final TextView tvbutton;

  protected ViewNoNetBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView tvTips,
      View tvbg,
      TextView tvbutton) {
    super(_bindingComponent, _root, _localFieldCount);
    this.tvTips = tvTips;
    this.tvbg = tvbg;
    this.tvbutton = tvbutton;
  }
}

/*
 * Holds the views of a detail layout, a RecyclerView list, a bottom LinearLayout and two text
 * views, as public final fields. The concrete subclass locates them and passes them to the
 * constructor, which forwards the root to ViewDataBinding and then stores each one.
 */
package com.zalratec.hailiangxs.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import java.lang.Object;

public abstract class DetailMainContainerBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout llBottomFun;

  @NonNull
  public final RecyclerView rvDetail;

  @NonNull
  public final TextView tvJoin;

  @NonNull
  public final TextView tvRead;

  protected DetailMainContainerBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout llBottomFun,
      RecyclerView rvDetail,
      TextView tvJoin,
      TextView tvRead) {
    super(_bindingComponent, _root, _localFieldCount);
    this.llBottomFun = llBottomFun;
    this.rvDetail = rvDetail;
    this.tvJoin = tvJoin;
    this.tvRead = tvRead;
  }
}

/*
 * Holds the four views of a drawer layout, a sort icon, a sort label, a status label and a
 * RecyclerView list, as public final fields. The concrete subclass finds the views in the inflated
 * root and passes them to the constructor, which forwards the root and field count to
 * ViewDataBinding before storing each one.
 */
package com.zalratec.hailiangxs.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import java.lang.Object;

public abstract class DetailDrawerContainerBinding extends ViewDataBinding {
  @NonNull
  public final ImageView ivCatalogSort;

  @NonNull
  public final RecyclerView rvCatalog;

  @NonNull
  public final TextView tvCatalogSort;

  @NonNull
  public final TextView tvDrawerStatus;

  protected DetailDrawerContainerBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView ivCatalogSort,
      RecyclerView rvCatalog,
      TextView tvCatalogSort,
      TextView tvDrawerStatus) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivCatalogSort = ivCatalogSort;
    this.rvCatalog = rvCatalog;
    this.tvCatalogSort = tvCatalogSort;
    this.tvDrawerStatus = tvDrawerStatus;
  }
}

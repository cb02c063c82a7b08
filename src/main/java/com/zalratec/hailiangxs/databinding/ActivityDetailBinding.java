/*
 * Binding base for the detail screen. It exposes the root drawer layout and the bindings of the
 * two included layouts, main and drawer content, as final fields that the subclass constructor
 * sets once.
 */
package com.zalratec.hailiangxs.databinding;

import android.view.View;
import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.drawerlayout.widget.DrawerLayout;
import java.lang.Object;

public abstract class ActivityDetailBinding extends ViewDataBinding {
  @NonNull
  public final DetailDrawerContainerBinding drawerContainer;

  @NonNull
  public final DrawerLayout drawerLayout;

  @NonNull
  public final DetailMainContainerBinding mainContainer;

  protected ActivityDetailBinding(Object _bindingComponent, View _root, int _localFieldCount,
      DetailDrawerContainerBinding drawerContainer,
      DrawerLayout drawerLayout,
      DetailMainContainerBinding mainContainer) {
    super(_bindingComponent, _root, _localFieldCount);
    this.drawerContainer = drawerContainer;
    this.drawerLayout = drawerLayout;
    this.mainContainer = mainContainer;
  }
}

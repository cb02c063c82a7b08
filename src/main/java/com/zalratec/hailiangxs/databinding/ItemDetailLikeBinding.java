/*
 * Holds a book row's cover image, author text and name text as public final fields, set once by
 * the constructor from views the subclass has already looked up.
 */
package com.zalratec.hailiangxs.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import java.lang.Object;

public abstract class ItemDetailLikeBinding extends ViewDataBinding {
  @NonNull
  public final ImageView ivBookFace;

  @NonNull
  public final TextView tvBookAuthor;

  @NonNull
  public final TextView tvBookName;

  /**
   * Argument order is cover, author, name, and the subclass must pass its views in exactly that
   * order.
   */
  protected ItemDetailLikeBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView ivBookFace,
      TextView tvBookAuthor,
      TextView tvBookName) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivBookFace = ivBookFace;
    this.tvBookAuthor = tvBookAuthor;
    this.tvBookName = tvBookName;
  }
}

/*
 * Holds seventeen views of a header layout as public final fields: one FrameLayout, three
 * ImageViews, four LinearLayouts and nine TextViews. The concrete subclass finds them in the
 * inflated root and calls the protected constructor, which forwards the root and observed-field
 * count to ViewDataBinding before storing each view.
 */
package com.zalratec.hailiangxs.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import java.lang.Object;

public abstract class HeaderDetailBinding extends ViewDataBinding {
  @NonNull
  public final FrameLayout adContainer;

  @NonNull
  public final ImageView ivBookCover;

  @NonNull
  public final ImageView ivSpread;

  @NonNull
  public final ImageView ivTop;

  @NonNull
  public final LinearLayout llFirstChapter;

  @NonNull
  public final LinearLayout llMoreChapter;

  @NonNull
  public final LinearLayout llSecondChapter;

  @NonNull
  public final LinearLayout llStatus;

  @NonNull
  public final TextView tvBookAuthor;

  @NonNull
  public final TextView tvBookDesc;

  @NonNull
  public final TextView tvBookIntro;

  @NonNull
  public final TextView tvBookName;

  @NonNull
  public final TextView tvBookUpdate;

  @NonNull
  public final TextView tvFirstChapter;

  @NonNull
  public final TextView tvOpenVip;

  @NonNull
  public final TextView tvSecondChapter;

  @NonNull
  public final TextView tvWordNum;

  /**
   * Parameters run in field-name order, and the subclass must pass views in that order. With nine
   * TextView parameters, two swapped arguments would compile and silently land in each other's
   * fields; the subclass passes 0 as the field count.
   */
  protected HeaderDetailBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FrameLayout adContainer,
      ImageView ivBookCover,
      ImageView ivSpread,
      ImageView ivTop,
      LinearLayout llFirstChapter,
      LinearLayout llMoreChapter,
      LinearLayout llSecondChapter,
      LinearLayout llStatus,
      TextView tvBookAuthor,
      TextView tvBookDesc,
      TextView tvBookIntro,
      TextView tvBookName,
      TextView tvBookUpdate,
      TextView tvFirstChapter,
      TextView tvOpenVip,
      TextView tvSecondChapter,
      TextView tvWordNum) {
    // Assignments follow the base constructor call, so the fields are unset while it runs.
    super(_bindingComponent, _root, _localFieldCount);
    this.adContainer = adContainer;
    this.ivBookCover = ivBookCover;
    this.ivSpread = ivSpread;
    this.ivTop = ivTop;
    this.llFirstChapter = llFirstChapter;
    this.llMoreChapter = llMoreChapter;
    this.llSecondChapter = llSecondChapter;
    this.llStatus = llStatus;
    this.tvBookAuthor = tvBookAuthor;
    this.tvBookDesc = tvBookDesc;
    this.tvBookIntro = tvBookIntro;
    this.tvBookName = tvBookName;
    this.tvBookUpdate = tvBookUpdate;
    this.tvFirstChapter = tvFirstChapter;
    this.tvOpenVip = tvOpenVip;
    this.tvSecondChapter = tvSecondChapter;
    this.tvWordNum = tvWordNum;
  }
}

/*
 * Holds typed references to the row_choose_media layout: an AppCompatImageView, a TextView and a
 * plain View inside a ConstraintLayout root. inflate forwards the inflated root to bind, which
 * returns a binding only after all three children are found and throws otherwise.
 */
package app.quanonex.church.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.quanonex.church.R;

import androidx.viewbinding.ViewBindings;

/**
 * Typed references for the row_choose_media layout.
 */
public final class RowChooseMediaBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView rowChooseMediaImageView;

  @NonNull
  public final TextView rowChooseMediaTitleTextView;

  /**
   * Declared as View, so no particular widget class is required under this id.
   */
  @NonNull
  public final View rowChooseMediaSelectedView;

  private RowChooseMediaBinding(@NonNull ConstraintLayout rootView, @NonNull AppCompatImageView rowChooseMediaImageView, @NonNull TextView rowChooseMediaTitleTextView, @NonNull View rowChooseMediaSelectedView) {
    this.rootView = rootView;
    this.rowChooseMediaImageView = rowChooseMediaImageView;
    this.rowChooseMediaTitleTextView = rowChooseMediaTitleTextView;
    this.rowChooseMediaSelectedView = rowChooseMediaSelectedView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RowChooseMediaBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RowChooseMediaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that inflate returns the row itself rather than the parent. The
    // parent still supplies layout params, and addView needs it to be non-null when attachToParent
    // is true.
    View root = inflater.inflate(R.layout.row_choose_media, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RowChooseMediaBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view so the exception can name the missing one.
    int id;
    missingId: {
      id = R.id.rowChooseMediaImageView;
      AppCompatImageView rowChooseMediaImageView = ViewBindings.findChildViewById(rootView, id);
      if (rowChooseMediaImageView == null) {
        break missingId;
      }

      id = R.id.rowChooseMediaTitleTextView;
      TextView rowChooseMediaTitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (rowChooseMediaTitleTextView == null) {
        break missingId;
      }

      id = R.id.rowChooseMediaSelectedView;
      // This is the last lookup; if only this view is absent, id is
      // R.id.rowChooseMediaSelectedView when the block is left, and the message names it.
      View rowChooseMediaSelectedView = ViewBindings.findChildViewById(rootView, id);
      if (rowChooseMediaSelectedView == null) {
        break missingId;
      }

      // Casting to ConstraintLayout ties the binding to that root class; any other root type
      // throws ClassCastException here.
      return new RowChooseMediaBinding((ConstraintLayout) rootView, rowChooseMediaImageView, rowChooseMediaTitleTextView, rowChooseMediaSelectedView);
    }
    // getResourceName maps the failing id to its resource name so the message is readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

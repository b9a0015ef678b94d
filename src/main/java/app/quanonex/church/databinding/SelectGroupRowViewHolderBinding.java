/*
 * Gives typed access to one row built from select_group_row_view_holder. Its LinearLayout root
 * holds a check image, a group image, a members text and a name text. Rows are made by inflate,
 * which inflates the layout and hands the root to bind. bind finds all four children or throws
 * with the name of the first one missing, so a returned binding never holds a null reference.
 */
package app.quanonex.church.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.quanonex.church.R;

/**
 * Typed view references for the select_group_row_view_holder layout.
 */
public final class SelectGroupRowViewHolderBinding implements ViewBinding {
  /**
   * getRoot returns this as a LinearLayout, the same type bind casts the root to.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Distinct from selectGroupRowImageView only by id; both are ImageView, so swapping the ids in
   * the layout would swap them without any error.
   */
  @NonNull
  public final ImageView selectGroupRowCheckImageView;

  @NonNull
  public final ImageView selectGroupRowImageView;

  @NonNull
  public final TextView selectGroupRowMembersTextView;

  @NonNull
  public final TextView selectGroupRowNameTextView;

  /**
   * Private; bind is its only caller and supplies views it has already null-checked.
   */
  private SelectGroupRowViewHolderBinding(@NonNull LinearLayout rootView, @NonNull ImageView selectGroupRowCheckImageView, @NonNull ImageView selectGroupRowImageView, @NonNull TextView selectGroupRowMembersTextView, @NonNull TextView selectGroupRowNameTextView) {
    this.rootView = rootView;
    this.selectGroupRowCheckImageView = selectGroupRowCheckImageView;
    this.selectGroupRowImageView = selectGroupRowImageView;
    this.selectGroupRowMembersTextView = selectGroupRowMembersTextView;
    this.selectGroupRowNameTextView = selectGroupRowNameTextView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SelectGroupRowViewHolderBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflate(inflater, null, false): the root gets no parent layout params and stays
    // unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SelectGroupRowViewHolderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against the parent with attach false lets the parent's layout params shape the
    // root. The root only joins the parent through the addView call below.
    View root = inflater.inflate(R.layout.select_group_row_view_holder, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SelectGroupRowViewHolderBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in the order check image, group image, members text, name text. The first that
    // returns null ends the block with id pointing at that child.
    missingId: {
      id = R.id.selectGroupRowCheckImageView;
      ImageView selectGroupRowCheckImageView = ViewBindings.findChildViewById(rootView, id);
      if (selectGroupRowCheckImageView == null) {
        break missingId;
      }

      id = R.id.selectGroupRowImageView;
      ImageView selectGroupRowImageView = ViewBindings.findChildViewById(rootView, id);
      if (selectGroupRowImageView == null) {
        break missingId;
      }

      id = R.id.selectGroupRowMembersTextView;
      TextView selectGroupRowMembersTextView = ViewBindings.findChildViewById(rootView, id);
      if (selectGroupRowMembersTextView == null) {
        break missingId;
      }

      id = R.id.selectGroupRowNameTextView;
      TextView selectGroupRowNameTextView = ViewBindings.findChildViewById(rootView, id);
      if (selectGroupRowNameTextView == null) {
        break missingId;
      }

      // The root cast requires the layout's top-level view to be a LinearLayout, otherwise it
      // throws ClassCastException.
      return new SelectGroupRowViewHolderBinding((LinearLayout) rootView, selectGroupRowCheckImageView, selectGroupRowImageView, selectGroupRowMembersTextView, selectGroupRowNameTextView);
    }
    // Runs only after a break, so id belongs to a missing view and the message carries its full
    // resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

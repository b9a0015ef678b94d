/*
 * Holds typed references for the row_group_access_request layout: a LinearLayout root with a
 * functions text view, deny and grant buttons, an image view and a name text view. Unlike the
 * other children, groupAccessRequestRow is not found by ID. bind takes it from the root itself, so
 * it and getRoot() return the same object. inflate builds the row and passes it to bind, which
 * checks the five looked-up views in a fixed order and throws naming the first missing ID.
 */
package app.quanonex.church.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.quanonex.church.R;

/**
 * Typed view references for the row_group_access_request layout.
 */
public final class RowGroupAccessRequestBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView groupAccessRequestFunctionsTextView;

  /**
   * Always the same object as rootView, so changes made through either reference affect the one
   * root layout.
   */
  @NonNull
  public final LinearLayout groupAccessRequestRow;

  @NonNull
  public final Button groupAccessRequestRowDenyButton;

  @NonNull
  public final Button groupAccessRequestRowGrantButton;

  @NonNull
  public final ImageView groupAccessRequestRowImageView;

  @NonNull
  public final TextView groupAccessRequestRowNameTextView;

  private RowGroupAccessRequestBinding(@NonNull LinearLayout rootView,
      @NonNull TextView groupAccessRequestFunctionsTextView,
      @NonNull LinearLayout groupAccessRequestRow, @NonNull Button groupAccessRequestRowDenyButton,
      @NonNull Button groupAccessRequestRowGrantButton,
      @NonNull ImageView groupAccessRequestRowImageView,
      @NonNull TextView groupAccessRequestRowNameTextView) {
    this.rootView = rootView;
    this.groupAccessRequestFunctionsTextView = groupAccessRequestFunctionsTextView;
    this.groupAccessRequestRow = groupAccessRequestRow;
    this.groupAccessRequestRowDenyButton = groupAccessRequestRowDenyButton;
    this.groupAccessRequestRowGrantButton = groupAccessRequestRowGrantButton;
    this.groupAccessRequestRowImageView = groupAccessRequestRowImageView;
    this.groupAccessRequestRowNameTextView = groupAccessRequestRowNameTextView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RowGroupAccessRequestBinding inflate(@NonNull LayoutInflater inflater) {
    // Passing a null parent builds the row without a container. The inflater has nothing to
    // generate the root's layout parameters from.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RowGroupAccessRequestBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is passed to the inflater as false so it returns the row rather than the
    // parent. When true, attaching happens just below.
    View root = inflater.inflate(R.layout.row_group_access_request, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RowGroupAccessRequestBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The IDs in this layout are written in camelCase in R.id, unlike the snake_case IDs of the
      // other bindings, so each name here matches the layout's ID exactly.
      id = R.id.groupAccessRequestFunctionsTextView;
      TextView groupAccessRequestFunctionsTextView = ViewBindings.findChildViewById(rootView, id);
      if (groupAccessRequestFunctionsTextView == null) {
        break missingId;
      }

      // The row is the root itself.
      LinearLayout groupAccessRequestRow = (LinearLayout) rootView;

      // The root was taken without a lookup, so it can never trigger the missing-ID path. Only
      // these ID lookups can.
      id = R.id.groupAccessRequestRowDenyButton;
      Button groupAccessRequestRowDenyButton = ViewBindings.findChildViewById(rootView, id);
      if (groupAccessRequestRowDenyButton == null) {
        break missingId;
      }

      id = R.id.groupAccessRequestRowGrantButton;
      Button groupAccessRequestRowGrantButton = ViewBindings.findChildViewById(rootView, id);
      if (groupAccessRequestRowGrantButton == null) {
        break missingId;
      }

      id = R.id.groupAccessRequestRowImageView;
      ImageView groupAccessRequestRowImageView = ViewBindings.findChildViewById(rootView, id);
      if (groupAccessRequestRowImageView == null) {
        break missingId;
      }

      id = R.id.groupAccessRequestRowNameTextView;
      TextView groupAccessRequestRowNameTextView = ViewBindings.findChildViewById(rootView, id);
      if (groupAccessRequestRowNameTextView == null) {
        break missingId;
      }

      // The cast root is passed twice, once as rootView and once as groupAccessRequestRow.
      return new RowGroupAccessRequestBinding((LinearLayout) rootView,
          groupAccessRequestFunctionsTextView, groupAccessRequestRow,
          groupAccessRequestRowDenyButton, groupAccessRequestRowGrantButton,
          groupAccessRequestRowImageView, groupAccessRequestRowNameTextView);
    }
    // id holds whichever of the five lookups returned null, because each assignment precedes its
    // check.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds the row_payment_method layout, whose root is a ConstraintLayout holding a check box image,
 * an image view, a name text view, a top divider and a transaction costs text view. inflate builds
 * the row, optionally attaches it, and passes it to bind. bind resolves each child by ID in the
 * constructor's order and throws on the first one that is missing.
 */
package app.quanonex.church.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.quanonex.church.R;

/**
 * Class used to access views easier.
 */
@SuppressWarnings("all")
public final class RowPaymentMethodBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView checkBoxImageView;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final TextView nameTextView;

  /**
   * Typed as a plain View, so the layout may use any view type for the divider, and callers get
   * only View methods on it.
   */
  @NonNull
  public final View topDivider;

  @NonNull
  public final TextView transactionCostsTextView;

  private RowPaymentMethodBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView checkBoxImageView, @NonNull ImageView imageView, @NonNull TextView nameTextView, @NonNull View topDivider, @NonNull TextView transactionCostsTextView) {
    this.rootView = rootView;
    this.checkBoxImageView = checkBoxImageView;
    this.imageView = imageView;
    this.nameTextView = nameTextView;
    this.topDivider = topDivider;
    this.transactionCostsTextView = transactionCostsTextView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RowPaymentMethodBinding inflate(@NonNull LayoutInflater inflater) {
    // Builds the row with no parent and without attaching it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RowPaymentMethodBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.row_payment_method, parent, false);
    if (attachToParent) {
      // Added only after inflation, because asking the inflater to attach would make it return the
      // parent instead of the row.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RowPaymentMethodBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // These IDs, such as check_box_image_view and name_text_view, are also used by
      // row_payment_method_provider. The search stays under rootView, so each binding sees only
      // its own row's children.
      id = R.id.check_box_image_view;
      ImageView checkBoxImageView = ViewBindings.findChildViewById(rootView, id);
      if (checkBoxImageView == null) {
        break missingId;
      }

      id = R.id.image_view;
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.name_text_view;
      TextView nameTextView = ViewBindings.findChildViewById(rootView, id);
      if (nameTextView == null) {
        break missingId;
      }

      id = R.id.top_divider;
      View topDivider = ViewBindings.findChildViewById(rootView, id);
      if (topDivider == null) {
        break missingId;
      }

      id = R.id.transaction_costs_text_view;
      TextView transactionCostsTextView = ViewBindings.findChildViewById(rootView, id);
      if (transactionCostsTextView == null) {
        break missingId;
      }

      // The cast to ConstraintLayout matches the root type that getRoot returns, and it throws
      // ClassCastException for any other root.
      return new RowPaymentMethodBinding((ConstraintLayout) rootView, checkBoxImageView, imageView, nameTextView, topDivider, transactionCostsTextView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

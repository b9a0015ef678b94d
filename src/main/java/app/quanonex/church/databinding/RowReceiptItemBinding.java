/*
 * Binds the row_receipt_item layout, a LinearLayout with a key text view and a value text view.
 * inflate creates the row and passes it to bind, which requires both children and throws naming
 * the first one missing.
 */
package app.quanonex.church.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.quanonex.church.R;

/**
 * Class used to access views easier.
 */
@SuppressWarnings("all")
public final class RowReceiptItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView receiptItemKeyTextView;

  @NonNull
  public final TextView receiptItemValueTextView;

  /**
   * Private, so every instance comes from bind with both text views already checked non-null.
   */
  private RowReceiptItemBinding(@NonNull LinearLayout rootView, @NonNull TextView receiptItemKeyTextView, @NonNull TextView receiptItemValueTextView) {
    this.rootView = rootView;
    this.receiptItemKeyTextView = receiptItemKeyTextView;
    this.receiptItemValueTextView = receiptItemValueTextView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RowReceiptItemBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the row is built detached and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RowReceiptItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.row_receipt_item, parent, false);
    // Requires a non-null parent when attachToParent is true. Otherwise this call throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RowReceiptItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.receipt_item_key_text_view;
      // If the key view is absent, the value view is never looked up, and the error names the key
      // ID.
      TextView receiptItemKeyTextView = ViewBindings.findChildViewById(rootView, id);
      if (receiptItemKeyTextView == null) {
        break missingId;
      }

      id = R.id.receipt_item_value_text_view;
      TextView receiptItemValueTextView = ViewBindings.findChildViewById(rootView, id);
      if (receiptItemValueTextView == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a LinearLayout.
      return new RowReceiptItemBinding((LinearLayout) rootView, receiptItemKeyTextView, receiptItemValueTextView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

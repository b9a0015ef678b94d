/*
 * Binds the row_giving_history_transaction_item_info layout, a LinearLayout root holding a key
 * text view and a value text view. Both inflate overloads inflate the layout and route the result
 * through bind. bind resolves the key view first and the value view second, throwing on the first
 * one that is missing.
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
public final class RowGivingHistoryTransactionItemInfoBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView givingHistoryTransactionItemInfoRowKeyTextView;

  @NonNull
  public final TextView givingHistoryTransactionItemInfoRowValueTextView;

  private RowGivingHistoryTransactionItemInfoBinding(@NonNull LinearLayout rootView, @NonNull TextView givingHistoryTransactionItemInfoRowKeyTextView, @NonNull TextView givingHistoryTransactionItemInfoRowValueTextView) {
    this.rootView = rootView;
    this.givingHistoryTransactionItemInfoRowKeyTextView = givingHistoryTransactionItemInfoRowKeyTextView;
    this.givingHistoryTransactionItemInfoRowValueTextView = givingHistoryTransactionItemInfoRowValueTextView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RowGivingHistoryTransactionItemInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RowGivingHistoryTransactionItemInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only for layout parameters. Attaching happens separately, so the same
    // row object is both added to the parent and bound.
    View root = inflater.inflate(R.layout.row_giving_history_transaction_item_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind is shared with callers that already hold an inflated row, so the null checks apply the
    // same way on every path.
    return bind(root);
  }

  @NonNull
  public static RowGivingHistoryTransactionItemInfoBinding bind(@NonNull View rootView) {
    int id;
    // Apart from the return, break missingId is the only way out of this block, which keeps all
    // the error handling in one place after it.
    missingId: {
      id = R.id.giving_history_transaction_item_info_row_key_text_view;
      TextView givingHistoryTransactionItemInfoRowKeyTextView = ViewBindings.findChildViewById(rootView, id);
      if (givingHistoryTransactionItemInfoRowKeyTextView == null) {
        break missingId;
      }

      id = R.id.giving_history_transaction_item_info_row_value_text_view;
      TextView givingHistoryTransactionItemInfoRowValueTextView = ViewBindings.findChildViewById(rootView, id);
      if (givingHistoryTransactionItemInfoRowValueTextView == null) {
        break missingId;
      }

      // The cast is unchecked, so a root of any type other than LinearLayout fails here with a
      // ClassCastException.
      return new RowGivingHistoryTransactionItemInfoBinding((LinearLayout) rootView, givingHistoryTransactionItemInfoRowKeyTextView, givingHistoryTransactionItemInfoRowValueTextView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

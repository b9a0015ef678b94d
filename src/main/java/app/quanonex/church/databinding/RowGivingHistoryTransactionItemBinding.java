/*
 * Gives typed access to the row_giving_history_transaction_item layout, a LinearLayout with an
 * amount text view and a name text view. inflate creates the row and hands it to bind. bind finds
 * both children under the given root, checking amount before name, and either builds the binding
 * or throws naming the first absent ID.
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
public final class RowGivingHistoryTransactionItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView givingHistoryTransactionItemRowAmountTextView;

  @NonNull
  public final TextView givingHistoryTransactionItemRowNameTextView;

  /**
   * Private, so bind is the only way to create a binding, and every instance has passed the null
   * checks there.
   */
  private RowGivingHistoryTransactionItemBinding(@NonNull LinearLayout rootView, @NonNull TextView givingHistoryTransactionItemRowAmountTextView, @NonNull TextView givingHistoryTransactionItemRowNameTextView) {
    this.rootView = rootView;
    this.givingHistoryTransactionItemRowAmountTextView = givingHistoryTransactionItemRowAmountTextView;
    this.givingHistoryTransactionItemRowNameTextView = givingHistoryTransactionItemRowNameTextView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RowGivingHistoryTransactionItemBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the root's layout attributes have no container to be resolved against
    // when the row is created.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RowGivingHistoryTransactionItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.row_giving_history_transaction_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RowGivingHistoryTransactionItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The search is limited to rootView, so a view elsewhere with the same ID cannot be picked
      // up here.
      id = R.id.giving_history_transaction_item_row_amount_text_view;
      TextView givingHistoryTransactionItemRowAmountTextView = ViewBindings.findChildViewById(rootView, id);
      if (givingHistoryTransactionItemRowAmountTextView == null) {
        break missingId;
      }

      id = R.id.giving_history_transaction_item_row_name_text_view;
      TextView givingHistoryTransactionItemRowNameTextView = ViewBindings.findChildViewById(rootView, id);
      if (givingHistoryTransactionItemRowNameTextView == null) {
        break missingId;
      }

      return new RowGivingHistoryTransactionItemBinding((LinearLayout) rootView, givingHistoryTransactionItemRowAmountTextView, givingHistoryTransactionItemRowNameTextView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The failure is signalled as a NullPointerException carrying the readable resource name from
    // getResourceName, not the raw integer ID.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

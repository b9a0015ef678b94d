/*
 * Binds the row_giving_history_transaction layout: a LinearLayout root carrying date and time text
 * views and a nested BetterRecyclerView. Callers get an instance through either inflate overload
 * or by calling bind on an existing view. Every path ends in bind, which looks up the three
 * children in date, recycler, time order and throws on the first one it cannot find.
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
import app.quanonex.church.common.ui.recyclerview.BetterRecyclerView;

/**
 * Class used to access views easier.
 */
@SuppressWarnings("all")
public final class RowGivingHistoryTransactionBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView givingHistoryTransactionRowDateTextView;

  /**
   * Declared with the app's own BetterRecyclerView type, so the view with this ID in the layout
   * must be of that type for the assignment in bind to succeed.
   */
  @NonNull
  public final BetterRecyclerView givingHistoryTransactionRowRecyclerView;

  @NonNull
  public final TextView givingHistoryTransactionRowTimeTextView;

  private RowGivingHistoryTransactionBinding(@NonNull LinearLayout rootView, @NonNull TextView givingHistoryTransactionRowDateTextView, @NonNull BetterRecyclerView givingHistoryTransactionRowRecyclerView, @NonNull TextView givingHistoryTransactionRowTimeTextView) {
    this.rootView = rootView;
    this.givingHistoryTransactionRowDateTextView = givingHistoryTransactionRowDateTextView;
    this.givingHistoryTransactionRowRecyclerView = givingHistoryTransactionRowRecyclerView;
    this.givingHistoryTransactionRowTimeTextView = givingHistoryTransactionRowTimeTextView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RowGivingHistoryTransactionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RowGivingHistoryTransactionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false returns the inflated row itself, which is what bind
    // expects as its root.
    View root = inflater.inflate(R.layout.row_giving_history_transaction, parent, false);
    if (attachToParent) {
      // If attachToParent is true and parent is null, this call fails with a NullPointerException.
      // Callers must pass a parent whenever they ask to attach.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RowGivingHistoryTransactionBinding bind(@NonNull View rootView) {
    int id;
    // Java keeps labels in their own namespace, so this label and the local String declared after
    // the block can share a name without conflict.
    missingId: {
      id = R.id.giving_history_transaction_row_date_text_view;
      TextView givingHistoryTransactionRowDateTextView = ViewBindings.findChildViewById(rootView, id);
      if (givingHistoryTransactionRowDateTextView == null) {
        break missingId;
      }

      id = R.id.giving_history_transaction_row_recycler_view;
      BetterRecyclerView givingHistoryTransactionRowRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (givingHistoryTransactionRowRecyclerView == null) {
        break missingId;
      }

      id = R.id.giving_history_transaction_row_time_text_view;
      TextView givingHistoryTransactionRowTimeTextView = ViewBindings.findChildViewById(rootView, id);
      if (givingHistoryTransactionRowTimeTextView == null) {
        break missingId;
      }

      // Nothing is stored until all three lookups have passed, so a failed bind never leaves a
      // partly filled binding behind.
      return new RowGivingHistoryTransactionBinding((LinearLayout) rootView, givingHistoryTransactionRowDateTextView, givingHistoryTransactionRowRecyclerView, givingHistoryTransactionRowTimeTextView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Holds typed references to the views of the row_giving_history_balance_and_tax layout: a
 * LinearLayout root, three text views, an info image and a nested LinearLayout container. Both
 * inflate overloads build the view tree and then defer to bind, so bind is the single place where
 * each required child is found by ID. The lookups run in a fixed order and stop at the first
 * absent child, which is reported by resource name in a NullPointerException. All fields are final
 * and set once in the private constructor, so a binding never switches to a different view later.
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
 * Class used to access views easier.
 */
@SuppressWarnings("all")
public final class RowGivingHistoryBalanceAndTaxBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot, which returns the same LinearLayout that bind
   * received.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView givingHistoryBalanceAndTaxRowCurrentBalanceAmountTextView;

  @NonNull
  public final ImageView givingHistoryBalanceAndTaxRowInfoImageView;

  @NonNull
  public final TextView givingHistoryBalanceAndTaxRowTaxAmountTextView;

  /**
   * findChildViewById returns whatever type the variable asks for, so the child with this ID must
   * really be a LinearLayout, or the assignment in bind fails with a ClassCastException.
   */
  @NonNull
  public final LinearLayout givingHistoryBalanceAndTaxRowTaxContainer;

  @NonNull
  public final TextView givingHistoryBalanceAndTaxRowTaxOverviewTextView;

  private RowGivingHistoryBalanceAndTaxBinding(@NonNull LinearLayout rootView, @NonNull TextView givingHistoryBalanceAndTaxRowCurrentBalanceAmountTextView, @NonNull ImageView givingHistoryBalanceAndTaxRowInfoImageView, @NonNull TextView givingHistoryBalanceAndTaxRowTaxAmountTextView, @NonNull LinearLayout givingHistoryBalanceAndTaxRowTaxContainer, @NonNull TextView givingHistoryBalanceAndTaxRowTaxOverviewTextView) {
    this.rootView = rootView;
    this.givingHistoryBalanceAndTaxRowCurrentBalanceAmountTextView = givingHistoryBalanceAndTaxRowCurrentBalanceAmountTextView;
    this.givingHistoryBalanceAndTaxRowInfoImageView = givingHistoryBalanceAndTaxRowInfoImageView;
    this.givingHistoryBalanceAndTaxRowTaxAmountTextView = givingHistoryBalanceAndTaxRowTaxAmountTextView;
    this.givingHistoryBalanceAndTaxRowTaxContainer = givingHistoryBalanceAndTaxRowTaxContainer;
    this.givingHistoryBalanceAndTaxRowTaxOverviewTextView = givingHistoryBalanceAndTaxRowTaxOverviewTextView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RowGivingHistoryBalanceAndTaxBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience overload for callers without a container. It behaves the same as passing a null
    // parent and false.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RowGivingHistoryBalanceAndTaxBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With a non-null parent, the row gets layout parameters generated by that parent even though
    // the inflater does not attach it.
    View root = inflater.inflate(R.layout.row_giving_history_balance_and_tax, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RowGivingHistoryBalanceAndTaxBinding bind(@NonNull View rootView) {
    // id is declared outside the labeled block so that the failure path after the block can still
    // read which lookup ran last.
    int id;
    missingId: {
      // Each id assignment comes before its lookup, so on a null result id still names that view.
      // For example, if the tax amount view is missing, the first two lookups succeed and the
      // message names the tax amount ID.
      id = R.id.giving_history_balance_and_tax_row_current_balance_amount_text_view;
      TextView givingHistoryBalanceAndTaxRowCurrentBalanceAmountTextView = ViewBindings.findChildViewById(rootView, id);
      if (givingHistoryBalanceAndTaxRowCurrentBalanceAmountTextView == null) {
        break missingId;
      }

      id = R.id.giving_history_balance_and_tax_row_info_image_view;
      ImageView givingHistoryBalanceAndTaxRowInfoImageView = ViewBindings.findChildViewById(rootView, id);
      if (givingHistoryBalanceAndTaxRowInfoImageView == null) {
        break missingId;
      }

      id = R.id.giving_history_balance_and_tax_row_tax_amount_text_view;
      TextView givingHistoryBalanceAndTaxRowTaxAmountTextView = ViewBindings.findChildViewById(rootView, id);
      if (givingHistoryBalanceAndTaxRowTaxAmountTextView == null) {
        break missingId;
      }

      id = R.id.giving_history_balance_and_tax_row_tax_container;
      LinearLayout givingHistoryBalanceAndTaxRowTaxContainer = ViewBindings.findChildViewById(rootView, id);
      if (givingHistoryBalanceAndTaxRowTaxContainer == null) {
        break missingId;
      }

      id = R.id.giving_history_balance_and_tax_row_tax_overview_text_view;
      TextView givingHistoryBalanceAndTaxRowTaxOverviewTextView = ViewBindings.findChildViewById(rootView, id);
      if (givingHistoryBalanceAndTaxRowTaxOverviewTextView == null) {
        break missingId;
      }

      // The cast throws ClassCastException if bind was handed a root that is not a LinearLayout.
      return new RowGivingHistoryBalanceAndTaxBinding((LinearLayout) rootView, givingHistoryBalanceAndTaxRowCurrentBalanceAmountTextView, givingHistoryBalanceAndTaxRowInfoImageView, givingHistoryBalanceAndTaxRowTaxAmountTextView, givingHistoryBalanceAndTaxRowTaxContainer, givingHistoryBalanceAndTaxRowTaxOverviewTextView);
    }
    // Only reached through a break, because the successful path returns from inside the block.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

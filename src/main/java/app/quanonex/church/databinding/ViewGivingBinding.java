/*
 * Wraps the view_giving layout, whose root is a SwipeRefreshLayout, and exposes five of its
 * descendants as typed fields: a progress bar, two text views and two buttons. inflate builds the
 * tree, optionally adds it to a parent, and hands the root to bind. bind looks each view up by ID
 * in a set order and constructs the binding only when all five exist. The first missing ID is
 * turned into a readable resource name and thrown as a NullPointerException.
 */
package app.quanonex.church.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.quanonex.church.R;

/**
 * Class used to access views easier.
 */
@SuppressWarnings("all")
public final class ViewGivingBinding implements ViewBinding {
  /**
   * The layout's top view, returned by getRoot; the five public fields are found among its
   * descendants, not on the root itself.
   */
  @NonNull
  private final SwipeRefreshLayout rootView;

  @NonNull
  public final ProgressBar givingActivityIndicator;

  @NonNull
  public final TextView givingBalanceAmountTextView;

  @NonNull
  public final Button givingHistoryButton;

  @NonNull
  public final TextView givingTaxAmountTextView;

  @NonNull
  public final Button givingTopUpBalanceButton;

  private ViewGivingBinding(@NonNull SwipeRefreshLayout rootView, @NonNull ProgressBar givingActivityIndicator, @NonNull TextView givingBalanceAmountTextView, @NonNull Button givingHistoryButton, @NonNull TextView givingTaxAmountTextView, @NonNull Button givingTopUpBalanceButton) {
    this.rootView = rootView;
    this.givingActivityIndicator = givingActivityIndicator;
    this.givingBalanceAmountTextView = givingBalanceAmountTextView;
    this.givingHistoryButton = givingHistoryButton;
    this.givingTaxAmountTextView = givingTaxAmountTextView;
    this.givingTopUpBalanceButton = givingTopUpBalanceButton;
  }

  @Override
  @NonNull
  public SwipeRefreshLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewGivingBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument form with no parent and no attaching, so no parent supplies
    // layout parameters for the root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewGivingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_giving, parent, false);
    // parent must be non-null whenever attachToParent is true, otherwise addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewGivingBinding bind(@NonNull View rootView) {
    int id;
    // The order of checks decides which ID gets reported: if both the history button and the tax
    // text view are missing, the search stops at giving_history_button and the tax view is never
    // looked up.
    missingId: {
      id = R.id.giving_activity_indicator;
      ProgressBar givingActivityIndicator = ViewBindings.findChildViewById(rootView, id);
      if (givingActivityIndicator == null) {
        break missingId;
      }

      id = R.id.giving_balance_amount_text_view;
      TextView givingBalanceAmountTextView = ViewBindings.findChildViewById(rootView, id);
      if (givingBalanceAmountTextView == null) {
        break missingId;
      }

      id = R.id.giving_history_button;
      Button givingHistoryButton = ViewBindings.findChildViewById(rootView, id);
      if (givingHistoryButton == null) {
        break missingId;
      }

      id = R.id.giving_tax_amount_text_view;
      TextView givingTaxAmountTextView = ViewBindings.findChildViewById(rootView, id);
      if (givingTaxAmountTextView == null) {
        break missingId;
      }

      id = R.id.giving_top_up_balance_button;
      Button givingTopUpBalanceButton = ViewBindings.findChildViewById(rootView, id);
      if (givingTopUpBalanceButton == null) {
        break missingId;
      }

      // The cast needs the inflated root to be a SwipeRefreshLayout; a root of another type throws
      // ClassCastException after all lookups have passed.
      return new ViewGivingBinding((SwipeRefreshLayout) rootView, givingActivityIndicator, givingBalanceAmountTextView, givingHistoryButton, givingTaxAmountTextView, givingTopUpBalanceButton);
    }
    // id holds the last ID tried, which is the one that came back null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

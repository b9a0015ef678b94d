/*
 * Binds the views of the view_start_transaction layout to typed fields: a progress bar, two
 * buttons, a payment method list, a checkable text view, a costs text view and a toolbar. inflate
 * builds the layout, attaches it to a parent only on request, and passes the root to bind. bind
 * resolves all seven children in a fixed order and stops at the first one that is missing. A
 * binding therefore exists only when every field is non-null.
 */
package app.quanonex.church.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.quanonex.church.R;
import app.quanonex.church.main.giving.paymentMethods.PaymentMethodRecyclerView;

/**
 * Class used to access views easier.
 */
@SuppressWarnings("all")
public final class ViewStartTransactionBinding implements ViewBinding {
  /**
   * Exposed through getRoot. It holds the view passed to bind after a cast to LinearLayout, which
   * fails with a ClassCastException if the layout's root is another type.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ProgressBar startTransactionActivityIndicator;

  @NonNull
  public final Button startTransactionContinueButton;

  @NonNull
  public final Button startTransactionMoreInfoButton;

  @NonNull
  public final PaymentMethodRecyclerView startTransactionRecyclerView;

  /**
   * A CheckedTextView rather than a Button, so unlike the two buttons above it holds a checked
   * state that callers can read or toggle.
   */
  @NonNull
  public final CheckedTextView startTransactionTopUpBalanceAndGiveButton;

  @NonNull
  public final TextView startTransactionTransactionCostsTextView;

  @NonNull
  public final Toolbar toolbar;

  /**
   * The constructor is private and is only called from bind once all seven lookups have returned
   * views.
   */
  private ViewStartTransactionBinding(@NonNull LinearLayout rootView, @NonNull ProgressBar startTransactionActivityIndicator, @NonNull Button startTransactionContinueButton, @NonNull Button startTransactionMoreInfoButton, @NonNull PaymentMethodRecyclerView startTransactionRecyclerView, @NonNull CheckedTextView startTransactionTopUpBalanceAndGiveButton, @NonNull TextView startTransactionTransactionCostsTextView, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.startTransactionActivityIndicator = startTransactionActivityIndicator;
    this.startTransactionContinueButton = startTransactionContinueButton;
    this.startTransactionMoreInfoButton = startTransactionMoreInfoButton;
    this.startTransactionRecyclerView = startTransactionRecyclerView;
    this.startTransactionTopUpBalanceAndGiveButton = startTransactionTopUpBalanceAndGiveButton;
    this.startTransactionTransactionCostsTextView = startTransactionTransactionCostsTextView;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewStartTransactionBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, LayoutInflater builds no layout params for the root, so whoever adds the
    // root to a parent later gets that parent's defaults.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewStartTransactionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is always false here, so the inflater returns the layout's own root and not
    // the parent. The flag is honoured by the addView step instead, which needs a non-null parent.
    View root = inflater.inflate(R.layout.view_start_transaction, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewStartTransactionBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup sets id before searching, so when a check breaks out of this block, id names the
    // view that was missing. Views found earlier are discarded and no partial binding is returned.
    missingId: {
      id = R.id.start_transaction_activity_indicator;
      ProgressBar startTransactionActivityIndicator = ViewBindings.findChildViewById(rootView, id);
      if (startTransactionActivityIndicator == null) {
        break missingId;
      }

      id = R.id.start_transaction_continue_button;
      Button startTransactionContinueButton = ViewBindings.findChildViewById(rootView, id);
      if (startTransactionContinueButton == null) {
        break missingId;
      }

      id = R.id.start_transaction_more_info_button;
      Button startTransactionMoreInfoButton = ViewBindings.findChildViewById(rootView, id);
      if (startTransactionMoreInfoButton == null) {
        break missingId;
      }

      id = R.id.start_transaction_recycler_view;
      PaymentMethodRecyclerView startTransactionRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (startTransactionRecyclerView == null) {
        break missingId;
      }

      // This one is looked up as a CheckedTextView. The generic findChildViewById takes its type
      // from this declaration.
      id = R.id.start_transaction_top_up_balance_and_give_button;
      CheckedTextView startTransactionTopUpBalanceAndGiveButton = ViewBindings.findChildViewById(rootView, id);
      if (startTransactionTopUpBalanceAndGiveButton == null) {
        break missingId;
      }

      id = R.id.start_transaction_transaction_costs_text_view;
      TextView startTransactionTransactionCostsTextView = ViewBindings.findChildViewById(rootView, id);
      if (startTransactionTransactionCostsTextView == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // Reached only when all seven lookups are non-null.
      return new ViewStartTransactionBinding((LinearLayout) rootView, startTransactionActivityIndicator, startTransactionContinueButton, startTransactionMoreInfoButton, startTransactionRecyclerView, startTransactionTopUpBalanceAndGiveButton, startTransactionTransactionCostsTextView, toolbar);
    }
    // For example, if only the costs text view is absent, the first five checks pass and the
    // message names the resource of R.id.start_transaction_transaction_costs_text_view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

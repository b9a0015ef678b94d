/*
 * Binds the view_money_transfer layout: a LinearLayout root holding seven views, among them an
 * activity container with its text view, separate failed and receipt views, a next-step button, a
 * scroll view and a toolbar. Both inflate overloads inflate the layout unattached, add it to a
 * parent when asked, and delegate to bind. bind finds the seven IDs in a fixed order and builds
 * the binding only after every lookup has succeeded. The first missing ID is converted to its
 * resource name and thrown in a NullPointerException.
 */
package app.quanonex.church.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.quanonex.church.R;
import app.quanonex.church.main.giving.moneytransfer.MoneyTransferFailedView;
import app.quanonex.church.main.giving.moneytransfer.MoneyTransferReceiptView;

/**
 * Class used to access views easier.
 */
@SuppressWarnings("all")
public final class ViewMoneyTransferBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Has the same type as the root, but it is a separate descendant found by its own ID, not the
   * root itself.
   */
  @NonNull
  public final LinearLayout moneyTransferActivityContainer;

  @NonNull
  public final TextView moneyTransferActivityTextView;

  /**
   * A project view type found by ID like the others; bind only checks that it exists and is
   * assigned to this type.
   */
  @NonNull
  public final MoneyTransferFailedView moneyTransferFailedView;

  @NonNull
  public final Button moneyTransferNextStepButton;

  @NonNull
  public final MoneyTransferReceiptView moneyTransferReceiptView;

  @NonNull
  public final ScrollView moneyTransferScrollView;

  @NonNull
  public final Toolbar toolbar;

  /**
   * Seven arguments plus the root; the two LinearLayouts and the other views must arrive in the
   * same order as bind passes them, since same-typed arguments would compile when swapped.
   */
  private ViewMoneyTransferBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout moneyTransferActivityContainer, @NonNull TextView moneyTransferActivityTextView, @NonNull MoneyTransferFailedView moneyTransferFailedView, @NonNull Button moneyTransferNextStepButton, @NonNull MoneyTransferReceiptView moneyTransferReceiptView, @NonNull ScrollView moneyTransferScrollView, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.moneyTransferActivityContainer = moneyTransferActivityContainer;
    this.moneyTransferActivityTextView = moneyTransferActivityTextView;
    this.moneyTransferFailedView = moneyTransferFailedView;
    this.moneyTransferNextStepButton = moneyTransferNextStepButton;
    this.moneyTransferReceiptView = moneyTransferReceiptView;
    this.moneyTransferScrollView = moneyTransferScrollView;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewMoneyTransferBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewMoneyTransferBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is passed as false so this returns the inflated root that bind casts, not
    // parent.
    View root = inflater.inflate(R.layout.view_money_transfer, parent, false);
    // A true flag with a null parent makes addView throw a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewMoneyTransferBinding bind(@NonNull View rootView) {
    int id;
    // Example: if the receipt view is missing, the container, text view, failed view and next-step
    // button are found first, id becomes R.id.money_transfer_receipt_view, and the scroll view and
    // toolbar are never looked up.
    missingId: {
      id = R.id.money_transfer_activity_container;
      LinearLayout moneyTransferActivityContainer = ViewBindings.findChildViewById(rootView, id);
      if (moneyTransferActivityContainer == null) {
        break missingId;
      }

      id = R.id.money_transfer_activity_text_view;
      TextView moneyTransferActivityTextView = ViewBindings.findChildViewById(rootView, id);
      if (moneyTransferActivityTextView == null) {
        break missingId;
      }

      id = R.id.money_transfer_failed_view;
      MoneyTransferFailedView moneyTransferFailedView = ViewBindings.findChildViewById(rootView, id);
      if (moneyTransferFailedView == null) {
        break missingId;
      }

      id = R.id.money_transfer_next_step_button;
      Button moneyTransferNextStepButton = ViewBindings.findChildViewById(rootView, id);
      if (moneyTransferNextStepButton == null) {
        break missingId;
      }

      id = R.id.money_transfer_receipt_view;
      MoneyTransferReceiptView moneyTransferReceiptView = ViewBindings.findChildViewById(rootView, id);
      if (moneyTransferReceiptView == null) {
        break missingId;
      }

      id = R.id.money_transfer_scroll_view;
      ScrollView moneyTransferScrollView = ViewBindings.findChildViewById(rootView, id);
      if (moneyTransferScrollView == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The root must be a LinearLayout or this cast throws ClassCastException, even after all
      // seven lookups passed.
      return new ViewMoneyTransferBinding((LinearLayout) rootView, moneyTransferActivityContainer, moneyTransferActivityTextView, moneyTransferFailedView, moneyTransferNextStepButton, moneyTransferReceiptView, moneyTransferScrollView, toolbar);
    }
    // Turns the failing ID into its resource name so the message identifies which of the seven
    // views the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

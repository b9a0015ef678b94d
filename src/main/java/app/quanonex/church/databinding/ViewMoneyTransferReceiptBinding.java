/*
 * Wraps one inflated receipt layout as a typed object: a LinearLayout root holding a description
 * text view and a container for receipt items. Callers either pass a LayoutInflater to inflate,
 * which builds the layout and hands its root to bind, or call bind directly on a root they already
 * have. bind looks up both children by id and constructs the instance only when every lookup
 * succeeds. The instance holds no other state, so its fields refer to one view tree for as long as
 * that tree is in use.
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
public final class ViewMoneyTransferReceiptBinding implements ViewBinding {
  /**
   * Exposed only through getRoot, which narrows the return type to LinearLayout so callers can use
   * layout methods without casting.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView moneyTransferReceiptDescriptionTextView;

  @NonNull
  public final LinearLayout moneyTransferReceiptItemsContainer;

  private ViewMoneyTransferReceiptBinding(@NonNull LinearLayout rootView, @NonNull TextView moneyTransferReceiptDescriptionTextView, @NonNull LinearLayout moneyTransferReceiptItemsContainer) {
    this.rootView = rootView;
    this.moneyTransferReceiptDescriptionTextView = moneyTransferReceiptDescriptionTextView;
    this.moneyTransferReceiptItemsContainer = moneyTransferReceiptItemsContainer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewMoneyTransferReceiptBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflater has no parent type from which to build layout params for the
    // root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewMoneyTransferReceiptBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can create layout params that suit it;
    // attachToRoot stays false so inflate returns the layout's own root rather than the parent,
    // and that root is what bind must receive.
    View root = inflater.inflate(R.layout.view_money_transfer_receipt, parent, false);
    // When attachToParent is true, parent must be non-null, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewMoneyTransferReceiptBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup stores its id before testing the result, so a break leaves id holding the first
    // child that was not found, and the exception below reports only that one.
    missingId: {
      id = R.id.money_transfer_receipt_description_text_view;
      TextView moneyTransferReceiptDescriptionTextView = ViewBindings.findChildViewById(rootView, id);
      if (moneyTransferReceiptDescriptionTextView == null) {
        break missingId;
      }

      id = R.id.money_transfer_receipt_items_container;
      LinearLayout moneyTransferReceiptItemsContainer = ViewBindings.findChildViewById(rootView, id);
      if (moneyTransferReceiptItemsContainer == null) {
        break missingId;
      }

      // Throws ClassCastException if the given root is not a LinearLayout, for example when bind
      // is handed a view from a different layout.
      return new ViewMoneyTransferReceiptBinding((LinearLayout) rootView, moneyTransferReceiptDescriptionTextView, moneyTransferReceiptItemsContainer);
    }
    // getResourceName gives a name of the form package:id/entry; if the description is found but
    // the container is not, the message ends in id/money_transfer_receipt_items_container.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

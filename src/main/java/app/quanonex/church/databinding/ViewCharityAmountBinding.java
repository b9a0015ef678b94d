/*
 * Gives typed references to the LinearLayout root of view_charity_amount and its five required
 * child views, so callers need no lookups or casts of their own. Both inflate overloads hand the
 * inflated root to bind. bind finds each child by ID and reaches the private constructor only when
 * every lookup succeeds; otherwise it throws, naming the first ID that was not found.
 */
package app.quanonex.church.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.appcompat.widget.Toolbar;
import app.quanonex.church.common.ui.BetterEditText;
import app.quanonex.church.common.ui.NumericKeyboard;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.quanonex.church.R;

/**
 * Class used to access views easier.
 */
@SuppressWarnings("all")
public final class ViewCharityAmountBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView charityAmountBalanceTextView;

  @NonNull
  public final Button charityAmountContinueButton;

  @NonNull
  public final NumericKeyboard charityAmountNumericKeyboard;

  @NonNull
  public final BetterEditText charityAmountTextField;

  @NonNull
  public final Toolbar toolbar;

  private ViewCharityAmountBinding(@NonNull LinearLayout rootView, @NonNull TextView charityAmountBalanceTextView, @NonNull Button charityAmountContinueButton, @NonNull NumericKeyboard charityAmountNumericKeyboard, @NonNull BetterEditText charityAmountTextField, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.charityAmountBalanceTextView = charityAmountBalanceTextView;
    this.charityAmountContinueButton = charityAmountContinueButton;
    this.charityAmountNumericKeyboard = charityAmountNumericKeyboard;
    this.charityAmountTextField = charityAmountTextField;
    this.toolbar = toolbar;
  }

  /**
   * Returns the same LinearLayout that bind cast and stored, typed more narrowly than the View
   * that ViewBinding declares.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and no attaching, so the root starts detached and gets no parent-based
   * layout parameters.
   */
  @NonNull
  public static ViewCharityAmountBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewCharityAmountBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the inflater returns the layout root rather than parent, which
    // is the view bind needs. parent is still used to build fitting layout parameters.
    View root = inflater.inflate(R.layout.view_charity_amount, parent, false);
    // When attachToParent is true, parent must be non-null, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewCharityAmountBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.charity_amount_balance_text_view;
      TextView charityAmountBalanceTextView = ViewBindings.findChildViewById(rootView, id);
      if (charityAmountBalanceTextView == null) {
        break missingId;
      }

      id = R.id.charity_amount_continue_button;
      Button charityAmountContinueButton = ViewBindings.findChildViewById(rootView, id);
      if (charityAmountContinueButton == null) {
        break missingId;
      }

      id = R.id.charity_amount_numeric_keyboard;
      NumericKeyboard charityAmountNumericKeyboard = ViewBindings.findChildViewById(rootView, id);
      if (charityAmountNumericKeyboard == null) {
        break missingId;
      }

      id = R.id.charity_amount_text_field;
      BetterEditText charityAmountTextField = ViewBindings.findChildViewById(rootView, id);
      if (charityAmountTextField == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      return new ViewCharityAmountBinding((LinearLayout) rootView, charityAmountBalanceTextView, charityAmountContinueButton, charityAmountNumericKeyboard, charityAmountTextField, toolbar);
    }
    // Reached only through a break, so id holds the first ID whose lookup returned null. For
    // example, if the balance text view is found but the continue button is not, id is the
    // continue button's ID and the last three lookups never run.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

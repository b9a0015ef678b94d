/*
 * Binds the view_enter_direct_debit_amount layout: a LinearLayout root with two buttons, a
 * NumericKeyboard, a BetterEditText, two TextViews and a toolbar, each exposed as a non-null final
 * field. inflate produces the hierarchy, and bind resolves the seven children by id in this order:
 * continue button, info button, keyboard, terms text, text field, total text, toolbar. It throws
 * NullPointerException with the resource name of the first one missing. The lookup order matters
 * only for which missing view gets reported, and the constructor takes the children in that same
 * order.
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
public final class ViewEnterDirectDebitAmountBinding implements ViewBinding {
  /**
   * Returned by getRoot. It is whatever view was handed to bind, cast to LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button enterDirectDebitAmountContinueButton;

  @NonNull
  public final Button enterDirectDebitAmountInfoButton;

  /**
   * NumericKeyboard and BetterEditText are app view types, and the lookup casts to them. An
   * element of another class at their ids therefore throws ClassCastException instead of the
   * missing-view error.
   */
  @NonNull
  public final NumericKeyboard enterDirectDebitAmountNumericKeyboard;

  @NonNull
  public final TextView enterDirectDebitAmountTermsTextView;

  @NonNull
  public final BetterEditText enterDirectDebitAmountTextField;

  @NonNull
  public final TextView enterDirectDebitAmountTotalTextView;

  @NonNull
  public final Toolbar toolbar;

  /**
   * Only bind calls this. Its parameter list must stay in step with the argument list in bind's
   * return statement.
   */
  private ViewEnterDirectDebitAmountBinding(@NonNull LinearLayout rootView, @NonNull Button enterDirectDebitAmountContinueButton, @NonNull Button enterDirectDebitAmountInfoButton, @NonNull NumericKeyboard enterDirectDebitAmountNumericKeyboard, @NonNull TextView enterDirectDebitAmountTermsTextView, @NonNull BetterEditText enterDirectDebitAmountTextField, @NonNull TextView enterDirectDebitAmountTotalTextView, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.enterDirectDebitAmountContinueButton = enterDirectDebitAmountContinueButton;
    this.enterDirectDebitAmountInfoButton = enterDirectDebitAmountInfoButton;
    this.enterDirectDebitAmountNumericKeyboard = enterDirectDebitAmountNumericKeyboard;
    this.enterDirectDebitAmountTermsTextView = enterDirectDebitAmountTermsTextView;
    this.enterDirectDebitAmountTextField = enterDirectDebitAmountTextField;
    this.enterDirectDebitAmountTotalTextView = enterDirectDebitAmountTotalTextView;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewEnterDirectDebitAmountBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience form with no parent: the root is neither attached nor given a container's layout
    // parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewEnterDirectDebitAmountBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false is passed so the inflater returns the inflated root, not parent. Attachment, if
    // requested, is done by addView, which needs a non-null parent.
    View root = inflater.inflate(R.layout.view_enter_direct_debit_amount, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewEnterDirectDebitAmountBinding bind(@NonNull View rootView) {
    int id;
    // Leaving this labeled block early is the only path to the throw. Falling through to its
    // return means all seven views were found.
    missingId: {
      id = R.id.enter_direct_debit_amount_continue_button;
      Button enterDirectDebitAmountContinueButton = ViewBindings.findChildViewById(rootView, id);
      if (enterDirectDebitAmountContinueButton == null) {
        break missingId;
      }

      id = R.id.enter_direct_debit_amount_info_button;
      Button enterDirectDebitAmountInfoButton = ViewBindings.findChildViewById(rootView, id);
      if (enterDirectDebitAmountInfoButton == null) {
        break missingId;
      }

      id = R.id.enter_direct_debit_amount_numeric_keyboard;
      NumericKeyboard enterDirectDebitAmountNumericKeyboard = ViewBindings.findChildViewById(rootView, id);
      if (enterDirectDebitAmountNumericKeyboard == null) {
        break missingId;
      }

      id = R.id.enter_direct_debit_amount_terms_text_view;
      TextView enterDirectDebitAmountTermsTextView = ViewBindings.findChildViewById(rootView, id);
      if (enterDirectDebitAmountTermsTextView == null) {
        break missingId;
      }

      id = R.id.enter_direct_debit_amount_text_field;
      BetterEditText enterDirectDebitAmountTextField = ViewBindings.findChildViewById(rootView, id);
      if (enterDirectDebitAmountTextField == null) {
        break missingId;
      }

      id = R.id.enter_direct_debit_amount_total_text_view;
      TextView enterDirectDebitAmountTotalTextView = ViewBindings.findChildViewById(rootView, id);
      if (enterDirectDebitAmountTotalTextView == null) {
        break missingId;
      }

      // The toolbar is looked up last, so a layout missing both it and an earlier view reports
      // only the earlier one.
      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      return new ViewEnterDirectDebitAmountBinding((LinearLayout) rootView, enterDirectDebitAmountContinueButton, enterDirectDebitAmountInfoButton, enterDirectDebitAmountNumericKeyboard, enterDirectDebitAmountTermsTextView, enterDirectDebitAmountTextField, enterDirectDebitAmountTotalTextView, toolbar);
    }
    // For a layout missing only the numeric keyboard, the two button lookups succeed and id is
    // left at the keyboard's id. The message then ends with its resource name in package:id/entry
    // form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

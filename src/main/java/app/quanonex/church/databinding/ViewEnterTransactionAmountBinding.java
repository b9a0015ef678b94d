/*
 * Binds the view_enter_transaction_amount layout: a LinearLayout root with a progress bar, three
 * buttons, a TextView, a plain EditText and a toolbar, exposed as non-null final fields. The
 * inflate overloads build the hierarchy and call bind. bind looks up the seven children by id in
 * declaration order and stops at the first one not found, throwing NullPointerException that names
 * it. Otherwise it passes all seven to the private constructor, and nothing is reassigned
 * afterwards.
 */
package app.quanonex.church.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.quanonex.church.R;

/**
 * Class used to access views easier.
 */
@SuppressWarnings("all")
public final class ViewEnterTransactionAmountBinding implements ViewBinding {
  /**
   * Root of the hierarchy as given to bind. The LinearLayout cast there fixes this type, and
   * getRoot returns it.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ProgressBar enterTransactionAmountActivityIndicator;

  @NonNull
  public final Button enterTransactionAmountContinueButton;

  @NonNull
  public final TextView enterTransactionAmountDonationTextView;

  @NonNull
  public final Button enterTransactionAmountInformationButton;

  /**
   * Three fields share the Button type, so swapping their ids in the layout would still bind
   * without error. Only the ids tell them apart.
   */
  @NonNull
  public final Button enterTransactionAmountPaymentMethodButton;

  /**
   * Typed as the framework EditText, so any EditText subclass at this id also binds.
   */
  @NonNull
  public final EditText enterTransactionAmountTextField;

  @NonNull
  public final Toolbar toolbar;

  /**
   * Parameter order mirrors the argument order in bind's return. Adding or removing a view means
   * editing the field, this signature and that call together.
   */
  private ViewEnterTransactionAmountBinding(@NonNull LinearLayout rootView, @NonNull ProgressBar enterTransactionAmountActivityIndicator, @NonNull Button enterTransactionAmountContinueButton, @NonNull TextView enterTransactionAmountDonationTextView, @NonNull Button enterTransactionAmountInformationButton, @NonNull Button enterTransactionAmountPaymentMethodButton, @NonNull EditText enterTransactionAmountTextField, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.enterTransactionAmountActivityIndicator = enterTransactionAmountActivityIndicator;
    this.enterTransactionAmountContinueButton = enterTransactionAmountContinueButton;
    this.enterTransactionAmountDonationTextView = enterTransactionAmountDonationTextView;
    this.enterTransactionAmountInformationButton = enterTransactionAmountInformationButton;
    this.enterTransactionAmountPaymentMethodButton = enterTransactionAmountPaymentMethodButton;
    this.enterTransactionAmountTextField = enterTransactionAmountTextField;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewEnterTransactionAmountBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the root is not attached and its layout_ attributes are not applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewEnterTransactionAmountBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is never told to attach, so it returns the inflated root for bind. Attaching
    // when asked uses addView, which needs a non-null parent.
    View root = inflater.inflate(R.layout.view_enter_transaction_amount, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewEnterTransactionAmountBinding bind(@NonNull View rootView) {
    int id;
    // Every branch inside this labeled block either continues to the next lookup or breaks to the
    // throw. The return is reached only when all seven succeed.
    missingId: {
      id = R.id.enter_transaction_amount_activity_indicator;
      ProgressBar enterTransactionAmountActivityIndicator = ViewBindings.findChildViewById(rootView, id);
      if (enterTransactionAmountActivityIndicator == null) {
        break missingId;
      }

      id = R.id.enter_transaction_amount_continue_button;
      Button enterTransactionAmountContinueButton = ViewBindings.findChildViewById(rootView, id);
      if (enterTransactionAmountContinueButton == null) {
        break missingId;
      }

      id = R.id.enter_transaction_amount_donation_text_view;
      TextView enterTransactionAmountDonationTextView = ViewBindings.findChildViewById(rootView, id);
      if (enterTransactionAmountDonationTextView == null) {
        break missingId;
      }

      id = R.id.enter_transaction_amount_information_button;
      Button enterTransactionAmountInformationButton = ViewBindings.findChildViewById(rootView, id);
      if (enterTransactionAmountInformationButton == null) {
        break missingId;
      }

      id = R.id.enter_transaction_amount_payment_method_button;
      Button enterTransactionAmountPaymentMethodButton = ViewBindings.findChildViewById(rootView, id);
      if (enterTransactionAmountPaymentMethodButton == null) {
        break missingId;
      }

      id = R.id.enter_transaction_amount_text_field;
      EditText enterTransactionAmountTextField = ViewBindings.findChildViewById(rootView, id);
      if (enterTransactionAmountTextField == null) {
        break missingId;
      }

      // The toolbar is checked last, so its absence is reported only when the six earlier views
      // are all present.
      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      return new ViewEnterTransactionAmountBinding((LinearLayout) rootView, enterTransactionAmountActivityIndicator, enterTransactionAmountContinueButton, enterTransactionAmountDonationTextView, enterTransactionAmountInformationButton, enterTransactionAmountPaymentMethodButton, enterTransactionAmountTextField, toolbar);
    }
    // For a layout lacking the payment method button, four lookups succeed and id ends at that
    // button's id. The message then ends with a name like
    // package:id/enter_transaction_amount_payment_method_button.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Supplies typed references to the LinearLayout root of view_confirm_account and its four child
 * views. Callers use inflate or bind, and inflate delegates to bind. bind finds each child by ID
 * and constructs the binding only when all four are present; otherwise it throws a
 * NullPointerException naming the first absent ID.
 */
package app.quanonex.church.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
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
public final class ViewConfirmAccountBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView confirmAccountInfoTextView;

  @NonNull
  public final Button confirmAccountOpenMyInboxButton;

  @NonNull
  public final Button confirmAccountResendCodeButton;

  @NonNull
  public final Button confirmAccountWrongEmailAddressButton;

  /**
   * Reached only from bind, after every lookup has succeeded.
   */
  private ViewConfirmAccountBinding(@NonNull LinearLayout rootView, @NonNull TextView confirmAccountInfoTextView, @NonNull Button confirmAccountOpenMyInboxButton, @NonNull Button confirmAccountResendCodeButton, @NonNull Button confirmAccountWrongEmailAddressButton) {
    this.rootView = rootView;
    this.confirmAccountInfoTextView = confirmAccountInfoTextView;
    this.confirmAccountOpenMyInboxButton = confirmAccountOpenMyInboxButton;
    this.confirmAccountResendCodeButton = confirmAccountResendCodeButton;
    this.confirmAccountWrongEmailAddressButton = confirmAccountWrongEmailAddressButton;
  }

  /**
   * Returns the stored root, already cast to LinearLayout in bind.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewConfirmAccountBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewConfirmAccountBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached but with parent's layout parameters. Attaching through the inflater would
    // return parent instead of the layout root that bind expects.
    View root = inflater.inflate(R.layout.view_confirm_account, parent, false);
    // With attachToParent true, a null parent fails at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewConfirmAccountBinding bind(@NonNull View rootView) {
    int id;
    // Lookups follow alphabetical ID order, and the first null result breaks out with id still set
    // to that ID.
    missingId: {
      id = R.id.confirm_account_info_text_view;
      TextView confirmAccountInfoTextView = ViewBindings.findChildViewById(rootView, id);
      if (confirmAccountInfoTextView == null) {
        break missingId;
      }

      id = R.id.confirm_account_open_my_inbox_button;
      Button confirmAccountOpenMyInboxButton = ViewBindings.findChildViewById(rootView, id);
      if (confirmAccountOpenMyInboxButton == null) {
        break missingId;
      }

      id = R.id.confirm_account_resend_code_button;
      Button confirmAccountResendCodeButton = ViewBindings.findChildViewById(rootView, id);
      if (confirmAccountResendCodeButton == null) {
        break missingId;
      }

      id = R.id.confirm_account_wrong_email_address_button;
      Button confirmAccountWrongEmailAddressButton = ViewBindings.findChildViewById(rootView, id);
      if (confirmAccountWrongEmailAddressButton == null) {
        break missingId;
      }

      return new ViewConfirmAccountBinding((LinearLayout) rootView, confirmAccountInfoTextView, confirmAccountOpenMyInboxButton, confirmAccountResendCodeButton, confirmAccountWrongEmailAddressButton);
    }
    // For example, with the info text view present and the open-my-inbox button absent, id is that
    // button's ID, and the resend and wrong-email buttons are never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

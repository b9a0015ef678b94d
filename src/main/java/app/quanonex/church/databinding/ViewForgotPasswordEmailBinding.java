/*
 * Holds typed references to the four views of the view_forgot_password_email layout. Both inflate
 * overloads load that layout and hand the root to bind, which finds each view by id in field order
 * and constructs the binding only after all four are present. A missing id stops the search and
 * raises a NullPointerException with that id's resource name. A root that is not a
 * CoordinatorLayout fails with ClassCastException, but only once every lookup has passed.
 */
package app.quanonex.church.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.quanonex.church.R;

import com.google.android.material.textview.MaterialTextView;

/**
 * Class used to access views easier.
 */
@SuppressWarnings("all")
public final class ViewForgotPasswordEmailBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final MaterialTextView forgotPasswordEmailCodeReceivedTextView;

  @NonNull
  public final MaterialTextView forgotPasswordEmailInfoTextView;

  @NonNull
  public final MaterialTextView forgotPasswordEmailNothingReceivedTextView;

  /**
   * Typed as the framework Button, so any Button subclass in the layout satisfies the cast made by
   * the lookup.
   */
  @NonNull
  public final Button forgotPasswordEmailOpenMyInboxButton;

  private ViewForgotPasswordEmailBinding(@NonNull CoordinatorLayout rootView,
      @NonNull MaterialTextView forgotPasswordEmailCodeReceivedTextView,
      @NonNull MaterialTextView forgotPasswordEmailInfoTextView,
      @NonNull MaterialTextView forgotPasswordEmailNothingReceivedTextView,
      @NonNull Button forgotPasswordEmailOpenMyInboxButton) {
    this.rootView = rootView;
    this.forgotPasswordEmailCodeReceivedTextView = forgotPasswordEmailCodeReceivedTextView;
    this.forgotPasswordEmailInfoTextView = forgotPasswordEmailInfoTextView;
    this.forgotPasswordEmailNothingReceivedTextView = forgotPasswordEmailNothingReceivedTextView;
    this.forgotPasswordEmailOpenMyInboxButton = forgotPasswordEmailOpenMyInboxButton;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewForgotPasswordEmailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewForgotPasswordEmailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent gives layout params only; addView attaches the view when attachToParent is true,
    // which then needs a non-null parent.
    View root = inflater.inflate(R.layout.view_forgot_password_email, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewForgotPasswordEmailBinding bind(@NonNull View rootView) {
    int id;
    // Each check breaks out of this block with the absent id left in id; when several views are
    // missing, only the first one checked, code_received, is named.
    missingId: {
      id = R.id.forgot_password_email_code_received_text_view;
      MaterialTextView forgotPasswordEmailCodeReceivedTextView = ViewBindings.findChildViewById(rootView, id);
      if (forgotPasswordEmailCodeReceivedTextView == null) {
        break missingId;
      }

      id = R.id.forgot_password_email_info_text_view;
      MaterialTextView forgotPasswordEmailInfoTextView = ViewBindings.findChildViewById(rootView, id);
      if (forgotPasswordEmailInfoTextView == null) {
        break missingId;
      }

      id = R.id.forgot_password_email_nothing_received_text_view;
      MaterialTextView forgotPasswordEmailNothingReceivedTextView = ViewBindings.findChildViewById(rootView, id);
      if (forgotPasswordEmailNothingReceivedTextView == null) {
        break missingId;
      }

      // Checked last, so its absence is reported only when the three text views were all found.
      id = R.id.forgot_password_email_open_my_inbox_button;
      Button forgotPasswordEmailOpenMyInboxButton = ViewBindings.findChildViewById(rootView, id);
      if (forgotPasswordEmailOpenMyInboxButton == null) {
        break missingId;
      }

      return new ViewForgotPasswordEmailBinding((CoordinatorLayout) rootView,
          forgotPasswordEmailCodeReceivedTextView, forgotPasswordEmailInfoTextView,
          forgotPasswordEmailNothingReceivedTextView, forgotPasswordEmailOpenMyInboxButton);
    }
    // getResourceName turns the id into a package:type/name string, naming which view the layout
    // lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

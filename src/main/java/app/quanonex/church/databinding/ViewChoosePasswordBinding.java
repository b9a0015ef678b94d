/*
 * Binds the view_choose_password layout, whose root is a CoordinatorLayout, to nine typed child
 * references. inflate builds the view tree and passes its root to bind. bind searches for each
 * child by ID and creates the binding only when none is missing. The lookups run in alphabetical
 * order of ID name, so when several views are absent, the exception names the alphabetically
 * first.
 */
package app.quanonex.church.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.quanonex.church.R;
import app.quanonex.church.common.ui.TextField;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

/**
 * Class used to access views easier.
 */
@SuppressWarnings("all")
public final class ViewChoosePasswordBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final ProgressBar activityIndicator;

  @NonNull
  public final TextView confirmationCodeErrorTextView;

  @NonNull
  public final TextField confirmationCodeTextField;

  @NonNull
  public final FloatingActionButton continueButton;

  @NonNull
  public final TextView passwordErrorTextView;

  @NonNull
  public final TextField passwordTextField;

  @NonNull
  public final TextView repeatPasswordErrorTextView;

  @NonNull
  public final TextField repeatPasswordTextField;

  @NonNull
  public final Toolbar toolbar;

  /**
   * Private, so every instance comes from bind with all nine references already verified non-null.
   */
  private ViewChoosePasswordBinding(@NonNull CoordinatorLayout rootView, @NonNull ProgressBar activityIndicator, @NonNull TextView confirmationCodeErrorTextView, @NonNull TextField confirmationCodeTextField, @NonNull FloatingActionButton continueButton, @NonNull TextView passwordErrorTextView, @NonNull TextField passwordTextField, @NonNull TextView repeatPasswordErrorTextView, @NonNull TextField repeatPasswordTextField, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.activityIndicator = activityIndicator;
    this.confirmationCodeErrorTextView = confirmationCodeErrorTextView;
    this.confirmationCodeTextField = confirmationCodeTextField;
    this.continueButton = continueButton;
    this.passwordErrorTextView = passwordErrorTextView;
    this.passwordTextField = passwordTextField;
    this.repeatPasswordErrorTextView = repeatPasswordErrorTextView;
    this.repeatPasswordTextField = repeatPasswordTextField;
    this.toolbar = toolbar;
  }

  /**
   * Returns the root stored by bind, typed as CoordinatorLayout rather than the plain View of the
   * ViewBinding interface.
   */
  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  /**
   * Same as the three-argument overload with a null parent and no attaching.
   */
  @NonNull
  public static ViewChoosePasswordBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewChoosePasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false because with true the inflater would return parent, and bind would
    // receive parent instead of the layout root. parent is still used for the root's layout
    // parameters.
    View root = inflater.inflate(R.layout.view_choose_password, parent, false);
    // parent must be non-null whenever attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewChoosePasswordBinding bind(@NonNull View rootView) {
    // Assigned before each lookup, so after any break it identifies the view that was not found.
    int id;
    // A break out of this labelled block skips the return and lands on the throw below, so the
    // lookups stop at the first failure.
    missingId: {
      id = R.id.activity_indicator;
      ProgressBar activityIndicator = ViewBindings.findChildViewById(rootView, id);
      if (activityIndicator == null) {
        break missingId;
      }

      id = R.id.confirmation_code_error_text_view;
      TextView confirmationCodeErrorTextView = ViewBindings.findChildViewById(rootView, id);
      if (confirmationCodeErrorTextView == null) {
        break missingId;
      }

      id = R.id.confirmation_code_text_field;
      TextField confirmationCodeTextField = ViewBindings.findChildViewById(rootView, id);
      if (confirmationCodeTextField == null) {
        break missingId;
      }

      id = R.id.continue_button;
      FloatingActionButton continueButton = ViewBindings.findChildViewById(rootView, id);
      if (continueButton == null) {
        break missingId;
      }

      id = R.id.password_error_text_view;
      TextView passwordErrorTextView = ViewBindings.findChildViewById(rootView, id);
      if (passwordErrorTextView == null) {
        break missingId;
      }

      id = R.id.password_text_field;
      TextField passwordTextField = ViewBindings.findChildViewById(rootView, id);
      if (passwordTextField == null) {
        break missingId;
      }

      id = R.id.repeat_password_error_text_view;
      TextView repeatPasswordErrorTextView = ViewBindings.findChildViewById(rootView, id);
      if (repeatPasswordErrorTextView == null) {
        break missingId;
      }

      id = R.id.repeat_password_text_field;
      TextField repeatPasswordTextField = ViewBindings.findChildViewById(rootView, id);
      if (repeatPasswordTextField == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The CoordinatorLayout cast throws ClassCastException if rootView is of some other type.
      return new ViewChoosePasswordBinding((CoordinatorLayout) rootView, activityIndicator, confirmationCodeErrorTextView, confirmationCodeTextField, continueButton, passwordErrorTextView, passwordTextField, repeatPasswordErrorTextView, repeatPasswordTextField, toolbar);
    }
    // Example: if activity_indicator and confirmation_code_error_text_view are found but
    // confirmation_code_text_field is not, the break leaves id equal to that field's ID. The
    // message names it by its full resource name, and the six later lookups are skipped.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Holds typed references for the view_confirm_two_steps_verification layout: a LinearLayout root
 * and six children. bind is the only path to an instance, and both inflate overloads build the
 * view tree and pass its root there. bind looks up each child by ID in alphabetical order of ID
 * name. It returns a binding only when all six are found; otherwise it throws a
 * NullPointerException with the resource name of the first missing ID.
 */
package app.quanonex.church.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.quanonex.church.R;
import app.quanonex.church.common.ui.TextField;

import com.google.android.material.textview.MaterialTextView;

/**
 * Class used to access views easier.
 */
@SuppressWarnings("all")
public final class ViewConfirmTwoStepsVerificationBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ProgressBar confirmTwoStepsVerificationActivityIndicator;

  @NonNull
  public final TextField confirmTwoStepsVerificationCodeTextField;

  @NonNull
  public final Button confirmTwoStepsVerificationConfirmButton;

  @NonNull
  public final MaterialTextView confirmTwoStepsVerificationInfoTextView;

  @NonNull
  public final MaterialTextView confirmTwoStepsVerificationSendAgainTextView;

  @NonNull
  public final Toolbar toolbar;

  /**
   * Every argument comes from a null-checked lookup in bind, which is the only caller.
   */
  private ViewConfirmTwoStepsVerificationBinding(@NonNull LinearLayout rootView, @NonNull ProgressBar confirmTwoStepsVerificationActivityIndicator, @NonNull TextField confirmTwoStepsVerificationCodeTextField, @NonNull Button confirmTwoStepsVerificationConfirmButton, @NonNull MaterialTextView confirmTwoStepsVerificationInfoTextView, @NonNull MaterialTextView confirmTwoStepsVerificationSendAgainTextView, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.confirmTwoStepsVerificationActivityIndicator = confirmTwoStepsVerificationActivityIndicator;
    this.confirmTwoStepsVerificationCodeTextField = confirmTwoStepsVerificationCodeTextField;
    this.confirmTwoStepsVerificationConfirmButton = confirmTwoStepsVerificationConfirmButton;
    this.confirmTwoStepsVerificationInfoTextView = confirmTwoStepsVerificationInfoTextView;
    this.confirmTwoStepsVerificationSendAgainTextView = confirmTwoStepsVerificationSendAgainTextView;
    this.toolbar = toolbar;
  }

  /**
   * Gives back the LinearLayout that bind stored, typed more narrowly than the View declared by
   * ViewBinding.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewConfirmTwoStepsVerificationBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for inflating with no parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewConfirmTwoStepsVerificationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent supplies layout parameters only. The attach step is done by hand below, so the
    // returned view is always the layout root and never parent.
    View root = inflater.inflate(R.layout.view_confirm_two_steps_verification, parent, false);
    // Needs a non-null parent when attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewConfirmTwoStepsVerificationBinding bind(@NonNull View rootView) {
    int id;
    // Any break skips the return and jumps to the throw, with id naming the view that was not
    // found.
    missingId: {
      id = R.id.confirm_two_steps_verification_activity_indicator;
      // findChildViewById is generic and takes its type from this declaration, so a view of
      // another class under this ID raises ClassCastException here.
      ProgressBar confirmTwoStepsVerificationActivityIndicator = ViewBindings.findChildViewById(rootView, id);
      if (confirmTwoStepsVerificationActivityIndicator == null) {
        break missingId;
      }

      id = R.id.confirm_two_steps_verification_code_text_field;
      TextField confirmTwoStepsVerificationCodeTextField = ViewBindings.findChildViewById(rootView, id);
      if (confirmTwoStepsVerificationCodeTextField == null) {
        break missingId;
      }

      id = R.id.confirm_two_steps_verification_confirm_button;
      Button confirmTwoStepsVerificationConfirmButton = ViewBindings.findChildViewById(rootView, id);
      if (confirmTwoStepsVerificationConfirmButton == null) {
        break missingId;
      }

      id = R.id.confirm_two_steps_verification_info_text_view;
      MaterialTextView confirmTwoStepsVerificationInfoTextView = ViewBindings.findChildViewById(rootView, id);
      if (confirmTwoStepsVerificationInfoTextView == null) {
        break missingId;
      }

      id = R.id.confirm_two_steps_verification_send_again_text_view;
      MaterialTextView confirmTwoStepsVerificationSendAgainTextView = ViewBindings.findChildViewById(rootView, id);
      if (confirmTwoStepsVerificationSendAgainTextView == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // rootView must be a LinearLayout, or this cast throws ClassCastException.
      return new ViewConfirmTwoStepsVerificationBinding((LinearLayout) rootView, confirmTwoStepsVerificationActivityIndicator, confirmTwoStepsVerificationCodeTextField, confirmTwoStepsVerificationConfirmButton, confirmTwoStepsVerificationInfoTextView, confirmTwoStepsVerificationSendAgainTextView, toolbar);
    }
    // Example: if only the toolbar is absent, the five earlier lookups succeed, id ends as
    // R.id.toolbar, and the message carries its full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}


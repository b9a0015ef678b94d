/*
 * Binds the activity_enable_software_token_verification layout: a LinearLayout root holding a
 * progress bar, a code TextField, a continue button and a toolbar. inflate builds the view tree
 * and bind resolves the four children by id, so callers reach them as final fields. Calling bind
 * directly wraps a root that was inflated elsewhere.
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

/**
 * Class used to access views easier.
 */
@SuppressWarnings("all")
public final class ActivityEnableSoftwareTokenVerificationBinding implements ViewBinding {
  /**
   * Kept private and typed as LinearLayout; getRoot returns it with that narrower type.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ProgressBar enableSoftwareTokenVerificationActivityIndicator;

  @NonNull
  public final TextField enableSoftwareTokenVerificationCodeTextField;

  @NonNull
  public final Button enableSoftwareTokenVerificationContinueButton;

  /**
   * The lookup casts to the androidx Toolbar class; a view of another class under this id makes
   * bind throw ClassCastException.
   */
  @NonNull
  public final Toolbar toolbar;

  private ActivityEnableSoftwareTokenVerificationBinding(@NonNull LinearLayout rootView, @NonNull ProgressBar enableSoftwareTokenVerificationActivityIndicator, @NonNull TextField enableSoftwareTokenVerificationCodeTextField, @NonNull Button enableSoftwareTokenVerificationContinueButton, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.enableSoftwareTokenVerificationActivityIndicator = enableSoftwareTokenVerificationActivityIndicator;
    this.enableSoftwareTokenVerificationCodeTextField = enableSoftwareTokenVerificationCodeTextField;
    this.enableSoftwareTokenVerificationContinueButton = enableSoftwareTokenVerificationContinueButton;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityEnableSoftwareTokenVerificationBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent the root gets no layout params from its layout_ attributes; use the
    // three-argument overload when the parent is known.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityEnableSoftwareTokenVerificationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_enable_software_token_verification, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityEnableSoftwareTokenVerificationBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Lookups run in this order, and only the first missing id is reported even if several are
      // absent.
      id = R.id.enable_software_token_verification_activity_indicator;
      ProgressBar enableSoftwareTokenVerificationActivityIndicator = ViewBindings.findChildViewById(rootView, id);
      if (enableSoftwareTokenVerificationActivityIndicator == null) {
        break missingId;
      }

      id = R.id.enable_software_token_verification_code_text_field;
      TextField enableSoftwareTokenVerificationCodeTextField = ViewBindings.findChildViewById(rootView, id);
      if (enableSoftwareTokenVerificationCodeTextField == null) {
        break missingId;
      }

      id = R.id.enable_software_token_verification_continue_button;
      Button enableSoftwareTokenVerificationContinueButton = ViewBindings.findChildViewById(rootView, id);
      if (enableSoftwareTokenVerificationContinueButton == null) {
        break missingId;
      }

      id = R.id.toolbar;
      // findChildViewById looks below the root, not at the root itself, so the toolbar may sit at
      // any depth inside it.
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      return new ActivityEnableSoftwareTokenVerificationBinding((LinearLayout) rootView, enableSoftwareTokenVerificationActivityIndicator, enableSoftwareTokenVerificationCodeTextField, enableSoftwareTokenVerificationContinueButton, toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The exception propagates to whoever called bind or inflate; no partly built binding is ever
    // returned.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}


/*
 * Holds typed references to the views of the view_enter_password layout so callers reach them
 * without repeated lookups. Both inflate overloads load that layout and pass the result to bind,
 * which can also be called directly on a root inflated elsewhere. bind looks up each required
 * child in field order and builds the binding only if all of them exist; otherwise it throws a
 * NullPointerException naming the first absent id. The root must be a CoordinatorLayout, and it
 * also fills contentCoordinator.
 */
package app.quanonex.church.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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
public final class ViewEnterPasswordBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final ProgressBar activityIndicator;

  /**
   * Set by bind to the root itself rather than to a found child, so it is the same object getRoot
   * returns.
   */
  @NonNull
  public final CoordinatorLayout contentCoordinator;

  @NonNull
  public final FloatingActionButton continueButton;

  @NonNull
  public final TextView forgotPasswordTextView;

  @NonNull
  public final TextField passwordTextField;

  private ViewEnterPasswordBinding(@NonNull CoordinatorLayout rootView,
      @NonNull ProgressBar activityIndicator, @NonNull CoordinatorLayout contentCoordinator,
      @NonNull FloatingActionButton continueButton, @NonNull TextView forgotPasswordTextView,
      @NonNull TextField passwordTextField) {
    this.rootView = rootView;
    this.activityIndicator = activityIndicator;
    this.contentCoordinator = contentCoordinator;
    this.continueButton = continueButton;
    this.forgotPasswordTextView = forgotPasswordTextView;
    this.passwordTextField = passwordTextField;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewEnterPasswordBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewEnterPasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the parent only supplies layout params; addView does the
    // attaching, and a true attachToParent with a null parent throws a NullPointerException there.
    View root = inflater.inflate(R.layout.view_enter_password, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewEnterPasswordBinding bind(@NonNull View rootView) {
    int id;
    // A failed lookup leaves its id in id and breaks out to the throw. If both continue_button and
    // forgot_password_text_view are absent, the message names continue_button, because it is
    // checked first.
    missingId: {
      id = R.id.activity_indicator;
      ProgressBar activityIndicator = ViewBindings.findChildViewById(rootView, id);
      if (activityIndicator == null) {
        break missingId;
      }

      // The root is cast instead of looked up, because it is the coordinator; a root of another
      // type throws ClassCastException here.
      CoordinatorLayout contentCoordinator = (CoordinatorLayout) rootView;

      id = R.id.continue_button;
      FloatingActionButton continueButton = ViewBindings.findChildViewById(rootView, id);
      if (continueButton == null) {
        break missingId;
      }

      id = R.id.forgot_password_text_view;
      TextView forgotPasswordTextView = ViewBindings.findChildViewById(rootView, id);
      if (forgotPasswordTextView == null) {
        break missingId;
      }

      id = R.id.password_text_field;
      TextField passwordTextField = ViewBindings.findChildViewById(rootView, id);
      if (passwordTextField == null) {
        break missingId;
      }

      return new ViewEnterPasswordBinding((CoordinatorLayout) rootView, activityIndicator,
          contentCoordinator, continueButton, forgotPasswordTextView, passwordTextField);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Gives typed, non-null access to four views of the view_forgot_pin layout and to its LinearLayout
 * root. The inflate overloads build the view tree from the layout and pass its root to bind. bind
 * looks up each required view by ID in a fixed order and calls the private constructor only after
 * all four are found, so a binding never holds a partial set of views. The first ID that cannot be
 * found ends the search and is named in a NullPointerException. All state is the final fields, set
 * once in the constructor.
 */
package app.quanonex.church.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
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
public final class ViewForgotPinBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ProgressBar forgotPinActivityIndicator;

  @NonNull
  public final TextView forgotPinDescriptionTextView;

  @NonNull
  public final Button forgotPinSendButton;

  @NonNull
  public final Toolbar toolbar;

  /**
   * Private, so instances come only from bind after every lookup has succeeded; it stores the
   * references as given and checks nothing itself.
   */
  private ViewForgotPinBinding(@NonNull LinearLayout rootView, @NonNull ProgressBar forgotPinActivityIndicator, @NonNull TextView forgotPinDescriptionTextView, @NonNull Button forgotPinSendButton, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.forgotPinActivityIndicator = forgotPinActivityIndicator;
    this.forgotPinDescriptionTextView = forgotPinDescriptionTextView;
    this.forgotPinSendButton = forgotPinSendButton;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewForgotPinBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewForgotPinBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is forced to false here so that inflate returns the layout's own top view
    // rather than parent; parent only supplies layout parameters, and attaching happens separately
    // below.
    View root = inflater.inflate(R.layout.view_forgot_pin, parent, false);
    // With attachToParent true, parent must be non-null or addView throws a NullPointerException;
    // the one-argument overload passes false, so it never reaches this call.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewForgotPinBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.forgot_pin_activity_indicator;
      ProgressBar forgotPinActivityIndicator = ViewBindings.findChildViewById(rootView, id);
      if (forgotPinActivityIndicator == null) {
        break missingId;
      }

      id = R.id.forgot_pin_description_text_view;
      TextView forgotPinDescriptionTextView = ViewBindings.findChildViewById(rootView, id);
      if (forgotPinDescriptionTextView == null) {
        break missingId;
      }

      id = R.id.forgot_pin_send_button;
      Button forgotPinSendButton = ViewBindings.findChildViewById(rootView, id);
      if (forgotPinSendButton == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      return new ViewForgotPinBinding((LinearLayout) rootView, forgotPinActivityIndicator, forgotPinDescriptionTextView, forgotPinSendButton, toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds the views of the view_select_payment_method layout to typed fields so callers do not look
 * them up themselves. Both inflate overloads build the layout and pass its root to bind. bind
 * looks up the progress bar, continue button, payment method list and toolbar in that order, and
 * builds the binding only when all four are found. Each inflate or bind call returns a new
 * instance whose final fields do not change afterwards.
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
import app.quanonex.church.main.giving.paymentMethods.PaymentMethodRecyclerView;

/**
 * Class used to access views easier.
 */
@SuppressWarnings("all")
public final class ViewSelectPaymentMethodBinding implements ViewBinding {
  /**
   * Returned by getRoot. bind casts its argument to LinearLayout, so a root of any other type
   * fails there with a ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ProgressBar selectPaymentMethodActivityIndicator;

  @NonNull
  public final Button selectPaymentMethodContinueButton;

  @NonNull
  public final PaymentMethodRecyclerView selectPaymentMethodRecyclerView;

  @NonNull
  public final Toolbar toolbar;

  /**
   * The constructor is private, so instances come only from bind, and only after every lookup has
   * succeeded.
   */
  private ViewSelectPaymentMethodBinding(@NonNull LinearLayout rootView, @NonNull ProgressBar selectPaymentMethodActivityIndicator, @NonNull Button selectPaymentMethodContinueButton, @NonNull PaymentMethodRecyclerView selectPaymentMethodRecyclerView, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.selectPaymentMethodActivityIndicator = selectPaymentMethodActivityIndicator;
    this.selectPaymentMethodContinueButton = selectPaymentMethodContinueButton;
    this.selectPaymentMethodRecyclerView = selectPaymentMethodRecyclerView;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewSelectPaymentMethodBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewSelectPaymentMethodBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the root gets layout params built for that parent. Attaching is
    // always done by the next step instead, so attachToParent true with a null parent fails at
    // parent.addView.
    View root = inflater.inflate(R.layout.view_select_payment_method, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewSelectPaymentMethodBinding bind(@NonNull View rootView) {
    int id;
    // Labeled block: a null lookup breaks out while id still holds the id that failed, so the code
    // after the block can name it. For example, a layout lacking only the toolbar passes the first
    // three checks, and the exception names the resource of R.id.toolbar.
    missingId: {
      id = R.id.select_payment_method_activity_indicator;
      ProgressBar selectPaymentMethodActivityIndicator = ViewBindings.findChildViewById(rootView, id);
      if (selectPaymentMethodActivityIndicator == null) {
        break missingId;
      }

      id = R.id.select_payment_method_continue_button;
      Button selectPaymentMethodContinueButton = ViewBindings.findChildViewById(rootView, id);
      if (selectPaymentMethodContinueButton == null) {
        break missingId;
      }

      id = R.id.select_payment_method_recycler_view;
      PaymentMethodRecyclerView selectPaymentMethodRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (selectPaymentMethodRecyclerView == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      return new ViewSelectPaymentMethodBinding((LinearLayout) rootView, selectPaymentMethodActivityIndicator, selectPaymentMethodContinueButton, selectPaymentMethodRecyclerView, toolbar);
    }
    // Only reached after a break. getResourceName turns the numeric id into its resource name so
    // the message is readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

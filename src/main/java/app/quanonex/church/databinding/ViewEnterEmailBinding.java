/*
 * Binds the view_enter_email layout, whose CoordinatorLayout root holds a progress bar, a floating
 * continue button, a TextField for the address and a toolbar. Either inflate overload inflates the
 * layout and passes the root to bind. bind finds the four children by id, in that order, and
 * builds the binding or throws NullPointerException with the first missing id's resource name.
 */
package app.quanonex.church.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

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
public final class ViewEnterEmailBinding implements ViewBinding {
  /**
   * Typed as CoordinatorLayout so getRoot returns that type. The cast in bind fails with
   * ClassCastException if the layout root is anything else.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final ProgressBar activityIndicator;

  @NonNull
  public final FloatingActionButton continueButton;

  @NonNull
  public final TextField emailAddressTextField;

  @NonNull
  public final Toolbar toolbar;

  private ViewEnterEmailBinding(@NonNull CoordinatorLayout rootView, @NonNull ProgressBar activityIndicator, @NonNull FloatingActionButton continueButton, @NonNull TextField emailAddressTextField, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.activityIndicator = activityIndicator;
    this.continueButton = continueButton;
    this.emailAddressTextField = emailAddressTextField;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewEnterEmailBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the root's layout_ attributes are ignored and the root is left unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewEnterEmailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Because attach is false, the inflater returns the inflated view itself. addView then
    // attaches it only on request, and that branch needs parent to be non-null.
    View root = inflater.inflate(R.layout.view_enter_email, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewEnterEmailBinding bind(@NonNull View rootView) {
    // Holds the id under lookup. After a break it identifies the absent view for the message.
    int id;
    missingId: {
      id = R.id.activity_indicator;
      ProgressBar activityIndicator = ViewBindings.findChildViewById(rootView, id);
      if (activityIndicator == null) {
        break missingId;
      }

      id = R.id.continue_button;
      FloatingActionButton continueButton = ViewBindings.findChildViewById(rootView, id);
      if (continueButton == null) {
        break missingId;
      }

      id = R.id.email_address_text_field;
      TextField emailAddressTextField = ViewBindings.findChildViewById(rootView, id);
      if (emailAddressTextField == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // All four locals are non-null here, because each null case left the block before this line.
      return new ViewEnterEmailBinding((CoordinatorLayout) rootView, activityIndicator, continueButton, emailAddressTextField, toolbar);
    }
    // If email_address_text_field is missing, the indicator and button lookups pass and id stays
    // at that field's id. getResourceName then yields a name like
    // package:id/email_address_text_field for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

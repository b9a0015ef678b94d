/*
 * Binds the view_delete_account layout, a LinearLayout holding a progress indicator, a delete
 * button and a toolbar, to final typed fields. The inflate overloads inflate the layout and pass
 * the root to bind. bind resolves the three children by id in a fixed order and throws
 * NullPointerException with the resource name of the first one it cannot find. The fields are
 * final and set only by the private constructor, so nothing changes after construction.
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

/**
 * Class used to access views easier.
 */
@SuppressWarnings("all")
public final class ViewDeleteAccountBinding implements ViewBinding {
  /**
   * Root of the bound hierarchy, returned by getRoot. It is the view handed to bind, cast to
   * LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ProgressBar deleteAccountActivityIndicator;

  @NonNull
  public final Button deleteAccountDeleteButton;

  @NonNull
  public final Toolbar toolbar;

  /**
   * Private, so the only way to get an instance is through bind, which has already checked every
   * argument for null.
   */
  private ViewDeleteAccountBinding(@NonNull LinearLayout rootView, @NonNull ProgressBar deleteAccountActivityIndicator, @NonNull Button deleteAccountDeleteButton, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.deleteAccountActivityIndicator = deleteAccountActivityIndicator;
    this.deleteAccountDeleteButton = deleteAccountDeleteButton;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewDeleteAccountBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewDeleteAccountBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The attach flag given to the inflater is always false. When attachToParent is true the root
    // is added by hand, which requires parent to be non-null.
    View root = inflater.inflate(R.layout.view_delete_account, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewDeleteAccountBinding bind(@NonNull View rootView) {
    // Tracks the id currently being looked up. When the labeled block is left early it still holds
    // the failing id for the error message.
    int id;
    missingId: {
      id = R.id.delete_account_activity_indicator;
      ProgressBar deleteAccountActivityIndicator = ViewBindings.findChildViewById(rootView, id);
      if (deleteAccountActivityIndicator == null) {
        break missingId;
      }

      id = R.id.delete_account_delete_button;
      Button deleteAccountDeleteButton = ViewBindings.findChildViewById(rootView, id);
      if (deleteAccountDeleteButton == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      return new ViewDeleteAccountBinding((LinearLayout) rootView, deleteAccountActivityIndicator, deleteAccountDeleteButton, toolbar);
    }
    // If delete_account_delete_button is absent, the indicator lookup succeeds and id becomes that
    // button's id. The break then jumps here, and the message ends with a name like
    // package:id/delete_account_delete_button.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}


/*
 * Binds the view_enter_iban layout: a LinearLayout root with a continue button, an IbanTextField
 * and a toolbar. inflate creates the views and hands the root to bind. bind resolves the three
 * children by id in that order and returns the binding, or throws NullPointerException naming the
 * first missing one.
 */
package app.quanonex.church.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.quanonex.church.R;
import app.quanonex.church.common.ui.IbanTextField;

/**
 * Class used to access views easier.
 */
@SuppressWarnings("all")
public final class ViewEnterIbanBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button enterIbanContinueButton;

  /**
   * IbanTextField is an app view, and the lookup casts to it. Another element type at this id
   * throws ClassCastException rather than the missing-view error.
   */
  @NonNull
  public final IbanTextField enterIbanTextField;

  @NonNull
  public final Toolbar toolbar;

  /**
   * Reachable only through bind, once all three lookups have returned non-null views.
   */
  private ViewEnterIbanBinding(@NonNull LinearLayout rootView, @NonNull Button enterIbanContinueButton, @NonNull IbanTextField enterIbanTextField, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.enterIbanContinueButton = enterIbanContinueButton;
    this.enterIbanTextField = enterIbanTextField;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewEnterIbanBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewEnterIbanBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false returns the new root. When attachToParent is true the root is
    // added to parent next, which needs parent to be non-null.
    View root = inflater.inflate(R.layout.view_enter_iban, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewEnterIbanBinding bind(@NonNull View rootView) {
    int id;
    // A null from any lookup jumps past the return to the throw, with id set to the lookup that
    // failed.
    missingId: {
      id = R.id.enter_iban_continue_button;
      Button enterIbanContinueButton = ViewBindings.findChildViewById(rootView, id);
      if (enterIbanContinueButton == null) {
        break missingId;
      }

      id = R.id.enter_iban_text_field;
      IbanTextField enterIbanTextField = ViewBindings.findChildViewById(rootView, id);
      if (enterIbanTextField == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      return new ViewEnterIbanBinding((LinearLayout) rootView, enterIbanContinueButton, enterIbanTextField, toolbar);
    }
    // Example: without the toolbar, the button and field are found and id is R.id.toolbar. The
    // message then ends with a name like package:id/toolbar.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

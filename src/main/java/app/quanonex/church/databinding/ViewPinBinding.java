/*
 * Binds the PIN screen layout, a LinearLayout root holding a toolbar, title, description and error
 * text views, a PinField, a NumericKeyboard and a forgot-PIN button. inflate creates the layout,
 * attaches it to a parent on request, and passes the root to bind. bind resolves the seven
 * children one after another and constructs the binding only after all seven are found. The first
 * lookup that fails stops the sequence and raises a NullPointerException naming that id. The
 * binding keeps only these final view references.
 */
package app.quanonex.church.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.quanonex.church.R;
import app.quanonex.church.common.ui.NumericKeyboard;
import app.quanonex.church.common.ui.PinField;

/**
 * Class used to access views easier.
 */
@SuppressWarnings("all")
public final class ViewPinBinding implements ViewBinding {
  /**
   * Not public; getRoot returns it typed as LinearLayout, the type bind casts the root to.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView pinDescriptionTextView;

  @NonNull
  public final TextView pinErrorTextView;

  @NonNull
  public final PinField pinField;

  @NonNull
  public final Button pinForgotPinButton;

  @NonNull
  public final NumericKeyboard pinNumericKeyboard;

  @NonNull
  public final TextView pinTitleTextView;

  @NonNull
  public final Toolbar toolbar;

  private ViewPinBinding(@NonNull LinearLayout rootView, @NonNull TextView pinDescriptionTextView, @NonNull TextView pinErrorTextView, @NonNull PinField pinField, @NonNull Button pinForgotPinButton, @NonNull NumericKeyboard pinNumericKeyboard, @NonNull TextView pinTitleTextView, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.pinDescriptionTextView = pinDescriptionTextView;
    this.pinErrorTextView = pinErrorTextView;
    this.pinField = pinField;
    this.pinForgotPinButton = pinForgotPinButton;
    this.pinNumericKeyboard = pinNumericKeyboard;
    this.pinTitleTextView = pinTitleTextView;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewPinBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root gets no parent-derived layout params and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewPinBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so inflate returns the layout root; the parent is used only to build
    // suitable layout params.
    View root = inflater.inflate(R.layout.view_pin, parent, false);
    // A true attachToParent needs a non-null parent, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewPinBinding bind(@NonNull View rootView) {
    int id;
    // Seven lookups run in alphabetical order of the field names, each overwriting id before its
    // null check, so a break leaves id naming the failed view.
    missingId: {
      id = R.id.pin_description_text_view;
      TextView pinDescriptionTextView = ViewBindings.findChildViewById(rootView, id);
      if (pinDescriptionTextView == null) {
        break missingId;
      }

      id = R.id.pin_error_text_view;
      TextView pinErrorTextView = ViewBindings.findChildViewById(rootView, id);
      if (pinErrorTextView == null) {
        break missingId;
      }

      id = R.id.pin_field;
      // PinField is a custom view; if the view with this id is of another class, the generic
      // lookup's assignment throws ClassCastException rather than reaching the null check.
      PinField pinField = ViewBindings.findChildViewById(rootView, id);
      if (pinField == null) {
        break missingId;
      }

      id = R.id.pin_forgot_pin_button;
      Button pinForgotPinButton = ViewBindings.findChildViewById(rootView, id);
      if (pinForgotPinButton == null) {
        break missingId;
      }

      id = R.id.pin_numeric_keyboard;
      // The same ClassCastException applies if this id belongs to something other than a
      // NumericKeyboard.
      NumericKeyboard pinNumericKeyboard = ViewBindings.findChildViewById(rootView, id);
      if (pinNumericKeyboard == null) {
        break missingId;
      }

      id = R.id.pin_title_text_view;
      TextView pinTitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (pinTitleTextView == null) {
        break missingId;
      }

      // R.id.toolbar is a general id, but the search is confined to rootView's subtree, so it
      // finds the toolbar inside this layout.
      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // Requires the root to be a LinearLayout; another root type throws ClassCastException here.
      return new ViewPinBinding((LinearLayout) rootView, pinDescriptionTextView, pinErrorTextView, pinField, pinForgotPinButton, pinNumericKeyboard, pinTitleTextView, toolbar);
    }
    // Example: if the six earlier lookups succeed and the toolbar is absent, id equals
    // R.id.toolbar and the message ends in id/toolbar.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds the views of the view_update_app layout: a close image button, title and message text
 * views, and a continue button. inflate builds the layout, attaches it only when asked, and passes
 * the root to bind. bind resolves the four children in order and throws on the first one it cannot
 * find, so a returned binding always has all four views.
 */
package app.quanonex.church.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.quanonex.church.R;

import com.google.android.material.textview.MaterialTextView;

/**
 * Class used to access views easier.
 */
@SuppressWarnings("all")
public final class ViewUpdateAppBinding implements ViewBinding {
  /**
   * Returned by getRoot. It comes from the cast in bind, so this layout's root has to be a
   * LinearLayout or bind throws a ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * An ImageButton, which shows an image rather than text, unlike the continue button below.
   */
  @NonNull
  public final ImageButton appUpdateCloseButton;

  /**
   * Material text views here, so bind's lookups expect that type for both the title and the
   * message.
   */
  @NonNull
  public final MaterialTextView appUpdateTitleTextView;

  @NonNull
  public final MaterialTextView appUpdateMessageTextView;

  @NonNull
  public final Button appUpdateContinueButton;

  private ViewUpdateAppBinding(@NonNull LinearLayout rootView,
      @NonNull ImageButton appUpdateCloseButton,
      @NonNull MaterialTextView appUpdateTitleTextView,
      @NonNull MaterialTextView appUpdateMessageTextView,
      @NonNull Button appUpdateContinueButton) {
    this.rootView = rootView;
    this.appUpdateCloseButton = appUpdateCloseButton;
    this.appUpdateTitleTextView = appUpdateTitleTextView;
    this.appUpdateMessageTextView = appUpdateMessageTextView;
    this.appUpdateContinueButton = appUpdateContinueButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewUpdateAppBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewUpdateAppBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is not forwarded to the inflater, so the returned View is always the layout's
    // root. A true flag with a null parent fails at addView.
    View root = inflater.inflate(R.layout.view_update_app, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewUpdateAppBinding bind(@NonNull View rootView) {
    int id;
    // A lookup that returns null breaks out of this labeled block with id still set to that
    // lookup's id. For example, a missing message view stops after two successful lookups and
    // reports the resource of R.id.app_update_message_text_view.
    missingId: {
      id = R.id.app_update_close_button;
      ImageButton appUpdateCloseButton = ViewBindings.findChildViewById(rootView, id);
      if (appUpdateCloseButton == null) {
        break missingId;
      }

      id = R.id.app_update_title_text_view;
      MaterialTextView appUpdateTitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (appUpdateTitleTextView == null) {
        break missingId;
      }

      id = R.id.app_update_message_text_view;
      MaterialTextView appUpdateMessageTextView = ViewBindings.findChildViewById(rootView, id);
      if (appUpdateMessageTextView == null) {
        break missingId;
      }

      id = R.id.app_update_continue_button;
      Button appUpdateContinueButton = ViewBindings.findChildViewById(rootView, id);
      if (appUpdateContinueButton == null) {
        break missingId;
      }

      // Built only after all four lookups succeed. The constructor is private, so no other path
      // creates an instance.
      return new ViewUpdateAppBinding((LinearLayout) rootView, appUpdateCloseButton, appUpdateTitleTextView, appUpdateMessageTextView, appUpdateContinueButton);
    }
    // The resource name of the missing id goes into a NullPointerException, so a layout that lacks
    // a view fails as soon as it is bound.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

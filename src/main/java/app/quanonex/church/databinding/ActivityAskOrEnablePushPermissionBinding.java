/*
 * Gives typed access to the four required child views of the
 * activity_ask_or_enable_push_permission layout, whose root is a LinearLayout. Both inflate
 * overloads end in bind, which checks the children in a fixed order and either builds the binding
 * or throws for the first id it cannot find, so an instance always holds non-null views.
 */
package app.quanonex.church.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.quanonex.church.R;

/**
 * Class used to access views easier.
 */
@SuppressWarnings("all")
public final class ActivityAskOrEnablePushPermissionBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout askForPushPermissionContainerView;

  @NonNull
  public final Button askOrEnablePushPermissionContinueButton;

  @NonNull
  public final LinearLayout askPushPermissionNotificationView;

  @NonNull
  public final LinearLayout enablePushPermissionContainerView;

  private ActivityAskOrEnablePushPermissionBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout askForPushPermissionContainerView,
      @NonNull Button askOrEnablePushPermissionContinueButton,
      @NonNull LinearLayout askPushPermissionNotificationView,
      @NonNull LinearLayout enablePushPermissionContainerView) {
    this.rootView = rootView;
    this.askForPushPermissionContainerView = askForPushPermissionContainerView;
    this.askOrEnablePushPermissionContinueButton = askOrEnablePushPermissionContinueButton;
    this.askPushPermissionNotificationView = askPushPermissionNotificationView;
    this.enablePushPermissionContainerView = enablePushPermissionContainerView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAskOrEnablePushPermissionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAskOrEnablePushPermissionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches, so bind always receives the layout's own root; a non-null parent
    // still turns the root's layout_ attributes into layout params.
    View root = inflater.inflate(R.layout.activity_ask_or_enable_push_permission, parent, false);
    if (attachToParent) {
      // A true attachToParent needs a non-null parent, or this call throws a NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAskOrEnablePushPermissionBinding bind(@NonNull View rootView) {
    // Each lookup stores its id here first, so after a break this holds the id that was not found.
    int id;
    missingId: {
      id = R.id.ask_for_push_permission_container_view;
      LinearLayout askForPushPermissionContainerView = ViewBindings.findChildViewById(rootView, id);
      if (askForPushPermissionContainerView == null) {
        // Leaves the labelled block, skipping the constructor call and reaching the throw below.
        break missingId;
      }

      id = R.id.ask_or_enable_push_permission_continue_button;
      Button askOrEnablePushPermissionContinueButton = ViewBindings.findChildViewById(rootView, id);
      if (askOrEnablePushPermissionContinueButton == null) {
        break missingId;
      }

      id = R.id.ask_push_permission_notification_view;
      LinearLayout askPushPermissionNotificationView = ViewBindings.findChildViewById(rootView, id);
      if (askPushPermissionNotificationView == null) {
        break missingId;
      }

      id = R.id.enable_push_permission_container_view;
      LinearLayout enablePushPermissionContainerView = ViewBindings.findChildViewById(rootView, id);
      if (enablePushPermissionContainerView == null) {
        break missingId;
      }

      // The unchecked cast throws ClassCastException if the root view is not a LinearLayout.
      return new ActivityAskOrEnablePushPermissionBinding((LinearLayout) rootView, askForPushPermissionContainerView, askOrEnablePushPermissionContinueButton, askPushPermissionNotificationView, enablePushPermissionContainerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // getResourceName gives the package:type/entry form, so the message ends in something like
    // id/ask_push_permission_notification_view and names the missing view.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

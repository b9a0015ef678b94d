/*
 * Gives typed access to the notification settings layout: a CoordinatorLayout root that contains
 * an EasyRecyclerView and a SwipeRefreshLayout. Either inflate creates the layout and forwards its
 * root to bind, or bind is called on an existing root. bind finds both children by id and returns
 * an instance only when both exist; otherwise it throws a NullPointerException that names the
 * missing id. No state is kept beyond the three final view references set in the private
 * constructor.
 */
package app.quanonex.church.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.quanonex.church.R;
import app.quanonex.church.common.ui.recyclerview.EasyRecyclerView;

/**
 * Typed view references for the view_notification_settings layout.
 */
public final class ViewNotificationSettingsBinding implements ViewBinding {
  /**
   * Private and returned through getRoot typed as CoordinatorLayout, matching the cast in bind.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final EasyRecyclerView notificationSettingsRecyclerView;

  @NonNull
  public final SwipeRefreshLayout notificationSettingsSwipeRefreshLayout;

  private ViewNotificationSettingsBinding(@NonNull CoordinatorLayout rootView,
      @NonNull EasyRecyclerView notificationSettingsRecyclerView,
      @NonNull SwipeRefreshLayout notificationSettingsSwipeRefreshLayout) {
    this.rootView = rootView;
    this.notificationSettingsRecyclerView = notificationSettingsRecyclerView;
    this.notificationSettingsSwipeRefreshLayout = notificationSettingsSwipeRefreshLayout;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewNotificationSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root is neither attached nor given layout params from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewNotificationSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent lets the inflater create layout params for it, while attachToRoot false
    // keeps the return value as the layout root rather than the parent.
    View root = inflater.inflate(R.layout.view_notification_settings, parent, false);
    // parent must be non-null whenever attachToParent is true, because addView is invoked on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewNotificationSettingsBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The recycler view is looked up before the swipe refresh layout, so if both are missing the
      // exception names the recycler view.
      id = R.id.notificationSettingsRecyclerView;
      // If a view with this id exists but is not an EasyRecyclerView, the generic lookup's
      // assignment throws ClassCastException.
      EasyRecyclerView notificationSettingsRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (notificationSettingsRecyclerView == null) {
        break missingId;
      }

      id = R.id.notificationSettingsSwipeRefreshLayout;
      SwipeRefreshLayout notificationSettingsSwipeRefreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (notificationSettingsSwipeRefreshLayout == null) {
        break missingId;
      }

      // The cast requires the root of the layout to be a CoordinatorLayout.
      return new ViewNotificationSettingsBinding((CoordinatorLayout) rootView,
          notificationSettingsRecyclerView, notificationSettingsSwipeRefreshLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The exception is thrown instead of returning null, so callers never receive a partly bound
    // instance.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Exposes the main layout, view_main: a LinearLayout root with a bottom navigation view, the
 * FrameLayout around it, a content FrameLayout and a content CoordinatorLayout. inflate builds the
 * tree, optionally adds it to a parent, and passes the root to bind. bind looks up the four IDs in
 * order and builds the binding only when all are present. Any missing view stops bind with a
 * NullPointerException that names its ID.
 */
package app.quanonex.church.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.quanonex.church.R;

import com.google.android.material.bottomnavigation.BottomNavigationView;

/**
 * Class used to access views easier.
 */
@SuppressWarnings("all")
public final class ViewMainBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The container and the navigation view inside it are bound by separate IDs, so each can be
   * changed without touching the other.
   */
  @NonNull
  public final FrameLayout bottomNavigationContainer;

  @NonNull
  public final BottomNavigationView bottomNavigationView;

  /**
   * Bound via the app's R.id.content, imported from app.quanonex.church.R, which is not
   * android.R.id.content.
   */
  @NonNull
  public final FrameLayout content;

  @NonNull
  public final CoordinatorLayout contentCoordinator;

  private ViewMainBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout bottomNavigationContainer,
      @NonNull BottomNavigationView bottomNavigationView,
      @NonNull FrameLayout content,
      @NonNull CoordinatorLayout contentCoordinator) {
    this.rootView = rootView;
    this.bottomNavigationContainer = bottomNavigationContainer;
    this.bottomNavigationView = bottomNavigationView;
    this.content = content;
    this.contentCoordinator = contentCoordinator;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so the return value is the layout root; attaching is a separate step
    // below.
    View root = inflater.inflate(R.layout.view_main, parent, false);
    // parent has to be non-null when attachToParent is true, or addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewMainBinding bind(@NonNull View rootView) {
    int id;
    // Checks run container, navigation view, content, coordinator; with several views missing, the
    // earliest in this order is the one reported.
    missingId: {
      id = R.id.bottom_navigation_container;
      FrameLayout bottomNavigationContainer = ViewBindings.findChildViewById(rootView, id);
      if (bottomNavigationContainer == null) {
        break missingId;
      }

      id = R.id.bottom_navigation_view;
      BottomNavigationView bottomNavigationView = ViewBindings.findChildViewById(rootView, id);
      if (bottomNavigationView == null) {
        break missingId;
      }

      id = R.id.content;
      FrameLayout content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      id = R.id.content_coordinator;
      CoordinatorLayout contentCoordinator = ViewBindings.findChildViewById(rootView, id);
      if (contentCoordinator == null) {
        break missingId;
      }

      // The root must be a LinearLayout or this cast throws ClassCastException.
      return new ViewMainBinding((LinearLayout) rootView, bottomNavigationContainer, bottomNavigationView, content, contentCoordinator);
    }
    // id holds the ID that failed, so its resource name is the one in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

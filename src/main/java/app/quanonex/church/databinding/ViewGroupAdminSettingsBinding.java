/*
 * Exposes the two SwitchCompat views of the view_group_admin_settings layout and its
 * CoordinatorLayout root. The inflate overloads inflate the layout without attaching, add the root
 * to a parent when asked, and call bind. bind finds the restricted switch and then the start
 * switch by ID, and only when both exist does it build the binding. A missing switch ends bind
 * with a NullPointerException that names it.
 */
package app.quanonex.church.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.quanonex.church.R;

/**
 * Typed view references for the view_group_admin_settings layout.
 */
public final class ViewGroupAdminSettingsBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final SwitchCompat groupAdminSettingsRestrictedSwitch;

  @NonNull
  public final SwitchCompat groupAdminSettingsStartSwitch;

  /**
   * The two switches share a type, so swapping these arguments would still compile but put each
   * switch under the wrong field name.
   */
  private ViewGroupAdminSettingsBinding(@NonNull CoordinatorLayout rootView,
      @NonNull SwitchCompat groupAdminSettingsRestrictedSwitch,
      @NonNull SwitchCompat groupAdminSettingsStartSwitch) {
    this.rootView = rootView;
    this.groupAdminSettingsRestrictedSwitch = groupAdminSettingsRestrictedSwitch;
    this.groupAdminSettingsStartSwitch = groupAdminSettingsStartSwitch;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewGroupAdminSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewGroupAdminSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With a null parent the root gets no layout parameters from a parent; with a non-null one,
    // parent provides them without attaching yet.
    View root = inflater.inflate(R.layout.view_group_admin_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewGroupAdminSettingsBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in field order; the restricted switch is checked first, so if both are missing
    // its ID is the one reported.
    missingId: {
      id = R.id.groupAdminSettingsRestrictedSwitch;
      SwitchCompat groupAdminSettingsRestrictedSwitch = ViewBindings.findChildViewById(rootView, id);
      if (groupAdminSettingsRestrictedSwitch == null) {
        break missingId;
      }

      id = R.id.groupAdminSettingsStartSwitch;
      SwitchCompat groupAdminSettingsStartSwitch = ViewBindings.findChildViewById(rootView, id);
      if (groupAdminSettingsStartSwitch == null) {
        break missingId;
      }

      // The root must be a CoordinatorLayout; the cast throws ClassCastException for any other
      // root type.
      return new ViewGroupAdminSettingsBinding((CoordinatorLayout) rootView,
          groupAdminSettingsRestrictedSwitch, groupAdminSettingsStartSwitch);
    }
    // Example: with the start switch absent, id is R.id.groupAdminSettingsStartSwitch when control
    // arrives here, and its resource name ends up in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

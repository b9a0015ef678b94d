/*
 * Binds the view_group_member_list layout, keeping its CoordinatorLayout root and three
 * descendants: a progress bar, a recycler view and a search text field. The inflate overloads
 * inflate the layout without attaching, attach the root to a parent if asked, and hand it to bind.
 * bind checks each ID in order and only then constructs the binding, so no field is left null. The
 * first ID not found is reported by name in a NullPointerException.
 */
package app.quanonex.church.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.quanonex.church.R;
import app.quanonex.church.common.ui.TextField;
import app.quanonex.church.common.ui.recyclerview.EasyRecyclerView;

/**
 * Typed view references for the view_group_member_list layout.
 */
public final class ViewGroupMemberListBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final ProgressBar groupMemberListActivityIndicator;

  @NonNull
  public final EasyRecyclerView groupMemberListRecyclerView;

  @NonNull
  public final TextField groupMemberListSearchTextField;

  /**
   * Private, so the only way to obtain a binding is through bind, which has already checked that
   * each argument was found.
   */
  private ViewGroupMemberListBinding(@NonNull CoordinatorLayout rootView,
      @NonNull ProgressBar groupMemberListActivityIndicator,
      @NonNull EasyRecyclerView groupMemberListRecyclerView,
      @NonNull TextField groupMemberListSearchTextField) {
    this.rootView = rootView;
    this.groupMemberListActivityIndicator = groupMemberListActivityIndicator;
    this.groupMemberListRecyclerView = groupMemberListRecyclerView;
    this.groupMemberListSearchTextField = groupMemberListSearchTextField;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewGroupMemberListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewGroupMemberListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The false flag makes inflate return the new root rather than parent; parent still supplies
    // layout parameters when given.
    View root = inflater.inflate(R.layout.view_group_member_list, parent, false);
    // Needs a non-null parent when attachToParent is true, or addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewGroupMemberListBinding bind(@NonNull View rootView) {
    int id;
    // The activity indicator is checked first; if it and the recycler view are both missing, only
    // the indicator's ID is reported.
    missingId: {
      id = R.id.groupMemberListActivityIndicator;
      ProgressBar groupMemberListActivityIndicator = ViewBindings.findChildViewById(rootView, id);
      if (groupMemberListActivityIndicator == null) {
        break missingId;
      }

      id = R.id.groupMemberListRecyclerView;
      EasyRecyclerView groupMemberListRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (groupMemberListRecyclerView == null) {
        break missingId;
      }

      id = R.id.groupMemberListSearchTextField;
      TextField groupMemberListSearchTextField = ViewBindings.findChildViewById(rootView, id);
      if (groupMemberListSearchTextField == null) {
        break missingId;
      }

      // The root must be a CoordinatorLayout or the cast throws ClassCastException.
      return new ViewGroupMemberListBinding((CoordinatorLayout) rootView,
          groupMemberListActivityIndicator, groupMemberListRecyclerView,
          groupMemberListSearchTextField);
    }
    // id is still the ID whose lookup returned null, so its resource name goes into the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds the view_add_group_member layout: a CoordinatorLayout root containing a progress bar, an
 * EasyRecyclerView and a TextField for search. inflate creates the tree and passes its root to
 * bind. bind finds the three children in that order and either returns the binding or throws
 * naming the first id it could not find.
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
 * Typed view references for the view_add_group_member layout.
 */
public final class ViewAddGroupMemberBinding implements ViewBinding {
  /**
   * Private; getRoot returns it typed as CoordinatorLayout, matching the cast in bind.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final ProgressBar addGroupMemberActivityIndicator;

  @NonNull
  public final EasyRecyclerView addGroupMemberRecyclerView;

  /**
   * TextField is a project type; the lookup result is cast to it on assignment, so another view
   * class under this id throws ClassCastException.
   */
  @NonNull
  public final TextField addGroupMemberSearchTextField;

  /**
   * Private, so every instance comes from bind with all three children already found.
   */
  private ViewAddGroupMemberBinding(@NonNull CoordinatorLayout rootView,
      @NonNull ProgressBar addGroupMemberActivityIndicator,
      @NonNull EasyRecyclerView addGroupMemberRecyclerView,
      @NonNull TextField addGroupMemberSearchTextField) {
    this.rootView = rootView;
    this.addGroupMemberActivityIndicator = addGroupMemberActivityIndicator;
    this.addGroupMemberRecyclerView = addGroupMemberRecyclerView;
    this.addGroupMemberSearchTextField = addGroupMemberSearchTextField;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewAddGroupMemberBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewAddGroupMemberBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the root itself; attaching happens below only when requested.
    View root = inflater.inflate(R.layout.view_add_group_member, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewAddGroupMemberBinding bind(@NonNull View rootView) {
    int id;
    // The block is left early by the first failed lookup. For example, a missing recycler view
    // means the search field is never looked up and id stays R.id.addGroupMemberRecyclerView.
    missingId: {
      id = R.id.addGroupMemberActivityIndicator;
      ProgressBar addGroupMemberActivityIndicator = ViewBindings.findChildViewById(rootView, id);
      if (addGroupMemberActivityIndicator == null) {
        break missingId;
      }

      id = R.id.addGroupMemberRecyclerView;
      EasyRecyclerView addGroupMemberRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (addGroupMemberRecyclerView == null) {
        break missingId;
      }

      id = R.id.addGroupMemberSearchTextField;
      TextField addGroupMemberSearchTextField = ViewBindings.findChildViewById(rootView, id);
      if (addGroupMemberSearchTextField == null) {
        break missingId;
      }

      // The root must be a CoordinatorLayout or this cast throws ClassCastException.
      return new ViewAddGroupMemberBinding((CoordinatorLayout) rootView,
          addGroupMemberActivityIndicator, addGroupMemberRecyclerView,
          addGroupMemberSearchTextField);
    }
    // Runs only after a break; the message carries the resource name of the missing id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Collects the three child views of the page_approved_user_list layout under a FrameLayout root:
 * an ApprovedUserListRecyclerView, a BetterSwipeRefreshLayout and a view typed only as View. Both
 * inflate overloads delegate to bind, which finds each child by id. A binding is created only once
 * all three are present.
 */
package app.quanonex.church.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.quanonex.church.common.ui.BetterSwipeRefreshLayout;
import app.quanonex.church.user.approvedusers.ApprovedUserListRecyclerView;
import app.quanonex.church.R;

/**
 * Typed view references for the page_approved_user_list layout.
 */
public final class PageApprovedUserListBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ApprovedUserListRecyclerView approvedUserListPageRecyclerView;

  @NonNull
  public final BetterSwipeRefreshLayout approvedUserListPageSwipeToRefreshLayout;

  /**
   * Typed as plain View, so a view of any class under this id passes the lookup without a cast
   * failure.
   */
  @NonNull
  public final View fakeToolbarForElevation;

  private PageApprovedUserListBinding(@NonNull FrameLayout rootView, @NonNull ApprovedUserListRecyclerView approvedUserListPageRecyclerView, @NonNull BetterSwipeRefreshLayout approvedUserListPageSwipeToRefreshLayout, @NonNull View fakeToolbarForElevation) {
    this.rootView = rootView;
    this.approvedUserListPageRecyclerView = approvedUserListPageRecyclerView;
    this.approvedUserListPageSwipeToRefreshLayout = approvedUserListPageSwipeToRefreshLayout;
    this.fakeToolbarForElevation = fakeToolbarForElevation;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PageApprovedUserListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PageApprovedUserListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the inflater from attaching, while the parent still provides layout params. When
    // attachToParent is true, addView below does the attaching and requires parent to be non-null.
    View root = inflater.inflate(R.layout.page_approved_user_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PageApprovedUserListBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.approvedUserListPageRecyclerView;
      // The generic lookup result is cast to the recycler view subclass on assignment, so a view
      // of another class under this id throws ClassCastException instead of breaking out.
      ApprovedUserListRecyclerView approvedUserListPageRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (approvedUserListPageRecyclerView == null) {
        break missingId;
      }

      id = R.id.approvedUserListPageSwipeToRefreshLayout;
      BetterSwipeRefreshLayout approvedUserListPageSwipeToRefreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (approvedUserListPageSwipeToRefreshLayout == null) {
        break missingId;
      }

      id = R.id.fakeToolbarForElevation;
      View fakeToolbarForElevation = ViewBindings.findChildViewById(rootView, id);
      if (fakeToolbarForElevation == null) {
        break missingId;
      }

      return new PageApprovedUserListBinding((FrameLayout) rootView, approvedUserListPageRecyclerView, approvedUserListPageSwipeToRefreshLayout, fakeToolbarForElevation);
    }
    // Only a break reaches here, with id holding the first id whose view was absent, for example
    // R.id.approvedUserListPageSwipeToRefreshLayout when only the recycler view was found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds the view_giving_history layout: a LinearLayout root holding a progress bar, a recycler
 * view, a SwipeRefreshLayout and a toolbar, each exposed as a non-null field. The inflate
 * overloads create the tree and pass it to bind, which checks the four IDs in order and builds the
 * binding only if every lookup succeeds. Here the SwipeRefreshLayout is a descendant found by ID
 * rather than the root. A missing view causes bind to throw a NullPointerException carrying that
 * view's resource name.
 */
package app.quanonex.church.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.quanonex.church.R;
import app.quanonex.church.common.ui.recyclerview.BetterRecyclerView;

/**
 * Class used to access views easier.
 */
@SuppressWarnings("all")
public final class ViewGivingHistoryBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ProgressBar givingHistoryActivityIndicator;

  @NonNull
  public final BetterRecyclerView givingHistoryRecyclerView;

  /**
   * Unlike in the giving binding, this SwipeRefreshLayout is not the root; it is located by its
   * own ID like any other child.
   */
  @NonNull
  public final SwipeRefreshLayout givingHistorySwipeRefreshLayout;

  @NonNull
  public final Toolbar toolbar;

  private ViewGivingHistoryBinding(@NonNull LinearLayout rootView, @NonNull ProgressBar givingHistoryActivityIndicator, @NonNull BetterRecyclerView givingHistoryRecyclerView, @NonNull SwipeRefreshLayout givingHistorySwipeRefreshLayout, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.givingHistoryActivityIndicator = givingHistoryActivityIndicator;
    this.givingHistoryRecyclerView = givingHistoryRecyclerView;
    this.givingHistorySwipeRefreshLayout = givingHistorySwipeRefreshLayout;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewGivingHistoryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewGivingHistoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflated view, not parent, is what bind receives, because the attach flag passed to
    // inflate is always false.
    View root = inflater.inflate(R.layout.view_giving_history, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewGivingHistoryBinding bind(@NonNull View rootView) {
    int id;
    // findChildViewById looks through the root's descendants at any depth, so nested views are
    // found wherever they sit under the root, but the root view itself is not matched.
    missingId: {
      id = R.id.giving_history_activity_indicator;
      ProgressBar givingHistoryActivityIndicator = ViewBindings.findChildViewById(rootView, id);
      if (givingHistoryActivityIndicator == null) {
        break missingId;
      }

      id = R.id.giving_history_recycler_view;
      BetterRecyclerView givingHistoryRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (givingHistoryRecyclerView == null) {
        break missingId;
      }

      id = R.id.giving_history_swipe_refresh_layout;
      SwipeRefreshLayout givingHistorySwipeRefreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (givingHistorySwipeRefreshLayout == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The root must be a LinearLayout or this cast throws ClassCastException.
      return new ViewGivingHistoryBinding((LinearLayout) rootView, givingHistoryActivityIndicator, givingHistoryRecyclerView, givingHistorySwipeRefreshLayout, toolbar);
    }
    // Converts the failing numeric ID into its resource name so the message reads as a layout ID
    // rather than a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Wraps the view_discover layout in a binding with a typed field per child: a FrameLayout root
 * containing a swipe-to-refresh container, a recycler view and a share button. Inflation and
 * binding are split. inflate builds the hierarchy and optionally attaches it, then bind finds each
 * child by id in the order refresh layout, recycler view, share button. It fails fast on the first
 * one absent.
 */
package app.quanonex.church.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.quanonex.church.common.ui.BetterSwipeRefreshLayout;
import app.quanonex.church.common.ui.recyclerview.BetterRecyclerView;
import app.quanonex.church.R;

/**
 * Typed view references for the view_discover layout.
 */
public final class ViewDiscoverBinding implements ViewBinding {
  /**
   * Kept apart from the public children so getRoot can return the concrete FrameLayout type.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final BetterSwipeRefreshLayout discoverSwipeRefreshLayout;

  @NonNull
  public final BetterRecyclerView discoverRecyclerView;

  @NonNull
  public final ImageButton discoverShareButton;

  private ViewDiscoverBinding(@NonNull FrameLayout rootView, @NonNull BetterSwipeRefreshLayout discoverSwipeRefreshLayout, @NonNull BetterRecyclerView discoverRecyclerView, @NonNull ImageButton discoverShareButton) {
    this.rootView = rootView;
    this.discoverSwipeRefreshLayout = discoverSwipeRefreshLayout;
    this.discoverRecyclerView = discoverRecyclerView;
    this.discoverShareButton = discoverShareButton;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewDiscoverBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent, so the root's layout_ attributes are not applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewDiscoverBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Never asks the inflater to attach. Inflating with attach true would return the parent
    // instead of the inflated root, and bind needs the root. A true attachToParent requires a
    // non-null parent for the addView below.
    View root = inflater.inflate(R.layout.view_discover, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewDiscoverBinding bind(@NonNull View rootView) {
    int id;
    // Any null lookup breaks out of this block to the throw below. Reaching the return means all
    // three children were found.
    missingId: {
      id = R.id.discoverSwipeRefreshLayout;
      BetterSwipeRefreshLayout discoverSwipeRefreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (discoverSwipeRefreshLayout == null) {
        break missingId;
      }

      id = R.id.discoverRecyclerView;
      BetterRecyclerView discoverRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (discoverRecyclerView == null) {
        break missingId;
      }

      id = R.id.discoverShareButton;
      ImageButton discoverShareButton = ViewBindings.findChildViewById(rootView, id);
      if (discoverShareButton == null) {
        break missingId;
      }

      // A ClassCastException here means the layout's root is not a FrameLayout.
      return new ViewDiscoverBinding((FrameLayout) rootView, discoverSwipeRefreshLayout, discoverRecyclerView, discoverShareButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

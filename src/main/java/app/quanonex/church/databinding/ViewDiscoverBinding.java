package app.quanonex.church.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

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
  @NonNull
  private final BetterSwipeRefreshLayout rootView;

  @NonNull
  public final BetterSwipeRefreshLayout discoverSwipeRefreshLayout;

  @NonNull
  public final BetterRecyclerView discoverRecyclerView;

  private ViewDiscoverBinding(@NonNull BetterSwipeRefreshLayout rootView, @NonNull BetterSwipeRefreshLayout discoverSwipeRefreshLayout, @NonNull BetterRecyclerView discoverRecyclerView) {
    this.rootView = rootView;
    this.discoverSwipeRefreshLayout = discoverSwipeRefreshLayout;
    this.discoverRecyclerView = discoverRecyclerView;
  }

  @Override
  @NonNull
  public BetterSwipeRefreshLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewDiscoverBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewDiscoverBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_discover, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewDiscoverBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // This view is the root itself.
      BetterSwipeRefreshLayout discoverSwipeRefreshLayout = (BetterSwipeRefreshLayout) rootView;

      id = R.id.discoverRecyclerView;
      BetterRecyclerView discoverRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (discoverRecyclerView == null) {
        break missingId;
      }

      return new ViewDiscoverBinding((BetterSwipeRefreshLayout) rootView, discoverSwipeRefreshLayout, discoverRecyclerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

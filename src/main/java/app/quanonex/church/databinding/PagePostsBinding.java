/*
 * Provides typed access to the page_posts layout, whose LinearLayout root holds a Button, a
 * TextView, a BetterRecyclerView and a BetterSwipeRefreshLayout. Callers get an instance from
 * inflate or bind. bind resolves the four children by id in a fixed order and throws as soon as
 * one is absent, so the public fields are never null.
 */
package app.quanonex.church.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.quanonex.church.common.ui.BetterSwipeRefreshLayout;
import app.quanonex.church.common.ui.recyclerview.BetterRecyclerView;
import app.quanonex.church.R;

/**
 * Typed view references for the page_posts layout.
 */
public final class PagePostsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button postsPageCreatePostButton;

  @NonNull
  public final TextView postsPageEmptyTextView;

  @NonNull
  public final BetterRecyclerView postsPageRecyclerView;

  @NonNull
  public final BetterSwipeRefreshLayout postsPageSwipeRefreshLayout;

  private PagePostsBinding(@NonNull LinearLayout rootView, @NonNull Button postsPageCreatePostButton, @NonNull TextView postsPageEmptyTextView, @NonNull BetterRecyclerView postsPageRecyclerView, @NonNull BetterSwipeRefreshLayout postsPageSwipeRefreshLayout) {
    this.rootView = rootView;
    this.postsPageCreatePostButton = postsPageCreatePostButton;
    this.postsPageEmptyTextView = postsPageEmptyTextView;
    this.postsPageRecyclerView = postsPageRecyclerView;
    this.postsPageSwipeRefreshLayout = postsPageSwipeRefreshLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Typed as LinearLayout rather than View, narrowing the return type of ViewBinding.getRoot.
    return rootView;
  }

  @NonNull
  public static PagePostsBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflating with no parent and no attachment; the root's layout_ attributes are then
    // not applied as layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PagePostsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false because with true LayoutInflater returns the parent instead of the
    // inflated root, and bind would then search the wrong view. Attaching by hand with addView
    // needs parent to be non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.page_posts, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PagePostsBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Lookups start with the create button; if it is absent, id stays
      // R.id.postsPageCreatePostButton and none of the other three ids are searched.
      id = R.id.postsPageCreatePostButton;
      Button postsPageCreatePostButton = ViewBindings.findChildViewById(rootView, id);
      if (postsPageCreatePostButton == null) {
        break missingId;
      }

      id = R.id.postsPageEmptyTextView;
      TextView postsPageEmptyTextView = ViewBindings.findChildViewById(rootView, id);
      if (postsPageEmptyTextView == null) {
        break missingId;
      }

      id = R.id.postsPageRecyclerView;
      BetterRecyclerView postsPageRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (postsPageRecyclerView == null) {
        break missingId;
      }

      id = R.id.postsPageSwipeRefreshLayout;
      BetterSwipeRefreshLayout postsPageSwipeRefreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (postsPageSwipeRefreshLayout == null) {
        break missingId;
      }

      return new PagePostsBinding((LinearLayout) rootView, postsPageCreatePostButton, postsPageEmptyTextView, postsPageRecyclerView, postsPageSwipeRefreshLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

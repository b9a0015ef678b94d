/*
 * Binds the select_group_list_view layout: a FrameLayout root holding a dismiss view, a list
 * container and a BetterRecyclerView. inflate creates the tree and delegates to bind. bind looks
 * up the three children in a fixed order and returns a binding holding all of them, or throws
 * naming the first absent id.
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

import app.quanonex.church.common.ui.recyclerview.BetterRecyclerView;
import app.quanonex.church.R;

/**
 * Typed view references for the select_group_list_view layout.
 */
public final class SelectGroupListViewBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Typed only as View, so any widget class placed under this id passes the lookup.
   */
  @NonNull
  public final View selectGroupDismissView;

  @NonNull
  public final FrameLayout selectGroupListContainer;

  @NonNull
  public final BetterRecyclerView selectGroupRecyclerview;

  /**
   * Called only from bind, once every child has been found.
   */
  private SelectGroupListViewBinding(@NonNull FrameLayout rootView, @NonNull View selectGroupDismissView, @NonNull FrameLayout selectGroupListContainer, @NonNull BetterRecyclerView selectGroupRecyclerview) {
    this.rootView = rootView;
    this.selectGroupDismissView = selectGroupDismissView;
    this.selectGroupListContainer = selectGroupListContainer;
    this.selectGroupRecyclerview = selectGroupRecyclerview;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SelectGroupListViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SelectGroupListViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is not forwarded to the inflater; the root is added by hand afterwards, so
    // attachToParent true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.select_group_list_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SelectGroupListViewBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block ends early on the first null lookup and later children are not searched,
    // so each failing call reports one missing id.
    missingId: {
      id = R.id.selectGroupDismissView;
      View selectGroupDismissView = ViewBindings.findChildViewById(rootView, id);
      if (selectGroupDismissView == null) {
        break missingId;
      }

      id = R.id.selectGroupListContainer;
      FrameLayout selectGroupListContainer = ViewBindings.findChildViewById(rootView, id);
      if (selectGroupListContainer == null) {
        break missingId;
      }

      id = R.id.selectGroupRecyclerview;
      // BetterRecyclerView is a project type; the assignment casts the found view to it and throws
      // ClassCastException on a mismatch.
      BetterRecyclerView selectGroupRecyclerview = ViewBindings.findChildViewById(rootView, id);
      if (selectGroupRecyclerview == null) {
        break missingId;
      }

      return new SelectGroupListViewBinding((FrameLayout) rootView, selectGroupDismissView, selectGroupListContainer, selectGroupRecyclerview);
    }
    // id still holds the value set just before the failed lookup. For example, if the dismiss view
    // was found but the list container was not, the message names R.id.selectGroupListContainer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

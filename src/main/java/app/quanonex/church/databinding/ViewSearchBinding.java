/*
 * Gives typed access to the search layout: a LinearLayout root holding a custom SearchView, a
 * RecyclerView and a create-group button. inflate builds the layout and passes its root to bind,
 * or callers bind a root they already have. bind looks up the three children in order and returns
 * an instance only if all are found; otherwise it throws a NullPointerException naming the first
 * missing id. The binding stores only these final references.
 */
package app.quanonex.church.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.quanonex.church.R;
import app.quanonex.church.common.ui.SearchView;

/**
 * Class used to access views easier.
 */
@SuppressWarnings("all")
public final class ViewSearchBinding implements ViewBinding {
  /**
   * Private; getRoot returns it typed as LinearLayout, matching the cast in bind.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final SearchView searchSearchView;

  @NonNull
  public final RecyclerView searchRecyclerView;

  @NonNull
  public final Button searchCreateGroupButton;

  private ViewSearchBinding(@NonNull LinearLayout rootView,
      @NonNull SearchView searchSearchView,
      @NonNull RecyclerView searchRecyclerView,
      @NonNull Button searchCreateGroupButton) {
    this.rootView = rootView;
    this.searchSearchView = searchSearchView;
    this.searchRecyclerView = searchRecyclerView;
    this.searchCreateGroupButton = searchCreateGroupButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewSearchBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached, with no parent to derive layout params from.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only to build layout params; attachToRoot false keeps the returned view
    // as the layout root.
    View root = inflater.inflate(R.layout.view_search, parent, false);
    // parent must be non-null when attachToParent is true, as addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewSearchBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.search_search_view;
      // The field type is the app's own SearchView class, so a view with this id of any other
      // class makes the generic lookup's assignment throw ClassCastException.
      SearchView searchSearchView = ViewBindings.findChildViewById(rootView, id);
      if (searchSearchView == null) {
        break missingId;
      }

      id = R.id.search_recycler_view;
      RecyclerView searchRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (searchRecyclerView == null) {
        break missingId;
      }

      // Looked up last, so the button's id is reported only when the search view and the recycler
      // view were both found.
      id = R.id.search_create_group_button;
      Button searchCreateGroupButton = ViewBindings.findChildViewById(rootView, id);
      if (searchCreateGroupButton == null) {
        break missingId;
      }

      // A root that is not a LinearLayout throws ClassCastException here.
      return new ViewSearchBinding((LinearLayout) rootView, searchSearchView, searchRecyclerView, searchCreateGroupButton);
    }
    // Example: with the recycler view missing, id stays R.id.search_recycler_view and the message
    // ends in id/search_recycler_view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

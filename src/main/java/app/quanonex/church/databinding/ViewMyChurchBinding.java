/*
 * Binds the my-church layout to typed fields: a FrameLayout root that holds a posts page
 * container, a group select button and a group select list. inflate builds the layout, optionally
 * attaches it to a parent, and passes the root to bind. bind resolves the three children in a
 * fixed order and builds the instance only if all three are present; otherwise it throws, naming
 * the first id it could not find. The fields are final and are set once in the private
 * constructor, so an instance holds non-null views from a single view tree.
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

import app.quanonex.church.common.ui.donkey.selectgroup.SelectGroupButtonView;
import app.quanonex.church.common.ui.donkey.selectgroup.SelectGroupListView;
import app.quanonex.church.R;

/**
 * Typed view references for the view_my_church layout.
 */
public final class ViewMyChurchBinding implements ViewBinding {
  /**
   * Kept private and returned by getRoot typed as FrameLayout, the class the root is cast to in
   * bind.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout myChurchPostsPageContainer;

  @NonNull
  public final SelectGroupButtonView myChurchSelectGroupButtonView;

  @NonNull
  public final SelectGroupListView myChurchSelectGroupListView;

  private ViewMyChurchBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout myChurchPostsPageContainer, @NonNull SelectGroupButtonView myChurchSelectGroupButtonView, @NonNull SelectGroupListView myChurchSelectGroupListView) {
    this.rootView = rootView;
    this.myChurchPostsPageContainer = myChurchPostsPageContainer;
    this.myChurchSelectGroupButtonView = myChurchSelectGroupButtonView;
    this.myChurchSelectGroupListView = myChurchSelectGroupListView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewMyChurchBinding inflate(@NonNull LayoutInflater inflater) {
    // Leaves the view detached and without parent-derived layout params; the caller attaches it
    // later.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewMyChurchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent serves only to build layout params; attachToRoot is false so the returned view is
    // the layout root, which bind requires.
    View root = inflater.inflate(R.layout.view_my_church, parent, false);
    // A true attachToParent with a null parent fails here, since addView is called on parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewMyChurchBinding bind(@NonNull View rootView) {
    int id;
    // Falling out of this labeled block by break is the only route to the exception, and id at
    // that point names the failed lookup.
    missingId: {
      id = R.id.myChurchPostsPageContainer;
      FrameLayout myChurchPostsPageContainer = ViewBindings.findChildViewById(rootView, id);
      if (myChurchPostsPageContainer == null) {
        break missingId;
      }

      id = R.id.myChurchSelectGroupButtonView;
      // The lookup is generic, so if a view with this id exists but is not a
      // SelectGroupButtonView, the assignment throws ClassCastException rather than breaking out.
      SelectGroupButtonView myChurchSelectGroupButtonView = ViewBindings.findChildViewById(rootView, id);
      if (myChurchSelectGroupButtonView == null) {
        break missingId;
      }

      id = R.id.myChurchSelectGroupListView;
      SelectGroupListView myChurchSelectGroupListView = ViewBindings.findChildViewById(rootView, id);
      if (myChurchSelectGroupListView == null) {
        break missingId;
      }

      // The root cast requires the layout's top view to be a FrameLayout.
      return new ViewMyChurchBinding((FrameLayout) rootView, myChurchPostsPageContainer, myChurchSelectGroupButtonView, myChurchSelectGroupListView);
    }
    // For example, if only the list view is absent, id still holds
    // R.id.myChurchSelectGroupListView, so the message ends in id/myChurchSelectGroupListView.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

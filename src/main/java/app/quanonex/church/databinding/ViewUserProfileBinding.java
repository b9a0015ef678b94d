/*
 * Binds the views of the view_user_profile layout: a toolbar, an image view, three text views and
 * a BetterRecyclerView. inflate builds the layout and passes the root to bind. bind resolves the
 * six children in order and throws on the first one it cannot find. The caller gets a binding
 * whose fields are all non-null, or an exception; there is no partial binding.
 */
package app.quanonex.church.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.quanonex.church.R;
import app.quanonex.church.common.ui.recyclerview.BetterRecyclerView;

/**
 * Class used to access views easier.
 */
@SuppressWarnings("all")
public final class ViewUserProfileBinding implements ViewBinding {
  /**
   * Exposed through getRoot. It holds bind's argument cast to LinearLayout, so a root of another
   * type makes bind throw a ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final ImageView userProfileImageView;

  @NonNull
  public final TextView userProfileNameTextView;

  @NonNull
  public final TextView userProfileFunctionsTextView;

  @NonNull
  public final TextView userProfileAboutTextView;

  /**
   * Declared as BetterRecyclerView, so the lookup in bind casts the found view to that type.
   */
  @NonNull
  public final BetterRecyclerView userProfileGroupsRecyclerView;

  /**
   * The constructor is private, so bind is the only place that builds an instance.
   */
  private ViewUserProfileBinding(@NonNull LinearLayout rootView,
      @NonNull Toolbar toolbar,
      @NonNull ImageView userProfileImageView,
      @NonNull TextView userProfileNameTextView,
      @NonNull TextView userProfileFunctionsTextView,
      @NonNull TextView userProfileAboutTextView,
      @NonNull BetterRecyclerView userProfileGroupsRecyclerView) {
    this.rootView = rootView;
    this.toolbar = toolbar;
    this.userProfileImageView = userProfileImageView;
    this.userProfileNameTextView = userProfileNameTextView;
    this.userProfileFunctionsTextView = userProfileFunctionsTextView;
    this.userProfileAboutTextView = userProfileAboutTextView;
    this.userProfileGroupsRecyclerView = userProfileGroupsRecyclerView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewUserProfileBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and false. The root is built without parent layout params and is not
    // attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewUserProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, so it returns the layout's own root. When
    // attachToParent is true, the root is added here instead, and a null parent then fails at
    // addView.
    View root = inflater.inflate(R.layout.view_user_profile, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewUserProfileBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out of this block with id still holding the id that was searched
    // for. Views found before the failure are dropped.
    missingId: {
      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.user_profile_image_view;
      ImageView userProfileImageView = ViewBindings.findChildViewById(rootView, id);
      if (userProfileImageView == null) {
        break missingId;
      }

      id = R.id.user_profile_name_text_view;
      TextView userProfileNameTextView = ViewBindings.findChildViewById(rootView, id);
      if (userProfileNameTextView == null) {
        break missingId;
      }

      id = R.id.user_profile_functions_text_view;
      TextView userProfileFunctionsTextView = ViewBindings.findChildViewById(rootView, id);
      if (userProfileFunctionsTextView == null) {
        break missingId;
      }

      id = R.id.user_profile_about_text_view;
      TextView userProfileAboutTextView = ViewBindings.findChildViewById(rootView, id);
      if (userProfileAboutTextView == null) {
        break missingId;
      }

      // The last lookup, so reaching it means the five views before it were found.
      id = R.id.user_profile_groups_recycler_view;
      BetterRecyclerView userProfileGroupsRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (userProfileGroupsRecyclerView == null) {
        break missingId;
      }

      // Runs only when all six lookups have returned non-null views.
      return new ViewUserProfileBinding((LinearLayout) rootView, toolbar, userProfileImageView, userProfileNameTextView, userProfileFunctionsTextView, userProfileAboutTextView, userProfileGroupsRecyclerView);
    }
    // For example, if only the about text view is missing, four lookups pass and the exception
    // names the resource of R.id.user_profile_about_text_view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

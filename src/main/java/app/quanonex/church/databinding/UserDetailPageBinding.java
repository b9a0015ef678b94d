/*
 * Provides typed references to the user_detail_page layout, shown inside a ScrollView root. The
 * page has an image, a name, functions and about texts, a progress bar, a groups title and a
 * groups layout. inflate creates the tree and calls bind. bind resolves the seven children through
 * snake_case ids in field order. It then either returns a binding with every reference set or
 * throws a NullPointerException naming the first missing resource.
 */
package app.quanonex.church.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.quanonex.church.R;

/**
 * Class used to access views easier.
 */
@SuppressWarnings("all")
public final class UserDetailPageBinding implements ViewBinding {
  /**
   * Private; getRoot returns it as a ScrollView, so scroll methods need no cast.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final ImageView userDetailPageImageView;

  @NonNull
  public final TextView userDetailPageNameTextView;

  @NonNull
  public final TextView userDetailPageFunctionsTextView;

  @NonNull
  public final TextView userDetailPageAboutTextView;

  /**
   * Required like every other child; a layout without this ProgressBar makes bind throw.
   */
  @NonNull
  public final ProgressBar userDetailPageActivityIndicator;

  @NonNull
  public final TextView userDetailPageGroupsTitleTextView;

  /**
   * A LinearLayout for the groups section, separate from the groups title text above it.
   */
  @NonNull
  public final LinearLayout userDetailPageGroupsLayout;

  /**
   * Parameters follow the field order, and bind passes the views in the same sequence. Four of
   * them are TextView, so a swap among those would compile unnoticed.
   */
  private UserDetailPageBinding(@NonNull ScrollView rootView,
      @NonNull ImageView userDetailPageImageView,
      @NonNull TextView userDetailPageNameTextView,
      @NonNull TextView userDetailPageFunctionsTextView,
      @NonNull TextView userDetailPageAboutTextView,
      @NonNull ProgressBar userDetailPageActivityIndicator,
      @NonNull TextView userDetailPageGroupsTitleTextView,
      @NonNull LinearLayout userDetailPageGroupsLayout) {
    this.rootView = rootView;
    this.userDetailPageImageView = userDetailPageImageView;
    this.userDetailPageNameTextView = userDetailPageNameTextView;
    this.userDetailPageFunctionsTextView = userDetailPageFunctionsTextView;
    this.userDetailPageAboutTextView = userDetailPageAboutTextView;
    this.userDetailPageActivityIndicator = userDetailPageActivityIndicator;
    this.userDetailPageGroupsTitleTextView = userDetailPageGroupsTitleTextView;
    this.userDetailPageGroupsLayout = userDetailPageGroupsLayout;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static UserDetailPageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UserDetailPageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only; the root is attached afterwards by addView, which
    // needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.user_detail_page, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UserDetailPageBinding bind(@NonNull View rootView) {
    int id;
    // Field names are camelCase while the ids are snake_case, e.g. userDetailPageImageView comes
    // from R.id.user_detail_page_image_view. Searching the layout for one spelling will not find
    // the other.
    missingId: {
      id = R.id.user_detail_page_image_view;
      ImageView userDetailPageImageView = ViewBindings.findChildViewById(rootView, id);
      if (userDetailPageImageView == null) {
        break missingId;
      }

      id = R.id.user_detail_page_name_text_view;
      TextView userDetailPageNameTextView = ViewBindings.findChildViewById(rootView, id);
      if (userDetailPageNameTextView == null) {
        break missingId;
      }

      id = R.id.user_detail_page_functions_text_view;
      TextView userDetailPageFunctionsTextView = ViewBindings.findChildViewById(rootView, id);
      if (userDetailPageFunctionsTextView == null) {
        break missingId;
      }

      id = R.id.user_detail_page_about_text_view;
      TextView userDetailPageAboutTextView = ViewBindings.findChildViewById(rootView, id);
      if (userDetailPageAboutTextView == null) {
        break missingId;
      }

      id = R.id.user_detail_page_activity_indicator;
      // Each lookup's generic result is cast on assignment; a view of another class under this id
      // throws ClassCastException, not a null result.
      ProgressBar userDetailPageActivityIndicator = ViewBindings.findChildViewById(rootView, id);
      if (userDetailPageActivityIndicator == null) {
        break missingId;
      }

      id = R.id.user_detail_page_groups_title_text_view;
      TextView userDetailPageGroupsTitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (userDetailPageGroupsTitleTextView == null) {
        break missingId;
      }

      id = R.id.user_detail_page_groups_layout;
      LinearLayout userDetailPageGroupsLayout = ViewBindings.findChildViewById(rootView, id);
      if (userDetailPageGroupsLayout == null) {
        break missingId;
      }

      // The root must be a ScrollView or this cast throws ClassCastException.
      return new UserDetailPageBinding((ScrollView) rootView, userDetailPageImageView, userDetailPageNameTextView, userDetailPageFunctionsTextView, userDetailPageAboutTextView, userDetailPageActivityIndicator, userDetailPageGroupsTitleTextView, userDetailPageGroupsLayout);
    }
    // id still names the lookup that returned null, e.g. R.id.user_detail_page_groups_layout when
    // only the last child is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

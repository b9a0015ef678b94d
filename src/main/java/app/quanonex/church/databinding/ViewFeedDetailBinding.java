/*
 * Holds typed references to the views of the view_feed_detail layout. Both inflate overloads load
 * that layout and pass the root to bind, which checks the five required ids in field order. It
 * builds the binding only if all of them are found, and otherwise throws a NullPointerException
 * naming the first missing one. The CoordinatorLayout root is reachable only through getRoot; no
 * field exposes it.
 */
package app.quanonex.church.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.quanonex.church.R;
import app.quanonex.church.common.ui.BetterTextView;
import app.quanonex.church.common.ui.FancyDetailView;

/**
 * Class used to access views easier.
 */
@SuppressWarnings("all")
public final class ViewFeedDetailBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final ProgressBar feedDetailActivityIndicator;

  @NonNull
  public final BetterTextView feedDetailDescriptionTextView;

  @NonNull
  public final ConstraintLayout feedDetailNestedScrollViewConstraintLayout;

  /**
   * Declared as plain View, so a view of any class can carry this id without a cast failure.
   */
  @NonNull
  public final View feedDetailRemainingSpaceView;

  /**
   * The id feed_detailfancy_detail_view is looked up exactly as spelled, so renaming it in the
   * layout means changing this lookup too.
   */
  @NonNull
  public final FancyDetailView feedDetailfancyDetailView;

  private ViewFeedDetailBinding(@NonNull CoordinatorLayout rootView,
      @NonNull ProgressBar feedDetailActivityIndicator,
      @NonNull BetterTextView feedDetailDescriptionTextView,
      @NonNull ConstraintLayout feedDetailNestedScrollViewConstraintLayout,
      @NonNull View feedDetailRemainingSpaceView, @NonNull FancyDetailView feedDetailfancyDetailView) {
    this.rootView = rootView;
    this.feedDetailActivityIndicator = feedDetailActivityIndicator;
    this.feedDetailDescriptionTextView = feedDetailDescriptionTextView;
    this.feedDetailNestedScrollViewConstraintLayout = feedDetailNestedScrollViewConstraintLayout;
    this.feedDetailRemainingSpaceView = feedDetailRemainingSpaceView;
    this.feedDetailfancyDetailView = feedDetailfancyDetailView;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewFeedDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewFeedDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false lets the parent supply layout params only; addView attaches the view when
    // attachToParent is true, which needs a non-null parent, or addView throws.
    View root = inflater.inflate(R.layout.view_feed_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewFeedDetailBinding bind(@NonNull View rootView) {
    int id;
    // A failed lookup breaks out with its id still in id; if both the description text view and
    // the fancy detail view are absent, the description id is reported because it is checked
    // first.
    missingId: {
      id = R.id.feed_detail_activity_indicator;
      ProgressBar feedDetailActivityIndicator = ViewBindings.findChildViewById(rootView, id);
      if (feedDetailActivityIndicator == null) {
        break missingId;
      }

      id = R.id.feed_detail_description_text_view;
      BetterTextView feedDetailDescriptionTextView = ViewBindings.findChildViewById(rootView, id);
      if (feedDetailDescriptionTextView == null) {
        break missingId;
      }

      id = R.id.feed_detail_nested_scroll_view_constraint_layout;
      ConstraintLayout feedDetailNestedScrollViewConstraintLayout = ViewBindings.findChildViewById(rootView, id);
      if (feedDetailNestedScrollViewConstraintLayout == null) {
        break missingId;
      }

      id = R.id.feed_detail_remaining_space_view;
      View feedDetailRemainingSpaceView = ViewBindings.findChildViewById(rootView, id);
      if (feedDetailRemainingSpaceView == null) {
        break missingId;
      }

      id = R.id.feed_detailfancy_detail_view;
      FancyDetailView feedDetailfancyDetailView = ViewBindings.findChildViewById(rootView, id);
      if (feedDetailfancyDetailView == null) {
        break missingId;
      }

      // The root is cast only here, after all lookups; a root that is not a CoordinatorLayout
      // throws ClassCastException at this point rather than the missing-view error.
      return new ViewFeedDetailBinding((CoordinatorLayout) rootView, feedDetailActivityIndicator,
          feedDetailDescriptionTextView, feedDetailNestedScrollViewConstraintLayout,
          feedDetailRemainingSpaceView, feedDetailfancyDetailView);
    }
    // getResourceName converts the numeric id into a package:type/name string for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

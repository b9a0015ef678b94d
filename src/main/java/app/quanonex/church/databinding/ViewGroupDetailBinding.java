/*
 * Collects eight views of the view_group_detail layout, among them two progress bars, a button, an
 * image, three text views and a recycler view, under a CoordinatorLayout root. The inflate
 * overloads inflate the layout, optionally add it to a parent, then delegate to bind. bind looks
 * the eight IDs up one by one and calls the private constructor only when all have been found, so
 * every field is non-null. Since several fields share a type, the constructor's argument order is
 * what ties each view to its field. The first missing ID ends bind with a NullPointerException
 * naming it.
 */
package app.quanonex.church.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.quanonex.church.R;
import app.quanonex.church.common.ui.recyclerview.EasyRecyclerView;

import com.google.android.material.button.MaterialButton;

/**
 * Typed view references for the view_group_detail layout.
 */
public final class ViewGroupDetailBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  /**
   * Distinct from groupDetailActivityIndicator below; each ProgressBar is bound by its own ID, and
   * they are told apart only by argument position in the constructor.
   */
  @NonNull
  public final ProgressBar groupDetailAccessActivityIndicator;

  @NonNull
  public final MaterialButton groupDetailAccessButton;

  @NonNull
  public final ProgressBar groupDetailActivityIndicator;

  @NonNull
  public final TextView groupDetailDescriptionTextView;

  @NonNull
  public final ImageView groupDetailImageView;

  @NonNull
  public final TextView groupDetailNameTextView;

  @NonNull
  public final EasyRecyclerView groupDetailRecyclerView;

  @NonNull
  public final TextView groupDetailSharedPostTextView;

  /**
   * Three TextViews and two ProgressBars arrive as positional arguments of the same type, so the
   * order here must match the order used in bind or the compiler cannot catch a mix-up.
   */
  private ViewGroupDetailBinding(@NonNull CoordinatorLayout rootView,
      @NonNull ProgressBar groupDetailAccessActivityIndicator,
      @NonNull MaterialButton groupDetailAccessButton,
      @NonNull ProgressBar groupDetailActivityIndicator,
      @NonNull TextView groupDetailDescriptionTextView, @NonNull ImageView groupDetailImageView,
      @NonNull TextView groupDetailNameTextView, @NonNull EasyRecyclerView groupDetailRecyclerView,
      @NonNull TextView groupDetailSharedPostTextView) {
    this.rootView = rootView;
    this.groupDetailAccessActivityIndicator = groupDetailAccessActivityIndicator;
    this.groupDetailAccessButton = groupDetailAccessButton;
    this.groupDetailActivityIndicator = groupDetailActivityIndicator;
    this.groupDetailDescriptionTextView = groupDetailDescriptionTextView;
    this.groupDetailImageView = groupDetailImageView;
    this.groupDetailNameTextView = groupDetailNameTextView;
    this.groupDetailRecyclerView = groupDetailRecyclerView;
    this.groupDetailSharedPostTextView = groupDetailSharedPostTextView;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewGroupDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewGroupDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflate result is the layout root because attaching is always deferred to the addView
    // call below.
    View root = inflater.inflate(R.layout.view_group_detail, parent, false);
    // Requires a non-null parent when attachToParent is true; otherwise addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewGroupDetailBinding bind(@NonNull View rootView) {
    int id;
    // Trace: if the description text view is missing, the access indicator, access button and
    // activity indicator lookups succeed, the fourth returns null, id equals
    // R.id.groupDetailDescriptionTextView, and the remaining four views are never looked up.
    missingId: {
      id = R.id.groupDetailAccessActivityIndicator;
      ProgressBar groupDetailAccessActivityIndicator = ViewBindings.findChildViewById(rootView, id);
      if (groupDetailAccessActivityIndicator == null) {
        break missingId;
      }

      id = R.id.groupDetailAccessButton;
      MaterialButton groupDetailAccessButton = ViewBindings.findChildViewById(rootView, id);
      if (groupDetailAccessButton == null) {
        break missingId;
      }

      id = R.id.groupDetailActivityIndicator;
      ProgressBar groupDetailActivityIndicator = ViewBindings.findChildViewById(rootView, id);
      if (groupDetailActivityIndicator == null) {
        break missingId;
      }

      id = R.id.groupDetailDescriptionTextView;
      TextView groupDetailDescriptionTextView = ViewBindings.findChildViewById(rootView, id);
      if (groupDetailDescriptionTextView == null) {
        break missingId;
      }

      id = R.id.groupDetailImageView;
      ImageView groupDetailImageView = ViewBindings.findChildViewById(rootView, id);
      if (groupDetailImageView == null) {
        break missingId;
      }

      id = R.id.groupDetailNameTextView;
      TextView groupDetailNameTextView = ViewBindings.findChildViewById(rootView, id);
      if (groupDetailNameTextView == null) {
        break missingId;
      }

      id = R.id.groupDetailRecyclerView;
      EasyRecyclerView groupDetailRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (groupDetailRecyclerView == null) {
        break missingId;
      }

      id = R.id.groupDetailSharedPostTextView;
      TextView groupDetailSharedPostTextView = ViewBindings.findChildViewById(rootView, id);
      if (groupDetailSharedPostTextView == null) {
        break missingId;
      }

      // The root must be a CoordinatorLayout or this cast throws ClassCastException; the eight
      // arguments follow the constructor's parameter order.
      return new ViewGroupDetailBinding((CoordinatorLayout) rootView,
          groupDetailAccessActivityIndicator, groupDetailAccessButton, groupDetailActivityIndicator,
          groupDetailDescriptionTextView, groupDetailImageView, groupDetailNameTextView,
          groupDetailRecyclerView, groupDetailSharedPostTextView);
    }
    // Builds the message from the resource name of the ID that failed, which is more useful than
    // the raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

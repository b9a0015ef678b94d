/*
 * Binds the view_blocking_activity_indicator layout, a FrameLayout root holding a single
 * ProgressBar. inflate builds the tree and calls bind. bind looks up the progress bar and either
 * wraps it with the root or throws naming its id.
 */
package app.quanonex.church.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.quanonex.church.R;

/**
 * Class used to access views easier.
 */
@SuppressWarnings("all")
public final class ViewBlockingActivityIndicatorBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * The only child reference; bind fails unless the layout contains it.
   */
  @NonNull
  public final ProgressBar blockingActivityIndicatorProgressBar;

  private ViewBlockingActivityIndicatorBinding(@NonNull FrameLayout rootView,
      @NonNull ProgressBar blockingActivityIndicatorProgressBar) {
    this.rootView = rootView;
    this.blockingActivityIndicatorProgressBar = blockingActivityIndicatorProgressBar;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewBlockingActivityIndicatorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewBlockingActivityIndicatorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent shapes the root's layout params only; addView below attaches it and needs a
    // non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.view_blocking_activity_indicator, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewBlockingActivityIndicatorBinding bind(@NonNull View rootView) {
    int id;
    // With a single lookup, the only id a failure can report is
    // R.id.blocking_activity_indicator_progress_bar.
    missingId: {
      id = R.id.blocking_activity_indicator_progress_bar;
      ProgressBar blockingActivityIndicatorProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (blockingActivityIndicatorProgressBar == null) {
        break missingId;
      }

      // The root must be a FrameLayout or this cast throws ClassCastException.
      return new ViewBlockingActivityIndicatorBinding((FrameLayout) rootView, blockingActivityIndicatorProgressBar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

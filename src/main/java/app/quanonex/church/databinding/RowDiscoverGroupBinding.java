/*
 * Binds the row_discover_group layout: a FrameLayout root with a Button, a ProgressBar, two
 * TextViews, a CardView and two ImageViews. Either inflate overload builds the view and passes its
 * root to bind, which resolves the seven children one by one in a fixed order. It constructs the
 * binding only once every lookup has succeeded, and the first failed lookup ends binding with a
 * NullPointerException naming that id.
 */
package app.quanonex.church.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.quanonex.church.R;

/**
 * Typed view references for the row_discover_group layout.
 */
public final class RowDiscoverGroupBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final Button accessButton;

  @NonNull
  public final ProgressBar activityIndicator;

  @NonNull
  public final TextView descriptionTextView;

  /**
   * The lookup casts to androidx.cardview.widget.CardView, so a view of another class under
   * discoverCardView fails with ClassCastException.
   */
  @NonNull
  public final CardView discoverCardView;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final TextView nameTextView;

  @NonNull
  public final ImageView placeholderImageView;

  private RowDiscoverGroupBinding(@NonNull FrameLayout rootView, @NonNull Button accessButton, @NonNull ProgressBar activityIndicator, @NonNull TextView descriptionTextView, @NonNull CardView discoverCardView, @NonNull ImageView imageView, @NonNull TextView nameTextView, @NonNull ImageView placeholderImageView) {
    this.rootView = rootView;
    this.accessButton = accessButton;
    this.activityIndicator = activityIndicator;
    this.descriptionTextView = descriptionTextView;
    this.discoverCardView = discoverCardView;
    this.imageView = imageView;
    this.nameTextView = nameTextView;
    this.placeholderImageView = placeholderImageView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RowDiscoverGroupBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the row comes back detached and must be added to a container
    // by the caller.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RowDiscoverGroupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach so that it returns the row's own root, which is what bind
    // needs; with attachToRoot true it would return the parent instead.
    View root = inflater.inflate(R.layout.row_discover_group, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RowDiscoverGroupBinding bind(@NonNull View rootView) {
    int id;
    // Seven lookups run in sequence. If imageView is absent, the first four succeed, id is left at
    // R.id.imageView, and nameTextView and placeholderImageView are never checked.
    missingId: {
      id = R.id.accessButton;
      Button accessButton = ViewBindings.findChildViewById(rootView, id);
      if (accessButton == null) {
        break missingId;
      }

      id = R.id.activityIndicator;
      ProgressBar activityIndicator = ViewBindings.findChildViewById(rootView, id);
      if (activityIndicator == null) {
        break missingId;
      }

      id = R.id.descriptionTextView;
      TextView descriptionTextView = ViewBindings.findChildViewById(rootView, id);
      if (descriptionTextView == null) {
        break missingId;
      }

      id = R.id.discoverCardView;
      CardView discoverCardView = ViewBindings.findChildViewById(rootView, id);
      if (discoverCardView == null) {
        break missingId;
      }

      id = R.id.imageView;
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.nameTextView;
      TextView nameTextView = ViewBindings.findChildViewById(rootView, id);
      if (nameTextView == null) {
        break missingId;
      }

      id = R.id.placeholderImageView;
      ImageView placeholderImageView = ViewBindings.findChildViewById(rootView, id);
      if (placeholderImageView == null) {
        break missingId;
      }

      // Reached only with all seven locals non-null, which is what makes the constructor's
      // @NonNull parameters hold.
      return new RowDiscoverGroupBinding((FrameLayout) rootView, accessButton, activityIndicator, descriptionTextView, discoverCardView, imageView, nameTextView, placeholderImageView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // A missing child surfaces as a NullPointerException carrying the resource name, never as a
    // null field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

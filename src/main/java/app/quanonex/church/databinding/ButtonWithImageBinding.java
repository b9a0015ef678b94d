/*
 * Binds the button_with_image layout: a FrameLayout root with a LinearLayout container, an image
 * and a title text found beneath it. The ids are camelCase, so the fields carry the same names as
 * the ids. bind resolves them in declaration order and throws naming the first one not found.
 */
package app.quanonex.church.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import app.quanonex.church.R;

/**
 * Typed view references for the button_with_image layout.
 */
public final class ButtonWithImageBinding implements ViewBinding {
  /**
   * Typed FrameLayout, unlike the LinearLayout roots of the other bindings, because bind casts the
   * root to FrameLayout.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout buttonWithImageContainer;

  @NonNull
  public final ImageView buttonWithImageView;

  @NonNull
  public final TextView buttonWithImageTitleTextView;

  private ButtonWithImageBinding(@NonNull FrameLayout rootView, @NonNull LinearLayout buttonWithImageContainer, @NonNull ImageView buttonWithImageView, @NonNull TextView buttonWithImageTitleTextView) {
    this.rootView = rootView;
    this.buttonWithImageContainer = buttonWithImageContainer;
    this.buttonWithImageView = buttonWithImageView;
    this.buttonWithImageTitleTextView = buttonWithImageTitleTextView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ButtonWithImageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ButtonWithImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // bind receives the layout's own root, never the parent, even when attachToParent is true.
    View root = inflater.inflate(R.layout.button_with_image, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ButtonWithImageBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.buttonWithImageContainer;
      // The field is a LinearLayout, so a view of a different class under this id fails the
      // implicit cast here.
      LinearLayout buttonWithImageContainer = ViewBindings.findChildViewById(rootView, id);
      if (buttonWithImageContainer == null) {
        break missingId;
      }

      id = R.id.buttonWithImageView;
      ImageView buttonWithImageView = ViewBindings.findChildViewById(rootView, id);
      if (buttonWithImageView == null) {
        break missingId;
      }

      id = R.id.buttonWithImageTitleTextView;
      TextView buttonWithImageTitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (buttonWithImageTitleTextView == null) {
        break missingId;
      }

      // All three children were found; the root must be a FrameLayout for this cast to succeed.
      return new ButtonWithImageBinding((FrameLayout) rootView, buttonWithImageContainer, buttonWithImageView, buttonWithImageTitleTextView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Holds typed references to four child views of the image_or_video_button layout, rooted in a
 * FrameLayout. Both inflate overloads end in bind, and bind can also be called on a view inflated
 * elsewhere. It looks the children up by id in a fixed order and either returns a complete binding
 * or throws a NullPointerException naming the first id it could not find.
 */
package app.quanonex.church.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import app.quanonex.church.R;

/**
 * Typed view references for the image_or_video_button layout.
 */
public final class ImageOrVideoButtonBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView imageOrVideoImageView;

  @NonNull
  public final ImageView imageOrVideoPanoramaImageView;

  @NonNull
  public final ImageView imageOrVideoPlayButton;

  @NonNull
  public final ImageButton imageOrVideoDeleteButton;

  private ImageOrVideoButtonBinding(@NonNull FrameLayout rootView, @NonNull ImageView imageOrVideoImageView, @NonNull ImageView imageOrVideoPanoramaImageView, @NonNull ImageView imageOrVideoPlayButton, @NonNull ImageButton imageOrVideoDeleteButton) {
    this.rootView = rootView;
    this.imageOrVideoImageView = imageOrVideoImageView;
    this.imageOrVideoPanoramaImageView = imageOrVideoPanoramaImageView;
    this.imageOrVideoPlayButton = imageOrVideoPlayButton;
    this.imageOrVideoDeleteButton = imageOrVideoDeleteButton;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ImageOrVideoButtonBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ImageOrVideoButtonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches here: the parent only supplies layout params for the root, and
    // the next line does the attaching. With attachToParent true, parent must be non-null or
    // addView throws.
    View root = inflater.inflate(R.layout.image_or_video_button, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ImageOrVideoButtonBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup, so after a break it names the view that was not found. If the
    // play button is absent, the first two lookups succeed, id ends as
    // R.id.imageOrVideoPlayButton, and the delete button is never searched.
    missingId: {
      id = R.id.imageOrVideoImageView;
      ImageView imageOrVideoImageView = ViewBindings.findChildViewById(rootView, id);
      if (imageOrVideoImageView == null) {
        break missingId;
      }

      id = R.id.imageOrVideoPanoramaImageView;
      ImageView imageOrVideoPanoramaImageView = ViewBindings.findChildViewById(rootView, id);
      if (imageOrVideoPanoramaImageView == null) {
        break missingId;
      }

      id = R.id.imageOrVideoPlayButton;
      ImageView imageOrVideoPlayButton = ViewBindings.findChildViewById(rootView, id);
      if (imageOrVideoPlayButton == null) {
        break missingId;
      }

      id = R.id.imageOrVideoDeleteButton;
      ImageButton imageOrVideoDeleteButton = ViewBindings.findChildViewById(rootView, id);
      if (imageOrVideoDeleteButton == null) {
        break missingId;
      }

      // Reached only when all four lookups found a view; the cast throws ClassCastException if
      // rootView is not a FrameLayout.
      return new ImageOrVideoButtonBinding((FrameLayout) rootView, imageOrVideoImageView, imageOrVideoPanoramaImageView, imageOrVideoPlayButton, imageOrVideoDeleteButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds the crop layout, whose FrameLayout root holds a CropImageView and a CropOverlay. inflate
 * expands R.layout.view_crop_layout, and bind looks up both children by ID, throwing a
 * NullPointerException that names the first one absent.
 */
package app.quanonex.church.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import app.quanonex.church.R;
import app.quanonex.church.common.ui.crop.CropImageView;
import app.quanonex.church.common.ui.crop.CropOverlay;

import androidx.viewbinding.ViewBindings;

public final class ViewCropLayoutBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final CropImageView cropImageView;

  @NonNull
  public final CropOverlay cropOverlay;

  private ViewCropLayoutBinding(@NonNull FrameLayout rootView, @NonNull CropImageView cropImageView,
      @NonNull CropOverlay cropOverlay) {
    this.rootView = rootView;
    this.cropImageView = cropImageView;
    this.cropOverlay = cropOverlay;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewCropLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewCropLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent only supplies layout params here; a true attachToParent requires a non-null parent
    // for addView.
    View root = inflater.inflate(R.layout.view_crop_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewCropLayoutBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view so the exception can name the missing one.
    int id;
    // A null lookup breaks out with id already set. For example, id is R.id.cropOverlay when only
    // the overlay is absent, so the message names that entry.
    missingId: {
      id = R.id.cropImageView;
      CropImageView cropImageView = ViewBindings.findChildViewById(rootView, id);
      if (cropImageView == null) {
        break missingId;
      }

      id = R.id.cropOverlay;
      CropOverlay cropOverlay = ViewBindings.findChildViewById(rootView, id);
      if (cropOverlay == null) {
        break missingId;
      }

      // The root must be a FrameLayout; any other class throws ClassCastException here, after both
      // lookups succeed.
      return new ViewCropLayoutBinding((FrameLayout) rootView, cropImageView, cropOverlay);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

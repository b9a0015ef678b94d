/*
 * Inflates or wraps the view_crop_photo layout and exposes its toolbar, crop area, done button and
 * progress bar as typed, non-null fields. Both inflate overloads end in bind. bind looks up each
 * required child by id, then either builds the binding through the private constructor or throws,
 * naming the first id it could not find. getRoot hands back the same root view that bind received.
 */
package app.quanonex.church.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.appcompat.widget.Toolbar;

import app.quanonex.church.R;
import app.quanonex.church.common.ui.crop.CropLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import androidx.viewbinding.ViewBindings;

/**
 * Typed references for the view_crop_photo layout.
 */
public final class ViewCropPhotoBinding implements ViewBinding {
  /**
   * This is the view passed to bind itself, not a lookup result. bind casts it to LinearLayout, so
   * a layout whose root is another type fails with ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final CropLayout cropLayout;

  @NonNull
  public final FloatingActionButton doneButton;

  @NonNull
  public final ProgressBar activityIndicator;

  private ViewCropPhotoBinding(@NonNull LinearLayout rootView, @NonNull Toolbar toolbar, @NonNull CropLayout cropLayout, @NonNull FloatingActionButton doneButton, @NonNull ProgressBar activityIndicator) {
    this.rootView = rootView;
    this.toolbar = toolbar;
    this.cropLayout = cropLayout;
    this.doneButton = doneButton;
    this.activityIndicator = activityIndicator;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewCropPhotoBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the root gets no layout parameters from a container and is not attached
    // anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewCropPhotoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is given the parent but told not to attach, so it returns the inflated root
    // rather than the parent, and bind needs that root. Attaching happens separately below, and a
    // true attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.view_crop_photo, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewCropPhotoBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view so the exception can name the missing one.
    int id;
    // Lookups run in this order and stop at the first absent view, so only that one is reported
    // even if later ones are missing too.
    missingId: {
      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.cropLayout;
      CropLayout cropLayout = ViewBindings.findChildViewById(rootView, id);
      if (cropLayout == null) {
        break missingId;
      }

      id = R.id.doneButton;
      FloatingActionButton doneButton = ViewBindings.findChildViewById(rootView, id);
      if (doneButton == null) {
        break missingId;
      }

      id = R.id.activityIndicator;
      ProgressBar activityIndicator = ViewBindings.findChildViewById(rootView, id);
      if (activityIndicator == null) {
        break missingId;
      }

      return new ViewCropPhotoBinding((LinearLayout) rootView, toolbar, cropLayout, doneButton, activityIndicator);
    }
    // getResourceName turns the int id into a readable name of the form package:id/entry. For
    // example, a layout without the done button passes the first two lookups, leaves id at
    // R.id.doneButton, and the message ends with a name like package:id/doneButton.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

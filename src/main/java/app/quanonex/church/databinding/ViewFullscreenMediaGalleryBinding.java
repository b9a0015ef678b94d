/*
 * Finds the pager and toolbar of the view_fullscreen_media_gallery layout and keeps typed
 * references to them alongside the FrameLayout root. Both inflate overloads inflate the layout
 * without attaching, optionally add the root to a parent, then delegate to bind. bind fills in the
 * fields only when both lookups succeed, so neither field is ever null. A missing view makes bind
 * throw a NullPointerException that names the ID it was looking for.
 */
package app.quanonex.church.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.appcompat.widget.Toolbar;

import app.quanonex.church.R;
import app.quanonex.church.common.ui.BetterViewPager;

import androidx.viewbinding.ViewBindings;

/**
 * Typed references for the view_fullscreen_media_gallery layout.
 */
public final class ViewFullscreenMediaGalleryBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final BetterViewPager fullscreenMediaGalleryViewPager;

  @NonNull
  public final Toolbar toolbar;

  private ViewFullscreenMediaGalleryBinding(@NonNull FrameLayout rootView, @NonNull BetterViewPager fullscreenMediaGalleryViewPager, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.fullscreenMediaGalleryViewPager = fullscreenMediaGalleryViewPager;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewFullscreenMediaGalleryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewFullscreenMediaGalleryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the returned view as the inflated root rather than parent, which bind
    // needs to cast to FrameLayout.
    View root = inflater.inflate(R.layout.view_fullscreen_media_gallery, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewFullscreenMediaGalleryBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view so the exception can name the missing one.
    int id;
    // A break leaves the block before the return, so control only reaches the error lines after a
    // lookup has come back null.
    missingId: {
      id = R.id.fullscreenMediaGalleryViewPager;
      BetterViewPager fullscreenMediaGalleryViewPager = ViewBindings.findChildViewById(rootView, id);
      if (fullscreenMediaGalleryViewPager == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The cast requires the inflated root to be a FrameLayout; a root of another type throws
      // ClassCastException here even though both children were found.
      return new ViewFullscreenMediaGalleryBinding((FrameLayout) rootView, fullscreenMediaGalleryViewPager, toolbar);
    }
    // If only the toolbar is missing, id still holds R.id.toolbar, so getResourceName yields a
    // name of the form package:id/toolbar for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

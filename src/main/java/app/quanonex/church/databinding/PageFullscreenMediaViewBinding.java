/*
 * Binds the two children of the page_fullscreen_media_view layout, an AppCompatImageView and an
 * ExoPlayer StyledPlayerView, under a FrameLayout root. inflate creates the layout and hands its
 * root to bind, which returns a binding only if both children are found.
 */
package app.quanonex.church.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.appcompat.widget.AppCompatImageView;

import app.quanonex.church.R;
import com.google.android.exoplayer2.ui.StyledPlayerView;

import androidx.viewbinding.ViewBindings;

/**
 * Typed references for the page_fullscreen_media_view layout.
 */
public final class PageFullscreenMediaViewBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final AppCompatImageView fullscreenPageImageView;

  @NonNull
  public final StyledPlayerView fullscreenPagePlayerView;

  private PageFullscreenMediaViewBinding(@NonNull FrameLayout rootView, @NonNull AppCompatImageView fullscreenPageImageView, @NonNull StyledPlayerView fullscreenPagePlayerView) {
    this.rootView = rootView;
    this.fullscreenPageImageView = fullscreenPageImageView;
    this.fullscreenPagePlayerView = fullscreenPagePlayerView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PageFullscreenMediaViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PageFullscreenMediaViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater does not attach; addView on the next line does that when requested, so
    // attachToParent true with a null parent throws NullPointerException.
    View root = inflater.inflate(R.layout.page_fullscreen_media_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PageFullscreenMediaViewBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view so the exception can name the missing one.
    int id;
    missingId: {
      // The image view is looked up first, so when both children are absent the exception names
      // fullscreenPageImageView and the player view is never searched.
      id = R.id.fullscreenPageImageView;
      AppCompatImageView fullscreenPageImageView = ViewBindings.findChildViewById(rootView, id);
      if (fullscreenPageImageView == null) {
        break missingId;
      }

      id = R.id.fullscreenPagePlayerView;
      StyledPlayerView fullscreenPagePlayerView = ViewBindings.findChildViewById(rootView, id);
      if (fullscreenPagePlayerView == null) {
        break missingId;
      }

      // Both lookups have succeeded here; the cast fails with ClassCastException if the root is
      // not a FrameLayout.
      return new PageFullscreenMediaViewBinding((FrameLayout) rootView, fullscreenPageImageView, fullscreenPagePlayerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // A NullPointerException signals a layout that lacks a required child, and the resource name
    // is appended to the message.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

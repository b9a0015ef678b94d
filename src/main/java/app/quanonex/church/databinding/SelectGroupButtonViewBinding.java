/*
 * Holds typed references to the views of the select_group_button_view layout. That layout is a
 * FrameLayout root around a container, a text container, a name text, an image and a disabled
 * overlay image. Both inflate overloads build the view tree and pass its root to bind. bind
 * resolves every required child by id once and returns a binding only when all five are found;
 * otherwise it throws naming the id it could not find. Callers then read children through the
 * public final fields and the root through getRoot.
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
 * Typed view references for the select_group_button_view layout.
 */
public final class SelectGroupButtonViewBinding implements ViewBinding {
  /**
   * Kept private and reached only through getRoot, whose return type is narrowed to FrameLayout to
   * match the cast in bind.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout selectGroupButtonContainer;

  /**
   * A second ImageView next to selectGroupButtonImageView; only the id tells them apart, and both
   * must exist for bind to succeed.
   */
  @NonNull
  public final ImageView selectGroupButtonDisabledImageViewOverlay;

  @NonNull
  public final ImageView selectGroupButtonImageView;

  @NonNull
  public final TextView selectGroupButtonNameTextView;

  @NonNull
  public final LinearLayout selectGroupButtonTextContainer;

  /**
   * Private, so instances come only from bind, after each reference has been checked for null.
   */
  private SelectGroupButtonViewBinding(@NonNull FrameLayout rootView, @NonNull LinearLayout selectGroupButtonContainer, @NonNull ImageView selectGroupButtonDisabledImageViewOverlay, @NonNull ImageView selectGroupButtonImageView, @NonNull TextView selectGroupButtonNameTextView, @NonNull LinearLayout selectGroupButtonTextContainer) {
    this.rootView = rootView;
    this.selectGroupButtonContainer = selectGroupButtonContainer;
    this.selectGroupButtonDisabledImageViewOverlay = selectGroupButtonDisabledImageViewOverlay;
    this.selectGroupButtonImageView = selectGroupButtonImageView;
    this.selectGroupButtonNameTextView = selectGroupButtonNameTextView;
    this.selectGroupButtonTextContainer = selectGroupButtonTextContainer;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SelectGroupButtonViewBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflated root gets no layout params from a parent and is not attached
    // anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SelectGroupButtonViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so its layout params apply to the root, with attaching always left
    // to addView below. Passing attachToParent true therefore needs a non-null parent.
    View root = inflater.inflate(R.layout.select_group_button_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SelectGroupButtonViewBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup first stores its id, so a break leaves id naming exactly the child that was
    // absent. For example, if only the name text view is missing, the first three lookups pass,
    // the fourth returns null and the exception reports R.id.selectGroupButtonNameTextView.
    missingId: {
      id = R.id.selectGroupButtonContainer;
      // The generic result is cast to LinearLayout on assignment, so a view of another class under
      // this id throws ClassCastException instead of yielding null.
      LinearLayout selectGroupButtonContainer = ViewBindings.findChildViewById(rootView, id);
      if (selectGroupButtonContainer == null) {
        break missingId;
      }

      id = R.id.selectGroupButtonDisabledImageViewOverlay;
      ImageView selectGroupButtonDisabledImageViewOverlay = ViewBindings.findChildViewById(rootView, id);
      if (selectGroupButtonDisabledImageViewOverlay == null) {
        break missingId;
      }

      id = R.id.selectGroupButtonImageView;
      ImageView selectGroupButtonImageView = ViewBindings.findChildViewById(rootView, id);
      if (selectGroupButtonImageView == null) {
        break missingId;
      }

      id = R.id.selectGroupButtonNameTextView;
      TextView selectGroupButtonNameTextView = ViewBindings.findChildViewById(rootView, id);
      if (selectGroupButtonNameTextView == null) {
        break missingId;
      }

      id = R.id.selectGroupButtonTextContainer;
      LinearLayout selectGroupButtonTextContainer = ViewBindings.findChildViewById(rootView, id);
      if (selectGroupButtonTextContainer == null) {
        break missingId;
      }

      // The root cast throws ClassCastException if the layout's top-level view is not a
      // FrameLayout.
      return new SelectGroupButtonViewBinding((FrameLayout) rootView, selectGroupButtonContainer, selectGroupButtonDisabledImageViewOverlay, selectGroupButtonImageView, selectGroupButtonNameTextView, selectGroupButtonTextContainer);
    }
    // Reached only through a break; the resource name turns the numeric id into readable text for
    // the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

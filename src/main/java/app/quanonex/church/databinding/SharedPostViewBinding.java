/*
 * Binds the shared_post_view layout, whose ConstraintLayout root also serves as the container.
 * inflate builds the tree and calls bind. bind takes the container straight from the root, then
 * looks up the creator view, delete button, message text and show-original text in that order. If
 * any lookup fails, it throws naming the first missing id.
 */
package app.quanonex.church.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import app.quanonex.church.R;
import app.quanonex.church.common.ui.BetterTextView;
import app.quanonex.church.post.PostCreatorView;

/**
 * Typed view references for the shared_post_view layout; its root is the container itself.
 */
public final class SharedPostViewBinding implements ViewBinding {
  /**
   * Refers to the same object as sharedPostContainer, since both come from the one root passed to
   * bind.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Exposed as a public field alongside getRoot, so callers may use either to reach the root.
   */
  @NonNull
  public final ConstraintLayout sharedPostContainer;

  @NonNull
  public final PostCreatorView sharedPostCreatorView;

  @NonNull
  public final ImageButton sharedPostDeleteButton;

  /**
   * BetterTextView is a project type; bind casts the found view to it on assignment.
   */
  @NonNull
  public final BetterTextView sharedPostMessageTextView;

  @NonNull
  public final TextView sharedPostShowOriginalTextView;

  /**
   * Private: only bind builds instances, so every field has been resolved before construction.
   */
  private SharedPostViewBinding(@NonNull ConstraintLayout rootView, @NonNull ConstraintLayout sharedPostContainer, @NonNull PostCreatorView sharedPostCreatorView, @NonNull ImageButton sharedPostDeleteButton, @NonNull BetterTextView sharedPostMessageTextView, @NonNull TextView sharedPostShowOriginalTextView) {
    this.rootView = rootView;
    this.sharedPostContainer = sharedPostContainer;
    this.sharedPostCreatorView = sharedPostCreatorView;
    this.sharedPostDeleteButton = sharedPostDeleteButton;
    this.sharedPostMessageTextView = sharedPostMessageTextView;
    this.sharedPostShowOriginalTextView = sharedPostShowOriginalTextView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SharedPostViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SharedPostViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params. The root is attached by addView below, which needs a
    // non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.shared_post_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SharedPostViewBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The container is not looked up by id; it is the root itself, cast directly. A root of
      // another type therefore throws ClassCastException before any child lookup, and id is
      // assigned before any break can occur.
      ConstraintLayout sharedPostContainer = (ConstraintLayout) rootView;

      // Assigning id before each lookup means a break reports the view just sought. For instance,
      // a missing delete button leaves id at R.id.sharedPostDeleteButton.
      id = R.id.sharedPostCreatorView;
      PostCreatorView sharedPostCreatorView = ViewBindings.findChildViewById(rootView, id);
      if (sharedPostCreatorView == null) {
        break missingId;
      }

      id = R.id.sharedPostDeleteButton;
      ImageButton sharedPostDeleteButton = ViewBindings.findChildViewById(rootView, id);
      if (sharedPostDeleteButton == null) {
        break missingId;
      }

      id = R.id.sharedPostMessageTextView;
      BetterTextView sharedPostMessageTextView = ViewBindings.findChildViewById(rootView, id);
      if (sharedPostMessageTextView == null) {
        break missingId;
      }

      id = R.id.sharedPostShowOriginalTextView;
      TextView sharedPostShowOriginalTextView = ViewBindings.findChildViewById(rootView, id);
      if (sharedPostShowOriginalTextView == null) {
        break missingId;
      }

      // The root is cast again here although sharedPostContainer already holds the same reference.
      return new SharedPostViewBinding((ConstraintLayout) rootView, sharedPostContainer, sharedPostCreatorView, sharedPostDeleteButton, sharedPostMessageTextView, sharedPostShowOriginalTextView);
    }
    // Reached only after a break; the resource name makes the failing id readable in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

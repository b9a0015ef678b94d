/*
 * Binds the create_group_card layout, a LinearLayout holding an ImageView and a title TextView
 * with camelCase ids. inflate hands the new root to bind, which returns a binding with both views
 * or throws a NullPointerException naming the first id it cannot find; the image is checked before
 * the title.
 */
package app.quanonex.church.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.quanonex.church.R;

/**
 * Typed view references for the create_group_card layout.
 */
public final class CreateGroupCardBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView createGroupCardImageView;

  @NonNull
  public final TextView createGroupCardTitleTextView;

  private CreateGroupCardBinding(@NonNull LinearLayout rootView, @NonNull ImageView createGroupCardImageView, @NonNull TextView createGroupCardTitleTextView) {
    this.rootView = rootView;
    this.createGroupCardImageView = createGroupCardImageView;
    this.createGroupCardTitleTextView = createGroupCardTitleTextView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CreateGroupCardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CreateGroupCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates against the parent without attaching, so the card's layout_ attributes apply while
    // bind still sees the card itself.
    View root = inflater.inflate(R.layout.create_group_card, parent, false);
    if (attachToParent) {
      // Attaching happens only after inflation; with attachToParent true the parent must not be
      // null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CreateGroupCardBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.createGroupCardImageView;
      ImageView createGroupCardImageView = ViewBindings.findChildViewById(rootView, id);
      if (createGroupCardImageView == null) {
        break missingId;
      }

      id = R.id.createGroupCardTitleTextView;
      TextView createGroupCardTitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (createGroupCardTitleTextView == null) {
        break missingId;
      }

      // Both lookups passed; a root that is not a LinearLayout makes this cast throw.
      return new CreateGroupCardBinding((LinearLayout) rootView, createGroupCardImageView, createGroupCardTitleTextView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // When only the title is missing, the message ends in :id/createGroupCardTitleTextView after
    // the package name.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

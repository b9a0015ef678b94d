/*
 * Gives typed access to the container, the image and the two text views of the
 * money_transfer_failed_view layout, whose root must be a FrameLayout. inflate builds the layout
 * and passes its root to bind, which resolves each child through ViewBindings.findChildViewById
 * and stops at the first absent one. The fields are final and set only by the private constructor,
 * which bind calls after every lookup succeeds, so a binding never holds a null view.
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
 * Class used to access views easier.
 */
@SuppressWarnings("all")
public final class MoneyTransferFailedViewBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout moneyTransferFailedContainer;

  @NonNull
  public final TextView moneyTransferFailedDescriptionTextView;

  @NonNull
  public final ImageView moneyTransferFailedImageView;

  @NonNull
  public final TextView moneyTransferFailedTitleTextView;

  private MoneyTransferFailedViewBinding(@NonNull FrameLayout rootView, @NonNull LinearLayout moneyTransferFailedContainer, @NonNull TextView moneyTransferFailedDescriptionTextView, @NonNull ImageView moneyTransferFailedImageView, @NonNull TextView moneyTransferFailedTitleTextView) {
    this.rootView = rootView;
    this.moneyTransferFailedContainer = moneyTransferFailedContainer;
    this.moneyTransferFailedDescriptionTextView = moneyTransferFailedDescriptionTextView;
    this.moneyTransferFailedImageView = moneyTransferFailedImageView;
    this.moneyTransferFailedTitleTextView = moneyTransferFailedTitleTextView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MoneyTransferFailedViewBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout_ attributes are not turned into layout params, and the
    // view is left detached for the caller to add.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MoneyTransferFailedViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.money_transfer_failed_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MoneyTransferFailedViewBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.money_transfer_failed_container;
      // The declared type of each local sets the cast applied to the generic lookup result, so a
      // view of another class under this id fails with ClassCastException here rather than
      // producing null.
      LinearLayout moneyTransferFailedContainer = ViewBindings.findChildViewById(rootView, id);
      if (moneyTransferFailedContainer == null) {
        break missingId;
      }

      id = R.id.money_transfer_failed_description_text_view;
      TextView moneyTransferFailedDescriptionTextView = ViewBindings.findChildViewById(rootView, id);
      if (moneyTransferFailedDescriptionTextView == null) {
        break missingId;
      }

      id = R.id.money_transfer_failed_image_view;
      ImageView moneyTransferFailedImageView = ViewBindings.findChildViewById(rootView, id);
      if (moneyTransferFailedImageView == null) {
        break missingId;
      }

      id = R.id.money_transfer_failed_title_text_view;
      TextView moneyTransferFailedTitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (moneyTransferFailedTitleTextView == null) {
        break missingId;
      }

      return new MoneyTransferFailedViewBinding((FrameLayout) rootView, moneyTransferFailedContainer, moneyTransferFailedDescriptionTextView, moneyTransferFailedImageView, moneyTransferFailedTitleTextView);
    }
    // Only a break reaches this point. getResourceName turns the id of the first view not found
    // into its full resource name, so a missing description view is reported under
    // money_transfer_failed_description_text_view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds the create-profile layout to typed view references. inflate expands
 * R.layout.view_create_profile and passes the root to bind, which resolves eleven descendants by
 * ID and gives them, with the root, to the private constructor. Every public field comes from a
 * lookup and none is an alias of the root. The root must be a CoordinatorLayout to pass the final
 * cast.
 */
package app.quanonex.church.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;

import app.quanonex.church.R;
import app.quanonex.church.common.ui.TextField;

import androidx.viewbinding.ViewBindings;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public final class ViewCreateProfileBinding implements ViewBinding {
  /**
   * Held only here; no public field aliases it, so getRoot is the only way to reach the root.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final ImageButton chooseProfilePictureButton;

  @NonNull
  public final AppCompatImageView chooseProfilePictureImageView;

  @NonNull
  public final TextView chooseProfilePictureTextView;

  /**
   * The two ProgressBar fields come from separate IDs, and bind requires both to be present.
   */
  @NonNull
  public final ProgressBar createProfileActivityIndicator;

  /**
   * The view under this ID must be a FloatingActionButton or a subclass, or bind throws
   * ClassCastException.
   */
  @NonNull
  public final FloatingActionButton createProfileFinishButton;

  @NonNull
  public final TextView createProfileInfoTextView;

  @NonNull
  public final ProgressBar createProfileProgressBar;

  @NonNull
  public final TextField editProfileFirstNameTextField;

  @NonNull
  public final TextField editProfileLastNameTextField;

  @NonNull
  public final CardView profilePictureCardView;

  @NonNull
  public final ImageView profilePictureImageView;

  /**
   * Private; bind is its only caller, and it passes a value for each of the twelve parameters only
   * after every lookup returned non-null.
   */
  private ViewCreateProfileBinding(@NonNull CoordinatorLayout rootView,
      @NonNull ImageButton chooseProfilePictureButton,
      @NonNull AppCompatImageView chooseProfilePictureImageView,
      @NonNull TextView chooseProfilePictureTextView,
      @NonNull ProgressBar createProfileActivityIndicator,
      @NonNull FloatingActionButton createProfileFinishButton,
      @NonNull TextView createProfileInfoTextView, @NonNull ProgressBar createProfileProgressBar,
      @NonNull TextField editProfileFirstNameTextField,
      @NonNull TextField editProfileLastNameTextField, @NonNull CardView profilePictureCardView,
      @NonNull ImageView profilePictureImageView) {
    this.rootView = rootView;
    this.chooseProfilePictureButton = chooseProfilePictureButton;
    this.chooseProfilePictureImageView = chooseProfilePictureImageView;
    this.chooseProfilePictureTextView = chooseProfilePictureTextView;
    this.createProfileActivityIndicator = createProfileActivityIndicator;
    this.createProfileFinishButton = createProfileFinishButton;
    this.createProfileInfoTextView = createProfileInfoTextView;
    this.createProfileProgressBar = createProfileProgressBar;
    this.editProfileFirstNameTextField = editProfileFirstNameTextField;
    this.editProfileLastNameTextField = editProfileLastNameTextField;
    this.profilePictureCardView = profilePictureCardView;
    this.profilePictureImageView = profilePictureImageView;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewCreateProfileBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached, with no parent to supply layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewCreateProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent, when given, only supplies layout params, and attaching happens through addView
    // below. A true attachToParent with a null parent throws a NullPointerException there.
    View root = inflater.inflate(R.layout.view_create_profile, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // If a child is absent, bind throws after any addView above, leaving the root attached.
    return bind(root);
  }

  @NonNull
  public static ViewCreateProfileBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view so the exception can name the missing one.
    int id;
    // Each step records its ID in id and breaks out of this labeled block on null. The code after
    // the block then reports that ID, so only the first absent view in this order is named.
    missingId: {
      id = R.id.chooseProfilePictureButton;
      // The generic lookup casts to the declared type, so a view of another class under this ID
      // throws ClassCastException here.
      ImageButton chooseProfilePictureButton = ViewBindings.findChildViewById(rootView, id);
      if (chooseProfilePictureButton == null) {
        break missingId;
      }

      id = R.id.chooseProfilePictureImageView;
      AppCompatImageView chooseProfilePictureImageView = ViewBindings.findChildViewById(rootView, id);
      if (chooseProfilePictureImageView == null) {
        break missingId;
      }

      id = R.id.chooseProfilePictureTextView;
      TextView chooseProfilePictureTextView = ViewBindings.findChildViewById(rootView, id);
      if (chooseProfilePictureTextView == null) {
        break missingId;
      }

      id = R.id.createProfileActivityIndicator;
      ProgressBar createProfileActivityIndicator = ViewBindings.findChildViewById(rootView, id);
      if (createProfileActivityIndicator == null) {
        break missingId;
      }

      id = R.id.createProfileFinishButton;
      FloatingActionButton createProfileFinishButton = ViewBindings.findChildViewById(rootView, id);
      if (createProfileFinishButton == null) {
        break missingId;
      }

      id = R.id.createProfileInfoTextView;
      TextView createProfileInfoTextView = ViewBindings.findChildViewById(rootView, id);
      if (createProfileInfoTextView == null) {
        break missingId;
      }

      id = R.id.createProfileProgressBar;
      ProgressBar createProfileProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (createProfileProgressBar == null) {
        break missingId;
      }

      id = R.id.editProfileFirstNameTextField;
      TextField editProfileFirstNameTextField = ViewBindings.findChildViewById(rootView, id);
      if (editProfileFirstNameTextField == null) {
        break missingId;
      }

      id = R.id.editProfileLastNameTextField;
      TextField editProfileLastNameTextField = ViewBindings.findChildViewById(rootView, id);
      if (editProfileLastNameTextField == null) {
        break missingId;
      }

      id = R.id.profilePictureCardView;
      CardView profilePictureCardView = ViewBindings.findChildViewById(rootView, id);
      if (profilePictureCardView == null) {
        break missingId;
      }

      id = R.id.profilePictureImageView;
      ImageView profilePictureImageView = ViewBindings.findChildViewById(rootView, id);
      if (profilePictureImageView == null) {
        break missingId;
      }

      // The root is cast only here, after all eleven lookups. A root of another class passes every
      // lookup and then fails with ClassCastException, while an absent child is reported before
      // that.
      return new ViewCreateProfileBinding((CoordinatorLayout) rootView, chooseProfilePictureButton,
          chooseProfilePictureImageView, chooseProfilePictureTextView,
          createProfileActivityIndicator, createProfileFinishButton, createProfileInfoTextView,
          createProfileProgressBar, editProfileFirstNameTextField, editProfileLastNameTextField,
          profilePictureCardView, profilePictureImageView);
    }
    // id still holds the failed lookup. For example, if the last-name field is absent, eight
    // lookups passed and the message names that entry in package:type/entry form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

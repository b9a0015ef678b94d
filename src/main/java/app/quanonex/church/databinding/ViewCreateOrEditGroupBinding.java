/*
 * Binds the create-or-edit-group layout to typed view references. inflate expands
 * R.layout.view_create_or_edit_group and hands the root to bind, which looks up each required
 * child by ID and passes them all to the private constructor. Every lookup must succeed, or bind
 * throws before any object exists, so a built binding holds a non-null reference in every field.
 * The root is a CoordinatorLayout and also serves as contentCoordinator.
 */
package app.quanonex.church.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;

import app.quanonex.church.R;
import app.quanonex.church.common.ui.SingleLineItem;
import app.quanonex.church.common.ui.TextField;
import app.quanonex.church.common.ui.widget.BetterNestedScrollView;

import androidx.viewbinding.ViewBindings;
import com.google.android.material.textview.MaterialTextView;

public final class ViewCreateOrEditGroupBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot; it is typed as CoordinatorLayout because bind
   * casts the root to that class.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final AppCompatImageView chooseGroupPictureImageView;

  @NonNull
  public final MaterialTextView chooseGroupPictureTextView;

  /**
   * Refers to the same object as rootView, because bind casts the root instead of searching for a
   * child.
   */
  @NonNull
  public final CoordinatorLayout contentCoordinator;

  @NonNull
  public final SingleLineItem groupAdminSettingsItem;

  @NonNull
  public final TextField groupDescriptionTextField;

  @NonNull
  public final TextField groupNameTextField;

  @NonNull
  public final ImageButton groupPictureButton;

  @NonNull
  public final ConstraintLayout groupPictureContainer;

  @NonNull
  public final ImageView groupPictureImageView;

  @NonNull
  public final LinearLayout groupTextFieldsContainer;

  /**
   * Filled from the view with ID nested_scroll_view, not from an ID matching this field's name.
   */
  @NonNull
  public final BetterNestedScrollView nestedScrollView;

  /**
   * Private, so each instance comes from bind, which has already checked that none of these
   * arguments is null.
   */
  private ViewCreateOrEditGroupBinding(@NonNull CoordinatorLayout rootView,
      @NonNull AppCompatImageView chooseGroupPictureImageView,
      @NonNull MaterialTextView chooseGroupPictureTextView,
      @NonNull CoordinatorLayout contentCoordinator, @NonNull SingleLineItem groupAdminSettingsItem,
      @NonNull TextField groupDescriptionTextField, @NonNull TextField groupNameTextField,
      @NonNull ImageButton groupPictureButton, @NonNull ConstraintLayout groupPictureContainer,
      @NonNull ImageView groupPictureImageView, @NonNull LinearLayout groupTextFieldsContainer,
      @NonNull BetterNestedScrollView nestedScrollView) {
    this.rootView = rootView;
    this.chooseGroupPictureImageView = chooseGroupPictureImageView;
    this.chooseGroupPictureTextView = chooseGroupPictureTextView;
    this.contentCoordinator = contentCoordinator;
    this.groupAdminSettingsItem = groupAdminSettingsItem;
    this.groupDescriptionTextField = groupDescriptionTextField;
    this.groupNameTextField = groupNameTextField;
    this.groupPictureButton = groupPictureButton;
    this.groupPictureContainer = groupPictureContainer;
    this.groupPictureImageView = groupPictureImageView;
    this.groupTextFieldsContainer = groupTextFieldsContainer;
    this.nestedScrollView = nestedScrollView;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewCreateOrEditGroupBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent and leaves the root detached; the caller adds it to a hierarchy if
    // needed.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewCreateOrEditGroupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false means the inflater only uses parent to build layout params, and any attaching
    // is done by addView below. When attachToParent is true, parent must be non-null or addView
    // throws a NullPointerException.
    View root = inflater.inflate(R.layout.view_create_or_edit_group, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewCreateOrEditGroupBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view so the exception can name the missing one.
    int id;
    // Each step stores its ID in id before the lookup and breaks out of this labeled block on
    // null. The code after the block therefore runs only for an absent view, and it reports the
    // first one absent in this order.
    missingId: {
      id = R.id.chooseGroupPictureImageView;
      // findChildViewById is generic, so a view of another class under this ID throws
      // ClassCastException at this assignment instead of yielding null.
      AppCompatImageView chooseGroupPictureImageView = ViewBindings.findChildViewById(rootView, id);
      if (chooseGroupPictureImageView == null) {
        break missingId;
      }

      id = R.id.chooseGroupPictureTextView;
      MaterialTextView chooseGroupPictureTextView = ViewBindings.findChildViewById(rootView, id);
      if (chooseGroupPictureTextView == null) {
        break missingId;
      }

      // The root is cast, not searched. A root that is not a CoordinatorLayout throws
      // ClassCastException here, after the first two lookups have already passed.
      CoordinatorLayout contentCoordinator = (CoordinatorLayout) rootView;

      id = R.id.groupAdminSettingsItem;
      SingleLineItem groupAdminSettingsItem = ViewBindings.findChildViewById(rootView, id);
      if (groupAdminSettingsItem == null) {
        break missingId;
      }

      id = R.id.groupDescriptionTextField;
      TextField groupDescriptionTextField = ViewBindings.findChildViewById(rootView, id);
      if (groupDescriptionTextField == null) {
        break missingId;
      }

      id = R.id.groupNameTextField;
      TextField groupNameTextField = ViewBindings.findChildViewById(rootView, id);
      if (groupNameTextField == null) {
        break missingId;
      }

      id = R.id.groupPictureButton;
      ImageButton groupPictureButton = ViewBindings.findChildViewById(rootView, id);
      if (groupPictureButton == null) {
        break missingId;
      }

      id = R.id.groupPictureContainer;
      ConstraintLayout groupPictureContainer = ViewBindings.findChildViewById(rootView, id);
      if (groupPictureContainer == null) {
        break missingId;
      }

      id = R.id.groupPictureImageView;
      ImageView groupPictureImageView = ViewBindings.findChildViewById(rootView, id);
      if (groupPictureImageView == null) {
        break missingId;
      }

      id = R.id.groupTextFieldsContainer;
      LinearLayout groupTextFieldsContainer = ViewBindings.findChildViewById(rootView, id);
      if (groupTextFieldsContainer == null) {
        break missingId;
      }

      id = R.id.nested_scroll_view;
      BetterNestedScrollView nestedScrollView = ViewBindings.findChildViewById(rootView, id);
      if (nestedScrollView == null) {
        break missingId;
      }

      return new ViewCreateOrEditGroupBinding((CoordinatorLayout) rootView,
          chooseGroupPictureImageView, chooseGroupPictureTextView, contentCoordinator,
          groupAdminSettingsItem, groupDescriptionTextField, groupNameTextField, groupPictureButton,
          groupPictureContainer, groupPictureImageView, groupTextFieldsContainer, nestedScrollView);
    }
    // Reached only after a break. getResourceName turns the numeric ID into its package:type/entry
    // name, for example one ending in id/groupNameTextField when that view is absent, and the
    // exception message carries it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

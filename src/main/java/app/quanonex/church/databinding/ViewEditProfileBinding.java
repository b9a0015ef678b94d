/*
 * Binds the view_edit_profile layout, a LinearLayout root holding fifteen required children: a
 * toolbar, an image button, eight TextField inputs, two TextViews, a nested LinearLayout, a check
 * box and a save button. inflate creates the hierarchy and passes its root to bind. bind looks
 * each child up by id, from the toolbar down to the save button. It either returns a binding with
 * every field set or throws NullPointerException naming the first id it could not resolve. All
 * fields are public and final, so callers read views straight off the binding after creation.
 */
package app.quanonex.church.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.quanonex.church.R;
import app.quanonex.church.common.ui.TextField;

/**
 * Class used to access views easier.
 */
@SuppressWarnings("all")
public final class ViewEditProfileBinding implements ViewBinding {
  /**
   * Root of the inflated layout. bind receives it and casts it to LinearLayout, and getRoot hands
   * it back.
   */
  @NonNull
  private final LinearLayout rootView;
  @NonNull
  public final Toolbar toolbar;
  @NonNull
  public final ImageButton editProfilePictureButton;
  /**
   * TextField is the app's own input type. The generic lookup in bind casts to the type of the
   * variable it is assigned to. So an element of a different class at this id fails with
   * ClassCastException rather than the missing-view error.
   */
  @NonNull
  public final TextField editProfileFirstNameTextField;
  @NonNull
  public final TextField editProfileLastNameTextField;
  @NonNull
  public final TextField editProfileAboutTextField;
  /**
   * Typed as TextView, so the layout may use any TextView subclass at this id and it still binds.
   */
  @NonNull
  public final TextView editProfileBirthdayButton;
  /**
   * A nested LinearLayout container. The binding only references it, and whatever children it
   * holds are not bound by this class.
   */
  @NonNull
  public final LinearLayout editProfileFunctionsLayout;
  @NonNull
  public final TextField editProfileMobilePhoneNumberTextField;
  @NonNull
  public final TextField editProfilePhoneNumberTextField;
  @NonNull
  public final TextField editProfileStreetNameTextField;
  @NonNull
  public final TextField editProfileZipCodeTextField;
  @NonNull
  public final TextField editProfileCityTextField;
  /**
   * A plain TextView separate from the address TextFields. It is required like every other field,
   * so it must exist in the layout whether or not it shows text.
   */
  @NonNull
  public final TextView editProfileAddressErrorTextView;
  @NonNull
  public final CheckBox editProfileHideEmailAddressCheckBox;
  @NonNull
  public final Button editProfileSaveButton;
  /**
   * Private, so instances come only from bind after all fifteen lookups have succeeded. The
   * parameter order matches the argument order in bind's return, so adding a view means changing
   * the field, this signature and that call together.
   */
  private ViewEditProfileBinding(@NonNull LinearLayout rootView,
      @NonNull Toolbar toolbar,
      @NonNull ImageButton editProfilePictureButton,
      @NonNull TextField editProfileFirstNameTextField,
      @NonNull TextField editProfileLastNameTextField,
      @NonNull TextField editProfileAboutTextField,
      @NonNull TextView editProfileBirthdayButton,
      @NonNull LinearLayout editProfileFunctionsLayout,
      @NonNull TextField editProfileMobilePhoneNumberTextField,
      @NonNull TextField editProfilePhoneNumberTextField,
      @NonNull TextField editProfileStreetNameTextField,
      @NonNull TextField editProfileZipCodeTextField,
      @NonNull TextField editProfileCityTextField,
      @NonNull TextView editProfileAddressErrorTextView,
      @NonNull CheckBox editProfileHideEmailAddressCheckBox,
      @NonNull Button editProfileSaveButton) {
    this.rootView = rootView;
    this.toolbar = toolbar;
    this.editProfilePictureButton = editProfilePictureButton;
    this.editProfileFirstNameTextField = editProfileFirstNameTextField;
    this.editProfileLastNameTextField = editProfileLastNameTextField;
    this.editProfileAboutTextField = editProfileAboutTextField;
    this.editProfileBirthdayButton = editProfileBirthdayButton;
    this.editProfileFunctionsLayout = editProfileFunctionsLayout;
    this.editProfileMobilePhoneNumberTextField = editProfileMobilePhoneNumberTextField;
    this.editProfilePhoneNumberTextField = editProfilePhoneNumberTextField;
    this.editProfileStreetNameTextField = editProfileStreetNameTextField;
    this.editProfileZipCodeTextField = editProfileZipCodeTextField;
    this.editProfileCityTextField = editProfileCityTextField;
    this.editProfileAddressErrorTextView = editProfileAddressErrorTextView;
    this.editProfileHideEmailAddressCheckBox = editProfileHideEmailAddressCheckBox;
    this.editProfileSaveButton = editProfileSaveButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewEditProfileBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as passing a null parent and false: the root stays detached and its layout_ attributes
    // are not applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewEditProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only for layout parameters. Attaching happens next, and only when
    // asked, which needs parent to be non-null.
    View root = inflater.inflate(R.layout.view_edit_profile, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewEditProfileBinding bind(@NonNull View rootView) {
    // Set before each lookup so that, after a break, it names the view that was not found.
    int id;
    // Lookups stop at the first missing id, so when several views are gone only the earliest in
    // this sequence is reported. Once that one is restored, the next missing view surfaces on a
    // later run.
    missingId: {
      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.edit_profile_picture_button;
      ImageButton editProfilePictureButton = ViewBindings.findChildViewById(rootView, id);
      if (editProfilePictureButton == null) {
        break missingId;
      }

      id = R.id.edit_profile_first_name_text_field;
      TextField editProfileFirstNameTextField = ViewBindings.findChildViewById(rootView, id);
      if (editProfileFirstNameTextField == null) {
        break missingId;
      }

      id = R.id.edit_profile_last_name_text_field;
      TextField editProfileLastNameTextField = ViewBindings.findChildViewById(rootView, id);
      if (editProfileLastNameTextField == null) {
        break missingId;
      }

      id = R.id.edit_profile_about_text_field;
      TextField editProfileAboutTextField = ViewBindings.findChildViewById(rootView, id);
      if (editProfileAboutTextField == null) {
        break missingId;
      }

      id = R.id.edit_profile_birthday_button;
      // The lookup takes its type from this variable, so the element at this id only needs to be a
      // TextView or a subclass of it.
      TextView editProfileBirthdayButton = ViewBindings.findChildViewById(rootView, id);
      if (editProfileBirthdayButton == null) {
        break missingId;
      }

      id = R.id.edit_profile_functions_layout;
      LinearLayout editProfileFunctionsLayout = ViewBindings.findChildViewById(rootView, id);
      if (editProfileFunctionsLayout == null) {
        break missingId;
      }

      id = R.id.edit_profile_mobile_phone_number_text_field;
      TextField editProfileMobilePhoneNumberTextField = ViewBindings.findChildViewById(rootView, id);
      if (editProfileMobilePhoneNumberTextField == null) {
        break missingId;
      }

      id = R.id.edit_profile_phone_number_text_field;
      TextField editProfilePhoneNumberTextField = ViewBindings.findChildViewById(rootView, id);
      if (editProfilePhoneNumberTextField == null) {
        break missingId;
      }

      id = R.id.edit_profile_street_name_text_field;
      TextField editProfileStreetNameTextField = ViewBindings.findChildViewById(rootView, id);
      if (editProfileStreetNameTextField == null) {
        break missingId;
      }

      id = R.id.edit_profile_zip_code_text_field;
      TextField editProfileZipCodeTextField = ViewBindings.findChildViewById(rootView, id);
      if (editProfileZipCodeTextField == null) {
        break missingId;
      }

      id = R.id.edit_profile_city_text_field;
      TextField editProfileCityTextField = ViewBindings.findChildViewById(rootView, id);
      if (editProfileCityTextField == null) {
        break missingId;
      }

      id = R.id.edit_profile_address_error_text_view;
      TextView editProfileAddressErrorTextView = ViewBindings.findChildViewById(rootView, id);
      if (editProfileAddressErrorTextView == null) {
        break missingId;
      }

      id = R.id.edit_profile_hide_email_address_check_box;
      CheckBox editProfileHideEmailAddressCheckBox = ViewBindings.findChildViewById(rootView, id);
      if (editProfileHideEmailAddressCheckBox == null) {
        break missingId;
      }

      id = R.id.edit_profile_save_button;
      Button editProfileSaveButton = ViewBindings.findChildViewById(rootView, id);
      if (editProfileSaveButton == null) {
        break missingId;
      }

      // Every local is non-null at this point, because each null case broke out of the block
      // above.
      return new ViewEditProfileBinding((LinearLayout) rootView, toolbar, editProfilePictureButton, editProfileFirstNameTextField, editProfileLastNameTextField, editProfileAboutTextField, editProfileBirthdayButton, editProfileFunctionsLayout, editProfileMobilePhoneNumberTextField, editProfilePhoneNumberTextField, editProfileStreetNameTextField, editProfileZipCodeTextField, editProfileCityTextField, editProfileAddressErrorTextView, editProfileHideEmailAddressCheckBox, editProfileSaveButton);
    }
    // Example: with the city field removed, the eleven lookups before it succeed and id ends as
    // R.id.edit_profile_city_text_field. The message then reads "Missing required view with ID: "
    // followed by a name like package:id/edit_profile_city_text_field.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

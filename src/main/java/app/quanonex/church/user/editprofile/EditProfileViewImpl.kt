/*
 * Draws the profile form and passes every edit, picked date, picture and save tap to delegate. The
 * controller answers through notifyDataChanged, which rewrites all fields from dataSource.user and
 * updates the function rows, the picture and the save button. Function rows are kept in
 * functionTextFields by id, so redraws add and remove rows without recreating ones being typed in.
 * Closing with edits puts them into a result intent and sets RESULT_OK before finishing.
 */
package app.quanonex.church.user.editprofile

import android.content.Intent
import android.net.Uri
import android.view.View
import androidx.core.view.isVisible
import app.quanonex.church.R
import app.quanonex.church.api.file.FileApiImpl
import app.quanonex.church.common.extension.android.hideKeyboard
import app.quanonex.church.common.extension.android.onUiThread
import app.quanonex.church.common.extension.glide.loadImage
import app.quanonex.church.common.extension.glide.loadThumbnail
import app.quanonex.church.common.extension.json.moshi
import app.quanonex.church.common.ui.Dialogs
import app.quanonex.church.common.ui.TextField
import app.quanonex.church.common.ui.transition.ModalPopActivityTransition
import app.quanonex.church.databinding.ViewEditProfileBinding
import app.quanonex.church.donkey.DonkeyBaseActivity
import app.quanonex.church.model.LocalImage
import app.quanonex.church.model.UpdateUserProperties
import org.joda.time.LocalDate

/**
 * The page of [EditProfileController]; it hands the edits back to the page that opened it as the
 * result extras [UPDATE_USER_PROPERTIES_KEY], [EDITTED_IMAGE_KEY] and [EDITTED_CROPPED_IMAGE_KEY].
 */
class EditProfileViewImpl : DonkeyBaseActivity(), EditProfileView {

    override val parameters by lazy {
        // Decoded from the Moshi JSON in the "parameters" extra on first read; a missing extra
        // gives null.
        intent?.extras?.getString("parameters")?.let { moshi.adapter(EditProfileParameters::class.java).fromJson(it) }
    }

    override lateinit var dataSource: EditProfileView.DataSource
    override lateinit var delegate: EditProfileView.Delegate

    private lateinit var binding: ViewEditProfileBinding

    /** The text field of each function row, by the row's id. */
    private var functionTextFields = mapOf<Int, TextField>()
    /**
     * The picked picture last loaded, so the same picture is not loaded again on every redraw.
     */
    private var shownProfilePicture: Uri? = null

    override val snackBarAnchor: View get() = binding.editProfileSaveButton

    override fun onCreate() {
        super.onCreate()
        binding = ViewEditProfileBinding.inflate(layoutInflater)
        setContentView(binding.root)
        initialiseToolbar(R.drawable.ic_close_24dp, getString(R.string.edit_profile_title), getString(R.string.action_back))

        // The about counter's limit is read once, at creation.
        binding.editProfileAboutTextField.setCounterMaxLength(dataSource.maxLengthAboutText())
        binding.editProfileFirstNameTextField.setOnTextChangedListener { delegate.onFirstNameChanged(it) }
        binding.editProfileLastNameTextField.setOnTextChangedListener { delegate.onLastNameChanged(it) }
        binding.editProfileAboutTextField.setOnTextChangedListener { delegate.onAboutChanged(it) }
        binding.editProfileMobilePhoneNumberTextField.setOnTextChangedListener { delegate.onMobilePhoneNumberChanged(it) }
        binding.editProfilePhoneNumberTextField.setOnTextChangedListener { delegate.onPhoneNumberChanged(it) }
        binding.editProfileStreetNameTextField.setOnTextChangedListener { delegate.onStreetNameChanged(it) }
        binding.editProfileZipCodeTextField.setOnTextChangedListener { delegate.onZipCodeChanged(it) }
        binding.editProfileCityTextField.setOnTextChangedListener { delegate.onCityChanged(it) }
        binding.editProfileHideEmailAddressCheckBox.setOnCheckedChangeListener { _, isChecked ->
            delegate.onIsEmailAddressHiddenSettingChanged(isChecked)
        }
        binding.editProfileBirthdayButton.setOnClickListener { pickBirthday() }
        binding.editProfilePictureButton.setOnClickListener { delegate.onChangeProfilePictureButtonClicked() }
        binding.editProfileSaveButton.setOnClickListener { delegate.onFinishButtonClicked() }
    }

    override fun notifyDataChanged() = onUiThread {
        val user = dataSource.user()
        binding.editProfileFirstNameTextField.text = user?.firstName.orEmpty()
        binding.editProfileLastNameTextField.text = user?.lastName.orEmpty()
        binding.editProfileAboutTextField.text = user?.about.orEmpty()
        binding.editProfileBirthdayButton.text = user?.birthday?.toString().orEmpty()
        binding.editProfileMobilePhoneNumberTextField.text = user?.mobilePhoneNumber.orEmpty()
        binding.editProfilePhoneNumberTextField.text = user?.phoneNumber.orEmpty()
        // Checked only when the setting is true; a null user or setting leaves it unchecked.
        binding.editProfileHideEmailAddressCheckBox.isChecked = user?.isEmailAddressHidden == true
        binding.editProfileStreetNameTextField.text = user?.address?.streetName.orEmpty()
        binding.editProfileZipCodeTextField.text = user?.address?.zipCode.orEmpty()
        binding.editProfileCityTextField.text = user?.address?.city.orEmpty()
        binding.editProfileAddressErrorTextView.isVisible = !dataSource.hasValidAddress()
        updateFunctionRows()
        val profilePicture = dataSource.profilePicture()
        // Without a picked picture the stored thumbnail is shown, or the default avatar when
        // fileUrl gives null.
        if (profilePicture == null) {
            binding.editProfilePictureButton.loadThumbnail(FileApiImpl.fileUrl(user?.image?.thumbnailKey) ?: R.drawable.ic_profile_avatar_user)
        } else if (profilePicture != shownProfilePicture) {
            binding.editProfilePictureButton.loadImage(profilePicture)
        }
        shownProfilePicture = profilePicture
        binding.editProfileSaveButton.isEnabled = dataSource.canFinish()
    }

    /** Adds a row for each new function and drops the rows of deleted ones, leaving typed rows as they are. */
    private fun updateFunctionRows() {
        val functions = dataSource.functions()
        val layout = binding.editProfileFunctionsLayout
        // Rows whose id is gone are removed through the text field's parent, so the text field has
        // to sit directly in the row's root view.
        functionTextFields.filterKeys { id -> functions.none { it.id == id } }.values.forEach { layout.removeView(it.parent as View) }
        // Fields already on screen are reused and their text is not rewritten, so typing is not
        // disturbed; only new ids get a row, filled with the function's value.
        functionTextFields = functions.associate { function ->
            function.id to (functionTextFields[function.id] ?: run {
                val row = layoutInflater.inflate(R.layout.row_edit_profile_function, layout, false)
                val textField = row.findViewById<TextField>(R.id.edit_profile_function_text_field)
                textField.text = function.value
                // Each row's listeners carry its own id, so edits and deletes reach the right
                // function.
                textField.setOnTextChangedListener { delegate.onFunctionTextChanged(function.id, it) }
                row.findViewById<View>(R.id.edit_profile_function_delete_button).setOnClickListener { delegate.onFunctionDeleted(function.id) }
                layout.addView(row)
                textField
            })
        }
    }

    private fun pickBirthday() {
        // The picker opens on the stored birthday, or today when there is none.
        val picker = Dialogs.datePicker(dataSource.user()?.birthday ?: LocalDate.now())
        // The listener's month counts from 0 and LocalDate's from 1, so month 0 becomes January.
        picker.setOnDateSetListener { _, year, monthOfYear, dayOfMonth ->
            delegate.onBirthdayPicked(LocalDate(year, monthOfYear + 1, dayOfMonth))
        }
        picker.show(supportFragmentManager, "birthday")
    }

    /**
     * Pictures chosen and cropped through the base activity are passed on to the delegate.
     */
    override fun onPictureSelectedAndCropped(localImage: LocalImage, croppedImage: Uri) {
        delegate.onPictureChosenAndCropped(localImage, croppedImage)
    }

    override fun onBackButtonClicked() {
        delegate.onBackButtonClicked()
    }

    override fun navigateBack() = onUiThread {
        hideKeyboard()
        finish(ModalPopActivityTransition)
    }

    override fun navigateBack(updateUserProperties: UpdateUserProperties?, localImage: LocalImage?, croppedImage: Uri?) = onUiThread {
        // Properties and image travel as Moshi JSON strings and the cropped image as a Uri; a null
        // value is put as a null extra.
        val data = Intent()
            .putExtra(UPDATE_USER_PROPERTIES_KEY, updateUserProperties?.let { moshi.adapter(UpdateUserProperties::class.java).toJson(it) })
            .putExtra(EDITTED_IMAGE_KEY, localImage?.let { moshi.adapter(LocalImage::class.java).toJson(it) })
            .putExtra(EDITTED_CROPPED_IMAGE_KEY, croppedImage)
        // The result is set before navigateBack finishes the page, so the opener receives the
        // edits.
        setResult(RESULT_OK, data)
        navigateBack()
    }

    companion object {
        /**
         * The opener must read the result with these exact key strings.
         */
        const val UPDATE_USER_PROPERTIES_KEY = "updateUserProperties"
        const val EDITTED_IMAGE_KEY = "edittedImage"
        const val EDITTED_CROPPED_IMAGE_KEY = "edittedCroppedImage"
    }
}

package app.quanonex.church.user.editprofile

import android.net.Uri
import app.quanonex.church.donkey.DonkeyView
import app.quanonex.church.model.LocalImage
import app.quanonex.church.model.UpdateUserProperties
import app.quanonex.church.model.User
import org.joda.time.LocalDate

/**
 * Edits the signed-in user's profile. The page saves nothing itself: it hands the edited
 * properties and the new picture back to the page that opened it.
 */
interface EditProfileView : DonkeyView {

    /**
     * One row of the user's functions (roles in the church); the id tells the rows apart.
     */
    class Function(val id: Int, var value: String) {
        /**
         * A row holding only spaces counts as empty.
         */
        fun isNotEmpty(): Boolean = value.isNotBlank()
    }

    interface DataSource {
        /**
         * Decides whether the save button is enabled.
         */
        fun canFinish(): Boolean
        fun functions(): List<Function>
        fun hasValidAddress(): Boolean
        fun hasValidFirstName(): Boolean
        fun hasValidLastName(): Boolean
        /**
         * Used as the counter maximum of the about field, and set once when the page is created.
         */
        fun maxLengthAboutText(): Int
        /**
         * Null while no new picture has been chosen; the user's stored image is shown then.
         */
        fun profilePicture(): Uri?
        fun user(): User?
    }

    interface Delegate {
        fun onAboutChanged(about: String)
        fun onBackButtonClicked()
        /**
         * The picked date; the picker opens on the stored birthday or today.
         */
        fun onBirthdayPicked(birthday: LocalDate?)
        fun onChangeProfilePictureButtonClicked()
        fun onCityChanged(city: String)
        fun onFinishButtonClicked()
        fun onFirstNameChanged(firstName: String)
        /**
         * Rows are addressed by Function.id, never by position.
         */
        fun onFunctionDeleted(id: Int)
        fun onFunctionTextChanged(id: Int, value: String)
        fun onIsEmailAddressHiddenSettingChanged(isEmailAddressHidden: Boolean)
        fun onLastNameChanged(lastName: String)
        fun onMobilePhoneNumberChanged(mobilePhoneNumber: String)
        fun onPhoneNumberChanged(phoneNumber: String)
        fun onPictureChosenAndCropped(localImage: LocalImage, croppedImage: Uri)
        fun onStreetNameChanged(streetName: String)
        fun onZipCodeChanged(zipCode: String)
    }

    var dataSource: DataSource
    var delegate: Delegate

    val parameters: EditProfileParameters?

    fun navigateBack()

    /**
     * Closes the page with the edits: null properties when nothing but the picture changed, and
     * the chosen picture with its cropped copy, or nulls when it was not changed.
     */
    fun navigateBack(updateUserProperties: UpdateUserProperties?, localImage: LocalImage?, croppedImage: Uri?)

    fun notifyDataChanged()
}

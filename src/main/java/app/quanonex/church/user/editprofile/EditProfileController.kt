/*
 * Backs a profile-editing screen by keeping a working copy of the user's edits, apart from the
 * user it was given, and handing the view what it needs through the DataSource getters while the
 * view reports input through the Delegate callbacks. Every change writes to editedUserProperties,
 * editedAddress, the functions list or the chosen image, then calls notifyDataChanged so the view
 * pulls fresh values. The whole working state is written into the saved bundle as JSON, with the
 * cropped Uri as a Parcelable, and read back in onViewRestore. finish builds the result, and
 * passes null for the properties when nothing differs from the starting user.
 */
package app.quanonex.church.user.editprofile

import android.net.Uri
import app.quanonex.church.choosemedia.ChooseMediaParameters
import app.quanonex.church.common.BetterBundle
import app.quanonex.church.common.extension.core.isNotNullOrBlank
import app.quanonex.church.common.extension.json.moshi
import app.quanonex.church.donkey.DonkeyController
import app.quanonex.church.model.Address
import app.quanonex.church.model.LocalImage
import app.quanonex.church.model.UpdateUserProperties
import app.quanonex.church.model.User
import app.quanonex.church.model.emptyUpdateUserProperties
import app.quanonex.church.model.isComplete
import app.quanonex.church.model.isNullOrBlank
import app.quanonex.church.model.toUpdateUserProperties
import app.quanonex.church.repository.SessionRepository
import app.quanonex.church.user.editprofile.EditProfileView.Function
import com.squareup.moshi.Types
import kotlin.random.Random
import org.joda.time.LocalDate

class EditProfileController(
    private val view: EditProfileView,
    sessionRepository: SessionRepository
) : DonkeyController(view, sessionRepository),
    EditProfileView.DataSource,
    EditProfileView.Delegate {

    /**
     * Cropped image that profilePicture returns to the view; null until a picture has been chosen
     * and cropped.
     */
    private var edittedCroppedImage: Uri? = null
    private var edittedImage: LocalImage? = null
    private var user: User? = null

    private val parameters = view.parameters
    private var editedUserProperties = emptyUpdateUserProperties()
    /**
     * Keeps the address fields as typed, even when all are blank, whereas the address inside
     * editedUserProperties is set to null in that case.
     */
    private var editedAddress: Address = Address()
    /**
     * Upper bound on rows in the functions list, counting the blank input row.
     */
    private val maxFunctions = 3
    /**
     * Rows shown for editing, each with a random id so the callbacks can find it; a row's value is
     * changed in place by changeFunctionText.
     */
    private var functions = emptyList<Function>()
    private val maxLengthAboutText = 320

    private fun generateRandomId(): Int {
        return Random.nextInt()
    }

    init {
        view.dataSource = this
        view.delegate = this

        // When there are no parameters or no user, setUser(null) leaves the properties empty and
        // user null.
        setUser(parameters?.user)
    }

    override fun onViewCreate() {
        super.onViewCreate()

        // Without a user the function rows are not built and the view is not notified.
        val user = this.user ?: return

        // A list that was already restored is kept; otherwise it is built from the user. Example:
        // a user with 2 functions gives 2 rows plus one blank row; a user with 3 gets no blank
        // row.
        if (functions.isEmpty()) {
            functions = user.functions.map { value -> Function(generateRandomId(), value) }

            if (!hasReachedMaxFunctions) {
                functions = functions + createEmptyFunction()
            }
        }

        view.notifyDataChanged()
    }

    override fun onViewRestore(savedState: BetterBundle) {
        super.onViewRestore(savedState)

        savedState.bundle.apply {
            // setUser runs first because it resets editedUserProperties and editedAddress from the
            // user; the saved edits read below then replace those values.
            setUser(
                if (containsKey(BUNDLE_KEY_USER)) {
                    getString(BUNDLE_KEY_USER)?.let { value ->
                        try {
                            moshi.adapter(User::class.java).fromJson(value)
                        } catch (exception: Exception) {
                            exception.printStackTrace()
                            throw exception
                        }
                    }
                } else null
            )

            val data = if (containsKey(BUNDLE_KEY_FUNCTIONS)) {
                get(BUNDLE_KEY_FUNCTIONS) as String
            } else null

            // A list that cannot be parsed is treated as no saved list
            functions = data?.let { value ->
                try {
                    moshi.adapter<List<Function>>(Types.newParameterizedType(List::class.java, Function::class.java)).fromJson(value)
                } catch (exception: Exception) {
                    null
                }
            } ?: emptyList()

            // Malformed JSON for the properties, the user, the address or the image is logged and
            // rethrown, whereas a bad functions list only falls back to empty.
            editedUserProperties = (if (containsKey(BUNDLE_KEY_USER_PROPERTIES)) {
                getString(BUNDLE_KEY_USER_PROPERTIES)?.let { value ->
                    try {
                        moshi.adapter(UpdateUserProperties::class.java).fromJson(value)
                    } catch (exception: Exception) {
                        exception.printStackTrace()
                        throw exception
                    }
                }
            } else null) ?: emptyUpdateUserProperties()

            editedAddress = (if (containsKey(BUNDLE_KEY_ADDRESS)) {
                getString(BUNDLE_KEY_ADDRESS)?.let { value ->
                    try {
                        moshi.adapter(Address::class.java).fromJson(value)
                    } catch (exception: Exception) {
                        exception.printStackTrace()
                        throw exception
                    }
                }
            } else null) ?: Address()

            edittedImage = if (containsKey(BUNDLE_KEY_EDITTED_IMAGE)) {
                getString(BUNDLE_KEY_EDITTED_IMAGE)?.let { value ->
                    try {
                        moshi.adapter(LocalImage::class.java).fromJson(value)
                    } catch (exception: Exception) {
                        exception.printStackTrace()
                        throw exception
                    }
                }
            } else null

            // The cropped Uri is stored as a Parcelable in onViewSave, not as JSON, so it is read
            // back with a cast.
            edittedCroppedImage = if (containsKey(BUNDLE_KEY_EDITTED_CROPPED_IMAGE)) {
                get(BUNDLE_KEY_EDITTED_CROPPED_IMAGE) as Uri
            } else null
        }
    }

    private fun changeAddress(address: Address) {
        editedAddress = address

        // Example: clearing the last filled field sets the properties' address to null, while
        // editedAddress keeps its blank fields.
        val addressOrNull = if (address.isNullOrBlank()) null else address

        editedUserProperties = editedUserProperties.copy(address = addressOrNull)

        view.notifyDataChanged()
    }

    /**
     * Keeps one blank row for new input below the cap. Example: with [A "x", B ""], typing into B
     * finds no other blank row, so a blank C is added. Clearing A instead finds B as another blank
     * row and removes it, leaving [A ""].
     */
    private fun changeFunctionText(id: Int, value: String) {
        functions.firstOrNull { function -> function.id == id }?.value = value

        // Once the list has maxFunctions rows, no row is added or removed here.
        if (!hasReachedMaxFunctions) {
            val empty = findEmptyFunction(id)

            if (empty == null) {
                functions = functions + createEmptyFunction()
            } else if (value.isBlank()) {
                functions = functions - empty
            }
        }

        view.notifyDataChanged()
    }

    private fun changeUser(updateUserProperties: UpdateUserProperties) {
        editedUserProperties = updateUserProperties
        view.notifyDataChanged()
    }

    private fun createEmptyFunction(): Function {
        return Function(generateRandomId(), "")
    }

    /**
     * After the row is removed, a blank row is added if none is left; the removed id no longer
     * matches any row, so ignoring it has no effect.
     */
    private fun deleteFunction(id: Int) {
        functions = functions.filter { function -> function.id != id }

        if (findEmptyFunction(id) == null) {
            functions = functions + createEmptyFunction()
        }

        view.notifyDataChanged()
    }

    private fun finish() {
        // Stores only the text of rows for which isNotEmpty holds, so blank rows are not sent
        // back.
        editedUserProperties = editedUserProperties.copy(
            functions = functions.filter { it.isNotEmpty() }.map { it.value }
        )

        // Only unchanged properties are passed back as null
        view.navigateBack(
            if (editedUserProperties == user?.toUpdateUserProperties()) null else editedUserProperties,
            edittedImage,
            edittedCroppedImage,
        )
    }

    override fun canFinish(): Boolean {
        return canFinish
    }

    override fun functions(): List<Function> {
        return functions
    }

    override fun hasValidAddress(): Boolean {
        return hasValidAddress
    }

    override fun hasValidFirstName(): Boolean {
        return hasValidFirstName
    }

    override fun hasValidLastName(): Boolean {
        return hasValidLastName
    }

    override fun maxLengthAboutText(): Int {
        return maxLengthAboutText
    }

    override fun onAboutChanged(about: String) {
        changeUser(editedUserProperties.copy(about = about))
    }

    override fun onBackButtonClicked() {
        // Leaves without any result, dropping the edits.
        view.navigateBack()
    }

    override fun onBirthdayPicked(birthday: LocalDate?) {
        changeUser(editedUserProperties.copy(birthday = birthday))
    }

    override fun onChangeProfilePictureButtonClicked() {
        navigateToChoosePage()
    }

    override fun onCityChanged(city: String) {
        changeAddress(editedAddress.copy(city = city))
    }

    override fun onFinishButtonClicked() {
        finish()
    }

    override fun onFirstNameChanged(firstName: String) {
        changeUser(editedUserProperties.copy(firstName = firstName))
    }

    override fun onFunctionDeleted(id: Int) {
        deleteFunction(id)
    }

    override fun onFunctionTextChanged(id: Int, value: String) {
        changeFunctionText(id, value)
    }

    override fun onIsEmailAddressHiddenSettingChanged(isEmailAddressHidden: Boolean) {
        changeUser(editedUserProperties.copy(isEmailAddressHidden = isEmailAddressHidden))
    }

    override fun onLastNameChanged(lastName: String) {
        changeUser(editedUserProperties.copy(lastName = lastName))
    }

    override fun onMobilePhoneNumberChanged(mobilePhoneNumber: String) {
        changeUser(editedUserProperties.copy(mobilePhoneNumber = mobilePhoneNumber))
    }

    override fun onPhoneNumberChanged(phoneNumber: String) {
        changeUser(editedUserProperties.copy(phoneNumber = phoneNumber))
    }

    override fun onPictureChosenAndCropped(localImage: LocalImage, croppedImage: Uri) {
        edittedImage = localImage
        edittedCroppedImage = croppedImage

        view.notifyDataChanged()
    }

    override fun onStreetNameChanged(streetName: String) {
        changeAddress(editedAddress.copy(streetName = streetName))
    }

    override fun onViewSave(state: BetterBundle) {
        super.onViewSave(state)

        val user = this.user

        state.bundle.apply {
            // The user and the image keys are removed when null, so onViewRestore sees them as
            // missing and restores null.
            if (user == null) {
                remove(BUNDLE_KEY_USER)
            } else {
                val data = moshi.adapter(User::class.java).toJson(user)
                putString(BUNDLE_KEY_USER, data)
            }

            // Written with a raw List adapter and read back in onViewRestore as a list of
            // Function.
            val data = moshi.adapter(List::class.java).toJson(functions)
            putString(BUNDLE_KEY_FUNCTIONS, data)

            val userData = moshi.adapter(UpdateUserProperties::class.java).toJson(editedUserProperties)
            putString(BUNDLE_KEY_USER_PROPERTIES, userData)

            val addressData = moshi.adapter(Address::class.java).toJson(editedAddress)
            putString(BUNDLE_KEY_ADDRESS, addressData)

            val edittedImage = this@EditProfileController.edittedImage

            if (edittedImage == null) {
                remove(BUNDLE_KEY_EDITTED_IMAGE)
            } else {
                val encoded = moshi.adapter(LocalImage::class.java).toJson(edittedImage)
                putString(BUNDLE_KEY_EDITTED_IMAGE, encoded)
            }

            val croppedImage = this@EditProfileController.edittedCroppedImage

            if (croppedImage == null) {
                remove(BUNDLE_KEY_EDITTED_CROPPED_IMAGE)
            } else {
                putParcelable(BUNDLE_KEY_EDITTED_CROPPED_IMAGE, croppedImage)
            }
        }
    }

    override fun onZipCodeChanged(zipCode: String) {
        changeAddress(editedAddress.copy(zipCode = zipCode))
    }

    override fun profilePicture(): Uri? {
        return edittedCroppedImage
    }

    override fun user(): User? {
        // Returns the starting user with the edits applied, for display; null when no user was
        // set.
        return user?.copyProperties(editedUserProperties)
    }

    /**
     * Finish is allowed only when the first and last names are filled, the address is empty or
     * complete, and the about text is within the length limit.
     */
    private val canFinish: Boolean
        get() {
            return hasValidFirstName &&
                    hasValidLastName &&
                    hasValidAddress &&
                    hasValidAboutText
        }

    private val hasReachedMaxFunctions: Boolean
        get() = functions.count() == maxFunctions

    private val hasValidAboutText: Boolean
        get() = editedUserProperties.about?.length.let { length ->
            if (length != null) length <= maxLengthAboutText else true
        }

    private val hasValidAddress: Boolean
        get() = editedAddress.isNullOrBlank() || editedAddress.isComplete()

    private val hasValidFirstName: Boolean
        get() = editedUserProperties.firstName.isNotNullOrBlank()

    private val hasValidLastName: Boolean
        get() = editedUserProperties.lastName.isNotNullOrBlank()

    // First blank function other than the one with the given id
    private fun findEmptyFunction(toIgnoreFunctionId: Int): Function? {
        return functions.firstOrNull { function ->
            function.value.isBlank() && function.id != toIgnoreFunctionId
        }
    }

    private fun navigateToChoosePage() {
        view.navigateToChooseMediaPage(
            ChooseMediaParameters(false, true, true)
        )
    }

    /**
     * A null value leaves editedUserProperties and editedAddress as they were.
     */
    private fun setUser(value: User?) {
        user = value

        if (value != null) {
            editedUserProperties = value.toUpdateUserProperties()
            editedAddress = editedUserProperties.address ?: Address()
        }
    }

    /**
     * Keys shared by onViewSave and onViewRestore; renaming one means state saved under the old
     * key is not restored.
     */
    companion object {
        private const val BUNDLE_KEY_ADDRESS = "editedAddress"
        private const val BUNDLE_KEY_EDITTED_CROPPED_IMAGE = "edittedCroppedImage"
        private const val BUNDLE_KEY_EDITTED_IMAGE = "edittedImage"
        private const val BUNDLE_KEY_FUNCTIONS = "functions"
        private const val BUNDLE_KEY_USER = "user"
        private const val BUNDLE_KEY_USER_PROPERTIES = "editedUserProperties"
    }
}

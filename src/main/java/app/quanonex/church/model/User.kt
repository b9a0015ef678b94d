/*
 * The user as others see them, the signed-in user with their permission flags, and the editable
 * subset of a profile. Edits move between them: toUpdateUserProperties takes the editable fields
 * out of a User, and copyProperties writes them back. emptyUpdateUserProperties starts a blank
 * form. The Address checks tell an empty address from a complete one.
 */
package app.quanonex.church.model

import org.joda.time.LocalDate

/**
 * A user as shown to others; unlike SignedInUser it has no permission flags.
 */
data class User(
    val _id: String,
    val firstName: String?,
    val lastName: String?,
    val image: Image?,
    val functions: List<String>,
    val about: String?,
    val birthday: LocalDate?,
    val address: Address?,
    val isEmailAddressHidden: Boolean,
    val mobilePhoneNumber: String?,
    val phoneNumber: String?,
) {

    /**
     * This user with the editable properties replaced by the given ones.
     */
    fun copyProperties(updateUserProperties: UpdateUserProperties): User {
        // _id and image are not among the editable properties, so they always keep their old
        // values here.
        return copy(
            firstName = updateUserProperties.firstName,
            lastName = updateUserProperties.lastName,
            functions = updateUserProperties.functions,
            about = updateUserProperties.about,
            birthday = updateUserProperties.birthday,
            address = updateUserProperties.address,
            isEmailAddressHidden = updateUserProperties.isEmailAddressHidden,
            mobilePhoneNumber = updateUserProperties.mobilePhoneNumber,
            phoneNumber = updateUserProperties.phoneNumber,
        )
    }
}

/**
 * The user who is signed in, with what they may do.
 */
data class SignedInUser(
    val _id: String,
    val firstName: String?,
    val lastName: String?,
    val image: Image?,
    val functions: List<String>,
    val about: String?,
    val birthday: LocalDate?,
    val address: Address?,
    val isEmailAddressHidden: Boolean,
    val mobilePhoneNumber: String?,
    val phoneNumber: String?,
    val canCreateOrEditRestrictedGroups: Boolean,
    val canCreateOrEditStartGroups: Boolean,
    val canReportUGC: Boolean,
)

/**
 * The properties of a user that the user can edit.
 */
data class UpdateUserProperties(
    val address: Address?,
    val functions: List<String>,
    val about: String?,
    val birthday: LocalDate?,
    val firstName: String?,
    val lastName: String?,
    val isEmailAddressHidden: Boolean,
    val mobilePhoneNumber: String?,
    val phoneNumber: String?,
)

/**
 * Every part is optional, so Address() holds only nulls and counts as blank.
 */
data class Address(
    val streetName: String? = null,
    val zipCode: String? = null,
    val city: String? = null,
)

/**
 * A form with no names, no address and no functions; the email address is not hidden.
 */
fun emptyUpdateUserProperties() = UpdateUserProperties(
    address = null,
    functions = emptyList(),
    about = null,
    birthday = null,
    firstName = null,
    lastName = null,
    isEmailAddressHidden = false,
    mobilePhoneNumber = null,
    phoneNumber = null,
)

/**
 * The receiver is nullable, so this can be called on a null address, which counts as blank.
 * Address(city = " ") is blank as well.
 */
fun Address?.isNullOrBlank() =
    this == null || (streetName.isNullOrBlank() && zipCode.isNullOrBlank() && city.isNullOrBlank())

/**
 * Not the opposite of isNullOrBlank: Address(streetName = "Main 1", zipCode = "1234") is neither
 * blank nor complete, because city is missing.
 */
fun Address.isComplete() =
    !streetName.isNullOrBlank() && !zipCode.isNullOrBlank() && !city.isNullOrBlank()

/**
 * The reverse of copyProperties, so user.copyProperties(user.toUpdateUserProperties()) equals
 * user.
 */
fun User.toUpdateUserProperties() = UpdateUserProperties(
    address = address,
    functions = functions,
    about = about,
    birthday = birthday,
    firstName = firstName,
    lastName = lastName,
    isEmailAddressHidden = isEmailAddressHidden,
    mobilePhoneNumber = mobilePhoneNumber,
    phoneNumber = phoneNumber,
)

/**
 * First and last name, leaving out a missing one.
 */
fun User.getName() = listOfNotNull(firstName, lastName).filter { it.isNotBlank() }.joinToString(" ")

/**
 * Drops the three permission flags of the signed-in user.
 */
fun SignedInUser.toUser() = User(
    _id = _id,
    firstName = firstName,
    lastName = lastName,
    image = image,
    functions = functions,
    about = about,
    birthday = birthday,
    address = address,
    isEmailAddressHidden = isEmailAddressHidden,
    mobilePhoneNumber = mobilePhoneNumber,
    phoneNumber = phoneNumber,
)

/**
 * The profile is created once the user has a first and a last name.
 */
fun SignedInUser.isProfileCreated() = !firstName.isNullOrBlank() && !lastName.isNullOrBlank()

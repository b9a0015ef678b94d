/*
 * Drives a screen that both creates a new group and edits an existing one, holding the draft name,
 * description, start and restricted flags and chosen picture while the view queries them and
 * reports user edits. Edit mode applies whenever the parameters carry a group: Finish sends an
 * update through the repository on the IO dispatcher and navigates back with the returned group.
 * In create mode Continue saves nothing and hands the whole draft to the add-member page. Every
 * draft field is written to and read back from the saved-state bundle, with the group and local
 * image stored as JSON strings. Each edit and each change of the updating flag calls
 * notifyDataChanged so the view re-reads the data source.
 */
package app.quanonex.church.group.edit

import android.net.Uri
import app.quanonex.church.addgroupmember.AddGroupMemberParameters
import app.quanonex.church.api.group.UpdateGroupBody
import app.quanonex.church.choosemedia.ChooseMediaParameters
import app.quanonex.church.common.BetterBundle
import app.quanonex.church.common.extension.core.isNotNullOrBlank
import app.quanonex.church.common.extension.core.launchWithSupervisorScope
import app.quanonex.church.common.extension.json.moshi
import app.quanonex.church.common.ui.transition.TransitionType
import app.quanonex.church.donkey.DonkeyController
import app.quanonex.church.group.adminsettings.GroupAdminSettingsParameters
import app.quanonex.church.model.DonkeyError
import app.quanonex.church.model.Group
import app.quanonex.church.model.Image
import app.quanonex.church.model.LocalImage
import app.quanonex.church.model.SignedInUser
import app.quanonex.church.model.isStart
import app.quanonex.church.repository.GroupRepository
import app.quanonex.church.repository.SessionRepository
import kotlinx.coroutines.Dispatchers

/**
 * Serves as both data source and delegate of the same view, so the view pulls values through the
 * query methods and pushes user events through the callbacks below.
 */
class CreateOrEditGroupController(
    private val view: CreateOrEditGroupView,
    private val groupRepository: GroupRepository,
    sessionRepository: SessionRepository
) : DonkeyController(view, sessionRepository), CreateOrEditGroupView.DataSource, CreateOrEditGroupView.Delegate {

    ///////
    // STATE
    ///////
    private var updating: Boolean = false
        set(value) {
            // Refreshing on every change matters because isUpdating() and the back-button guard
            // both read this flag.
            field = value
            view.notifyDataChanged()
        }

    /**
     * The comparison is inclusive, so a 320-character description is valid and 321 characters
     * makes hasValidDescription false.
     */
    private val maxLengthDescription: Int = 320
    private var group: Group? = null
        set(value) {
            field = value
            // Only a non-null group overrides the flags; assigning null leaves the current isStart
            // and isRestricted untouched.
            this.isStart = value?.isStart() ?: this.isStart
            this.isRestricted = value?.isRestricted ?: this.isRestricted
        }

    /**
     * A null name or description means nothing has been entered yet, which lets onViewCreate fill
     * it from the group.
     */
    private var name: String? = null
    private var description: String? = null
    private var isStart: Boolean = false
    private var isRestricted: Boolean = false
    private var edittedImage: LocalImage? = null
    private var edittedCroppedImage: Uri? = null

    ///////
    // SETUP
    ///////
    private val parameters: CreateOrEditGroupParameters? = view.parameters

    init {
        view.dataSource = this
        view.delegate = this
        // Going through the group setter copies the stored start and restricted settings into the
        // draft flags, so edit mode opens with the group's current settings.
        this.group = parameters?.group
    }

    ///////
    // MVC
    ///////
    override fun onViewCreate() {
        super.onViewCreate()
        // The elvis keeps any value already set, such as one restored from saved state, and falls
        // back to the group's field only when the draft is still null.
        this.name = this.name ?: this.group?.name
        this.description = this.description ?: this.group?.description
    }

    override fun onViewSave(state: BetterBundle) {
        super.onViewSave(state)
        val group = this.group
        if (group == null) {
            // Removing the key for a null value lets onViewRestore use containsKey to tell an
            // absent value from a stored one.
            state.bundle.remove("group")
        } else {
            state.bundle.putString("group", moshi.adapter(Group::class.java).toJson(group))
        }
        val name = this.name
        if (name == null) {
            state.bundle.remove("name")
        } else {
            state.bundle.putString("name", name)
        }
        val description = this.description
        if (description == null) {
            state.bundle.remove("description")
        } else {
            state.bundle.putString("description", description)
        }
        // The flags are always written, so a restore reads back exactly what the draft held.
        state.bundle.putBoolean("isStart", this.isStart)
        state.bundle.putBoolean("isRestricted", this.isRestricted)
        val edittedImage = this.edittedImage
        if (edittedImage == null) {
            state.bundle.remove("edittedImage")
        } else {
            state.bundle.putString("edittedImage", moshi.adapter(LocalImage::class.java).toJson(edittedImage))
        }
        val edittedCroppedImage = this.edittedCroppedImage
        if (edittedCroppedImage == null) {
            state.bundle.remove("edittedCroppedImage")
        } else {
            state.bundle.putParcelable("edittedCroppedImage", edittedCroppedImage)
        }
    }

    override fun onViewRestore(savedState: BetterBundle) {
        super.onViewRestore(savedState)
        // The group is assigned first, so flags its setter copies from the group are then
        // overwritten by the saved flags on the following lines. A JSON parse failure is printed
        // and rethrown rather than swallowed.
        this.group = if (savedState.bundle.containsKey("group")) {
            savedState.bundle.getString("group")?.let {
                try {
                    moshi.adapter(Group::class.java).fromJson(it)
                } catch (e: Exception) {
                    e.printStackTrace()
                    throw e
                }
            }
        } else {
            null
        }
        this.name = if (savedState.bundle.containsKey("name")) savedState.bundle.get("name") as String else null
        this.description = if (savedState.bundle.containsKey("description")) savedState.bundle.get("description") as String else null
        // A missing key yields null, which the elvis turns into false.
        this.isStart = (if (savedState.bundle.containsKey("isStart")) savedState.bundle.get("isStart") as Boolean else null) ?: false
        this.isRestricted = (if (savedState.bundle.containsKey("isRestricted")) savedState.bundle.get("isRestricted") as Boolean else null) ?: false
        this.edittedImage = if (savedState.bundle.containsKey("edittedImage")) {
            savedState.bundle.getString("edittedImage")?.let {
                try {
                    moshi.adapter(LocalImage::class.java).fromJson(it)
                } catch (e: Exception) {
                    e.printStackTrace()
                    throw e
                }
            }
        } else {
            null
        }
        this.edittedCroppedImage = if (savedState.bundle.containsKey("edittedCroppedImage")) savedState.bundle.get("edittedCroppedImage") as Uri else null
    }


    ///////
    // NAVIGATION
    ///////
    private fun navigateBackIfPossible() {
        // Back presses are ignored while an update is in flight.
        if (this.updating) return
        view.navigateBack()
    }

    private fun navigateToChooseMediaPage() {
        view.navigateToChooseMediaPage(ChooseMediaParameters(false, true, true))
    }

    private fun navigateToAddGroupMemberPage() {
        // A null name ends the method silently, although canContinue already requires a non-blank
        // name before this is reached.
        val name = this.name ?: return
        view.navigateToAddGroupMemberPage(AddGroupMemberParameters(
            transitionType = TransitionType.PUSH,
            groupName = name,
            description = description,
            isStart = isStart,
            isRestricted = isRestricted,
            edittedImage = edittedImage,
            edittedCroppedImage = edittedCroppedImage
        ), TransitionType.PUSH)
    }

    private fun navigateToGroupAdminSettingsPageIfAllowed() {
        if (!canEditAdminSettings) return
        // In create mode this passes a null group together with the draft flags.
        val group = this.group
        view.navigateToGroupAdminSettingsPage(GroupAdminSettingsParameters(
            group = group,
            isStart = this.isStart,
            isRestricted = this.isRestricted
        ))
    }

    private fun continueIfPossible() {
        if (!canContinue) return
        navigateToAddGroupMemberPage()
    }

    private fun finishIfPossible() {
        // canFinish is checked inside the coroutine, so the draft is read on the IO dispatcher at
        // launch time.
        launchWithSupervisorScope(context = Dispatchers.IO) {
            if (!canFinish) return@launchWithSupervisorScope
            // A null result, from a missing group or name or a failed request, ends without
            // navigating. On success updating stays true, so back presses remain ignored while the
            // screen returns the updated group and any new picture.
            val updatedGroup = updateGroup() ?: return@launchWithSupervisorScope

            // If user is editing a group, navigate back to editted group
            view.navigateBack(updatedGroup, edittedImage, edittedCroppedImage)
        }
    }

    private suspend fun updateGroup(): Group? {
        val group = this.group ?: return null
        val name = this.name ?: return null
        // Setting this flag immediately refreshes the view and blocks back navigation.
        this.updating = true
        return try {
            groupRepository.updateGroup(
                groupId = group._id,
                body = UpdateGroupBody(
                    name = name,
                    description = this.description,
                    isRestricted = this.isRestricted,
                    isStart = this.isStart
                )
            )
        } catch (e: Exception) {
            // The error is reported and the flag cleared, so the user can retry or go back.
            onErrorOccurred(DonkeyError(e))
            this.updating = false
            null
        }
    }


    ///////
    // CALCULATED PROPERTIES
    ///////
    private val signedInUser: SignedInUser?
        get() = sessionRepository.signedInUser

    /**
     * Edit mode depends only on whether a group is present, and canContinue and canFinish use
     * opposite values of it, so at most one of them is true.
     */
    private val isEditing: Boolean
        get() = group != null

    private val canEditAdminSettings: Boolean
        get() = this.signedInUser?.canCreateOrEditRestrictedGroups == true ||
                this.signedInUser?.canCreateOrEditStartGroups == true

    private val hasValidDescription: Boolean
        get() = description?.length ?: 0 <= maxLengthDescription

    private val canContinue: Boolean
        get() = !isEditing && name.isNotNullOrBlank() && hasValidDescription

    private val canFinish: Boolean
        get() = isEditing && name.isNotNullOrBlank() && hasValidDescription


    ///////
    // DATA SOURCE
    ///////
    override fun canContinue(): Boolean {
        return this.canContinue
    }

    override fun canEditAdminSettings(): Boolean {
        return this.canEditAdminSettings
    }

    override fun canFinish(): Boolean {
        return this.canFinish
    }

    override fun description(): String? {
        return this.description
    }

    override fun existingImage(): Image? {
        return this.group?.image
    }

    override fun isInEditMode(): Boolean {
        return this.isEditing
    }

    override fun isUpdating(): Boolean {
        return this.updating
    }

    override fun maxLengthDescription(): Int {
        return this.maxLengthDescription
    }

    override fun name(): String? {
        return this.name
    }

    /**
     * Returns only the cropped URI; the group's stored picture is exposed separately through
     * existingImage.
     */
    override fun selectedImage(): Uri? {
        return this.edittedCroppedImage
    }


    ///////
    // DELEGATE
    ///////
    override fun onBackButtonClicked() {
        navigateBackIfPossible()
    }

    override fun onChooseGroupPictureButtonClicked() {
        navigateToChooseMediaPage()
    }

    override fun onContinueButtonClicked() {
        continueIfPossible()
    }

    override fun onDescriptionChanged(description: String) {
        this.description = description
        view.notifyDataChanged()
    }

    override fun onFinishButtonClicked() {
        finishIfPossible()
    }

    override fun onGroupAdminSettingsButtonClicked() {
        navigateToGroupAdminSettingsPageIfAllowed()
    }

    override fun onGroupAdminSettingsChanged(isStart: Boolean, isRestricted: Boolean) {
        // These values from the admin settings page replace the draft flags directly, without
        // going through the group setter.
        this.isStart = isStart
        this.isRestricted = isRestricted
        view.notifyDataChanged()
    }

    override fun onNameChanged(name: String) {
        this.name = name
        view.notifyDataChanged()
    }

    override fun onPictureSelectedAndCropped(localImage: LocalImage, croppedImageUri: Uri) {
        // Both images are stored together because navigation forwards them as a pair, to the
        // add-member page or back with the updated group.
        this.edittedImage = localImage
        this.edittedCroppedImage = croppedImageUri
        view.notifyDataChanged()
    }
}

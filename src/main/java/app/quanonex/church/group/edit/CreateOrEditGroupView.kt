/*
 * Declares the contract between the create-or-edit group page and whatever drives it. The page
 * reads the name, description, pictures and button states from DataSource, and reports each edit
 * and button press to Delegate. It is told to redraw through notifyDataChanged, or to leave
 * through one of the navigation calls. The first navigateBack leaves with nothing, while the
 * second hands a group and an optional edited picture back to the caller.
 */
package app.quanonex.church.group.edit

import android.net.Uri
import app.quanonex.church.addgroupmember.AddGroupMemberParameters
import app.quanonex.church.common.ui.transition.TransitionType
import app.quanonex.church.donkey.DonkeyView
import app.quanonex.church.group.adminsettings.GroupAdminSettingsParameters
import app.quanonex.church.model.Group
import app.quanonex.church.model.Image
import app.quanonex.church.model.LocalImage

interface CreateOrEditGroupView : DonkeyView {

    interface DataSource {
        fun canContinue(): Boolean
        fun canEditAdminSettings(): Boolean
        fun canFinish(): Boolean
        fun description(): String?
        fun existingImage(): Image?
        fun isInEditMode(): Boolean
        fun isUpdating(): Boolean
        fun maxLengthDescription(): Int
        fun name(): String?
        fun selectedImage(): Uri?
    }

    interface Delegate {
        fun onBackButtonClicked()
        fun onChooseGroupPictureButtonClicked()
        fun onContinueButtonClicked()
        fun onDescriptionChanged(description: String)
        fun onFinishButtonClicked()
        fun onGroupAdminSettingsButtonClicked()
        /**
         * Receives the two flags that the admin settings page returns, once that page ends with a
         * result.
         */
        fun onGroupAdminSettingsChanged(isStart: Boolean, isRestricted: Boolean)
        fun onNameChanged(name: String)
        fun onPictureSelectedAndCropped(localImage: LocalImage, croppedImageUri: Uri)
    }

    var dataSource: DataSource
    var delegate: Delegate
    val parameters: CreateOrEditGroupParameters?

    fun navigateBack()
    fun navigateBack(group: Group, edittedImage: LocalImage?, edittedCroppedImage: Uri?)
    fun navigateToAddGroupMemberPage(parameters: AddGroupMemberParameters, transitionType: TransitionType)
    fun navigateToGroupAdminSettingsPage(parameters: GroupAdminSettingsParameters)
    fun notifyDataChanged()
}

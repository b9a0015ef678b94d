/*
 * Shows the form for a new or existing group as an activity, drawing every field from the data
 * source and passing each edit, tap and menu action to the delegate. onCreate fills the text
 * fields once and wires the listeners. Both onCreate and onCreateOptionsMenu then call updateUI,
 * because the done menu item may not exist on the first pass. Later changes arrive through
 * notifyDataChanged. Results travel two ways: the admin settings page answers through an activity
 * result launcher, and navigateBack with a group returns JSON extras to the page that opened this
 * one.
 */
package app.quanonex.church.group.edit

import android.content.Intent
import android.net.Uri
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import app.quanonex.church.R
import app.quanonex.church.addgroupmember.AddGroupMemberParameters
import app.quanonex.church.addgroupmember.AddGroupMemberViewImpl
import app.quanonex.church.api.file.FileApiImpl
import app.quanonex.church.common.extension.android.hideKeyboard
import app.quanonex.church.common.extension.android.onUiThread
import app.quanonex.church.common.extension.android.overridePendingTransition
import app.quanonex.church.common.extension.android.putParameters
import app.quanonex.church.common.extension.android.startActivity
import app.quanonex.church.common.extension.glide.loadImage
import app.quanonex.church.common.extension.json.moshi
import app.quanonex.church.common.ui.transition.ModalPopActivityTransition
import app.quanonex.church.common.ui.transition.TransitionType
import app.quanonex.church.databinding.ViewCreateOrEditGroupBinding
import app.quanonex.church.donkey.DonkeyBaseActivity
import app.quanonex.church.group.adminsettings.GroupAdminSettings
import app.quanonex.church.group.adminsettings.GroupAdminSettingsParameters
import app.quanonex.church.group.adminsettings.GroupAdminSettingsViewImpl
import app.quanonex.church.model.Group
import app.quanonex.church.model.LocalImage

class CreateOrEditGroupViewImpl : DonkeyBaseActivity(), CreateOrEditGroupView {

    // DataSource & Delegate
    override lateinit var dataSource: CreateOrEditGroupView.DataSource
    override lateinit var delegate: CreateOrEditGroupView.Delegate

    // Binding
    private lateinit var binding: ViewCreateOrEditGroupBinding

    /**
     * Null until the options menu is created; until then updateUI skips the done button.
     */
    private var doneMenuItem: MenuItem? = null

    /**
     * The admin settings page hands back the start and restricted flags.
     */
    private val groupAdminSettingsLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult(),
        ::handleGroupAdminSettingsResult
    )

    /**
     * Decodes the JSON in the parameters extra and then removes that extra, so only the first read
     * returns the group; a later read, or any parse error, yields null.
     */
    override val parameters: CreateOrEditGroupParameters?
        get() = intent?.let { intent ->
            intent.extras?.getString("parameters")?.let { parametersString ->
                try {
                    moshi.adapter(CreateOrEditGroupParameters::class.java).fromJson(parametersString)
                } catch (ex: Exception) {
                    ex.printStackTrace()
                    null
                }
            }.also { intent.removeExtra("parameters") }
        }

    /**
     * Asks the data source on every read, so it can only be used after dataSource has been
     * assigned.
     */
    private val isInEditMode: Boolean
        get() = dataSource.isInEditMode()

    // Lifecycle

    override fun onCreate() {
        super.onCreate()
        binding = ViewCreateOrEditGroupBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // The title is chosen from isInEditMode, so the data source must already be assigned when
        // onCreate runs.
        initialiseToolbar(
            R.drawable.ic_close_24dp,
            getString(if (isInEditMode) R.string.create_or_edit_group_edit_title else R.string.create_or_edit_group_create_title)
        )

        // Name and description
        binding.groupNameTextField.text = dataSource.name().orEmpty()
        // The text is set before the listener is attached, so filling in the existing name does
        // not report a change to the delegate.
        binding.groupNameTextField.setOnTextChangedListener { delegate.onNameChanged(it) }
        binding.groupDescriptionTextField.text = dataSource.description().orEmpty()
        binding.groupDescriptionTextField.setCounterMaxLength(dataSource.maxLengthDescription())
        binding.groupDescriptionTextField.setOnTextChangedListener { delegate.onDescriptionChanged(it) }

        // Picture and admin settings
        binding.groupPictureButton.setOnClickListener { delegate.onChooseGroupPictureButtonClicked() }
        binding.groupAdminSettingsItem.setOnClickListener { delegate.onGroupAdminSettingsButtonClicked() }

        // Draws without animation on first show; notifyDataChanged redraws with animation.
        updateUI(false)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.create_or_edit_group, menu)
        doneMenuItem = menu.findItem(R.id.create_or_edit_group_done)
        // Redraws now that doneMenuItem exists, so the button gets its title and enabled state.
        updateUI(false)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> delegate.onBackButtonClicked()
            // The same menu item continues to the next step when creating a group and finishes
            // when editing one.
            R.id.create_or_edit_group_done -> when (isInEditMode) {
                true -> delegate.onFinishButtonClicked()
                false -> delegate.onContinueButtonClicked()
            }
            else -> return super.onOptionsItemSelected(item)
        }
        return true
    }

    /**
     * Forwards a picture that was chosen and cropped through the base activity on to the delegate.
     */
    override fun onPictureSelectedAndCropped(localImage: LocalImage, croppedImage: Uri) {
        delegate.onPictureSelectedAndCropped(localImage, croppedImage)
    }

    // Navigation

    override fun onBackButtonClicked() {
        delegate.onBackButtonClicked()
    }

    override fun navigateBack() {
        hideKeyboard()
        // Every exit hides the keyboard first and closes with the modal pop transition.
        finish(ModalPopActivityTransition)
    }

    /**
     * Hands the edited group, and the picture chosen for it, back to the group page.
     */
    override fun navigateBack(group: Group, edittedImage: LocalImage?, edittedCroppedImage: Uri?) = onUiThread {
        // The group and the edited image travel as JSON text, while the cropped image Uri is put
        // directly as an extra; a null edited image stores a null string under its key.
        val data = Intent()
            .putExtra(GROUP_KEY, moshi.adapter(Group::class.java).toJson(group))
            .putExtra(EDITTED_IMAGE_KEY, edittedImage?.let { moshi.adapter(LocalImage::class.java).toJson(it) })
            .putExtra(EDITTED_CROPPED_IMAGE_KEY, edittedCroppedImage)
        // The result is set before finishing, so the opening page receives it.
        setResult(RESULT_OK, data)
        navigateBack()
    }

    override fun navigateToAddGroupMemberPage(parameters: AddGroupMemberParameters, transitionType: TransitionType) {
        hideKeyboard()
        startActivity(
            AddGroupMemberViewImpl::class,
            moshi.adapter(AddGroupMemberParameters::class.java).toJson(parameters),
            transitionType
        )
    }

    override fun navigateToGroupAdminSettingsPage(parameters: GroupAdminSettingsParameters) {
        hideKeyboard()
        // Launched through the registered launcher, so the settings come back in
        // handleGroupAdminSettingsResult.
        groupAdminSettingsLauncher.launch(
            Intent(this, GroupAdminSettingsViewImpl::class.java).putParameters(
                moshi.adapter(GroupAdminSettingsParameters::class.java).toJson(parameters)
            )
        )
        overridePendingTransition(TransitionType.PUSH.activityTransition)
    }

    /**
     * Ignores a cancelled result and any result without the settings extra; otherwise passes the
     * two decoded flags to the delegate. For example, RESULT_OK with GROUP_ADMIN_SETTINGS_KEY
     * holding JSON with isStart true and isRestricted false calls
     * onGroupAdminSettingsChanged(true, false).
     */
    private fun handleGroupAdminSettingsResult(result: ActivityResult) {
        if (result.resultCode != RESULT_OK) return
        val groupAdminSettings = result.data?.getStringExtra(GROUP_ADMIN_SETTINGS_KEY)?.let {
            moshi.adapter(GroupAdminSettings::class.java).fromJson(it)
        } ?: return
        delegate.onGroupAdminSettingsChanged(groupAdminSettings.isStart, groupAdminSettings.isRestricted)
    }

    // UI

    override fun notifyDataChanged() {
        // Runs the animated redraw through onUiThread, so the delegate can call it when work
        // finishes off the main thread.
        onUiThread { updateUI(true) }
    }

    private fun updateUI(animated: Boolean) {
        // While an update runs, the picture button, both text fields and the done button are
        // disabled.
        val isUpdating = dataSource.isUpdating()

        // Picture: the newly chosen one, else the group's own
        val selectedImage = dataSource.selectedImage()
        val existingImage = dataSource.existingImage()
        // A newly chosen picture wins over the stored one; with neither, the image is cleared and
        // the choose-picture hint shows.
        when {
            selectedImage != null -> binding.groupPictureImageView.loadImage(selectedImage, animated = animated)
            existingImage != null -> binding.groupPictureImageView.loadImage(FileApiImpl.fileUrl(existingImage.key), animated = animated)
            else -> binding.groupPictureImageView.setImageDrawable(null)
        }
        val hasPicture = selectedImage != null || existingImage != null
        binding.chooseGroupPictureImageView.visibility = if (hasPicture) View.GONE else View.VISIBLE
        binding.chooseGroupPictureTextView.visibility = if (hasPicture) View.GONE else View.VISIBLE
        binding.groupPictureButton.isEnabled = !isUpdating

        // Fields
        binding.groupNameTextField.isEnabled = !isUpdating
        binding.groupDescriptionTextField.isEnabled = !isUpdating
        binding.groupAdminSettingsItem.visibility = if (dataSource.canEditAdminSettings()) View.VISIBLE else View.GONE

        // Continue (create) or finish (edit)
        doneMenuItem?.let {
            it.setTitle(if (isInEditMode) R.string.create_or_edit_group_finish else R.string.create_or_edit_group_continue)
            // The button is enabled only when no update is running and this step's own check
            // passes: canFinish in edit mode, canContinue when creating. For example, with
            // isUpdating false, edit mode and canFinish true, the Finish button is enabled.
            it.isEnabled = !isUpdating && if (isInEditMode) dataSource.canFinish() else dataSource.canContinue()
        }
    }

    companion object {
        /** The result extras read by the group page. */
        const val GROUP_KEY = "group"
        const val EDITTED_IMAGE_KEY = "edittedImage"
        const val EDITTED_CROPPED_IMAGE_KEY = "edittedCroppedImage"

        /** The result extra of the admin settings page: the GroupAdminSettings as JSON. */
        const val GROUP_ADMIN_SETTINGS_KEY = "groupAdminSettings"
    }
}

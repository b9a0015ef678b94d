/*
 * Screen for the signed-in user's profile: name, functions, about text, picture and a grid of the
 * user's groups, all read from the data source on each notifyDataChanged. Toolbar menu items and
 * back go to the delegate. The edit page is started through an activity-result launcher, and its
 * JSON and Uri extras are decoded and handed back to onProfileEdited. The groups grid uses this
 * activity as data source and delegate, binding each cell as an ImageWithTextSquareRowViewHolder.
 */
package app.quanonex.church.user.profile

import android.content.Intent
import android.net.Uri
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.IntentCompat
import androidx.recyclerview.widget.GridLayoutManager
import app.quanonex.church.R
import app.quanonex.church.api.file.FileApiImpl
import app.quanonex.church.common.extension.android.onUiThread
import app.quanonex.church.common.extension.android.overridePendingTransition
import app.quanonex.church.common.extension.android.putParameters
import app.quanonex.church.common.extension.android.startActivity
import app.quanonex.church.common.extension.json.moshi
import app.quanonex.church.common.extension.glide.loadThumbnail
import app.quanonex.church.common.ui.recyclerview.BetterRecyclerView
import app.quanonex.church.common.ui.recyclerview.BetterViewHolder
import app.quanonex.church.common.ui.transition.ModalPopActivityTransition
import app.quanonex.church.common.ui.transition.PushActivityTransition
import app.quanonex.church.common.ui.transition.TransitionType
import app.quanonex.church.databinding.ViewUserProfileBinding
import app.quanonex.church.donkey.DonkeyBaseActivity
import app.quanonex.church.model.LocalImage
import app.quanonex.church.model.UpdateUserProperties
import app.quanonex.church.model.toUser
import app.quanonex.church.model.getName
import app.quanonex.church.myaccount.deleteaccount.DeleteAccountViewImpl
import app.quanonex.church.user.editprofile.EditProfileParameters
import app.quanonex.church.user.editprofile.EditProfileViewImpl

/**
 * The activity is at once the profile view and the data source and delegate of the groups grid.
 */
class UserProfileActivity : DonkeyBaseActivity(), UserProfileView, BetterRecyclerView.DataSource, BetterRecyclerView.Delegate {

    // UserProfileView

    override lateinit var dataSource: UserProfileView.DataSource
    override lateinit var delegate: UserProfileView.Delegate

    // Views

    private lateinit var binding: ViewUserProfileBinding

    /**
     * Registered as a field, so it exists before the activity starts, as the activity-result API
     * requires.
     */
    private val editProfileLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult(),
        ::handleEditProfileResult
    )

    // Lifecycle

    override fun onCreate() {
        super.onCreate()
        // Inflated before anything reads binding; notifyDataChanged would fail on the lateinit if
        // called earlier.
        binding = ViewUserProfileBinding.inflate(layoutInflater)
        setContentView(binding.root)

        initialiseToolbar(
            navigationIconResourceId = R.drawable.ic_close_24dp,
            title = getString(R.string.user_profile_title),
            navigationContentDescription = getString(R.string.action_back)
        )
        // Columns are the screen width divided by one square's width, rounded down: 1080 px over
        // 300 px gives 3. maxOf keeps at least one column when the screen is narrower than a
        // square.
        binding.userProfileGroupsRecyclerView.layoutManager = GridLayoutManager(
            this,
            maxOf(1, resources.displayMetrics.widthPixels / resources.getDimensionPixelSize(R.dimen.image_with_text_square_row_width))
        )
        binding.userProfileGroupsRecyclerView.dataSource = this
        binding.userProfileGroupsRecyclerView.delegate = this
    }

    // UserProfileView

    override fun notifyDataChanged() = onUiThread {
        // A null user clears every field instead of leaving old values; the about text is hidden
        // when null or blank.
        val user = dataSource.signedInUser()
        binding.userProfileNameTextView.text = user?.toUser()?.getName().orEmpty()
        binding.userProfileFunctionsTextView.text = user?.functions.orEmpty().joinToString(", ")
        binding.userProfileAboutTextView.text = user?.about.orEmpty()
        binding.userProfileAboutTextView.visibility = if (user?.about.isNullOrBlank()) View.GONE else View.VISIBLE
        binding.userProfileImageView.loadThumbnail(FileApiImpl.fileUrl(user?.image?.thumbnailKey) ?: R.drawable.ic_profile_avatar_user)
        // The whole grid is redrawn, as the groups list is read afresh from the data source.
        binding.userProfileGroupsRecyclerView.adapter?.notifyDataSetChanged()
    }

    override fun navigateBack() = onUiThread {
        finish(ModalPopActivityTransition)
    }

    override fun onBackButtonClicked() {
        delegate.onBackButtonClicked()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.user_profile, menu)
        return true
    }

    /**
     * Returns true for the two handled items; any other item goes to the superclass.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.user_profile_edit -> delegate.onEditProfileButtonClicked()
            R.id.user_profile_delete_account -> delegate.onDeleteAccountButtonClicked()
            else -> return super.onOptionsItemSelected(item)
        }
        return true
    }

    override fun navigateToEditProfilePage(parameters: EditProfileParameters) {
        // The parameters travel as a JSON string extra, made by the same moshi instance that later
        // decodes the result.
        editProfileLauncher.launch(
            Intent(this, EditProfileViewImpl::class.java).putParameters(
                moshi.adapter(EditProfileParameters::class.java).toJson(parameters)
            )
        )
        // Applied after launching, so the modal push transition replaces the default animation.
        overridePendingTransition(TransitionType.MODAL_PUSH.activityTransition)
    }

    override fun navigateToDeleteAccountPage() {
        startActivity(DeleteAccountViewImpl::class, PushActivityTransition)
    }

    private fun handleEditProfileResult(result: ActivityResult) {
        // A result with no intent, or one that is not RESULT_OK, ends here and nothing is saved.
        val data = result.data ?: return
        if (result.resultCode != RESULT_OK) return
        // Each extra may be absent, giving null: properties and image are moshi JSON strings, the
        // cropped image is a Uri parcelable read through IntentCompat.
        delegate.onProfileEdited(
            data.getStringExtra(EditProfileViewImpl.UPDATE_USER_PROPERTIES_KEY)?.let {
                moshi.adapter(UpdateUserProperties::class.java).fromJson(it)
            },
            data.getStringExtra(EditProfileViewImpl.EDITTED_IMAGE_KEY)?.let { moshi.adapter(LocalImage::class.java).fromJson(it) },
            IntentCompat.getParcelableExtra(data, EditProfileViewImpl.EDITTED_CROPPED_IMAGE_KEY, Uri::class.java)
        )
    }

    // BetterRecyclerView.DataSource

    override fun numberOfRows(recyclerView: BetterRecyclerView) = dataSource.groups().size

    override fun viewHolderForItemView(recyclerView: BetterRecyclerView, itemView: View, viewType: Int): BetterViewHolder =
        ImageWithTextSquareRowViewHolder(itemView)

    /**
     * Every row uses the same layout id as its view type, so all cells are square rows.
     */
    override fun viewTypeForRow(recyclerView: BetterRecyclerView, position: Int) = R.layout.image_with_text_square_row

    // BetterRecyclerView.Delegate

    override fun prepareViewHolderForDisplay(recyclerView: BetterRecyclerView, viewHolder: BetterViewHolder, position: Int) {
        // A position past the current list, if the groups changed since the count was taken,
        // leaves the cell unbound instead of throwing.
        val group = dataSource.groups().getOrNull(position) ?: return
        (viewHolder as ImageWithTextSquareRowViewHolder).updateWith(group)
    }
}

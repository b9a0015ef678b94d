/*
 * Checks that adding a member on the add-group-member screen reaches the backend. The test seeds a
 * group that has the signed-in admin as its admin and passes that group to the screen as JSON
 * parameters. It then taps one user's row and the done menu item. Finally it polls the server's
 * store until that user is an approved member and the screen is finishing.
 */
package app.quanonex.church.addgroupmember

import android.content.Intent
import androidx.recyclerview.widget.RecyclerView
import app.quanonex.church.R
import app.quanonex.church.SignedInAsAdminTest
import app.quanonex.church.common.extension.android.putParameters
import app.quanonex.church.common.extension.json.moshi
import app.quanonex.church.common.ui.transition.TransitionType
import app.quanonex.church.user.approvedusers.ApprovedUserViewModel
import app.quanonex.church.waitFor
import backend.Seed
import kotlinx.coroutines.runBlocking
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The member page through its controller, the repository and the client against the stand-in backend. */
@RunWith(RobolectricTestRunner::class)
class AddGroupMemberTest : SignedInAsAdminTest() {
    @Test
    fun aChosenUserIsAddedToTheGroup() {
        val adminId = app.sessionRepository.signedInUser!!._id
        // The user to add is looked up in the server's store by the email of the second seeded
        // account.
        val userId = server.withStore { accountByEmail(Seed.ACCOUNTS[1].first)!!.id }
        val groupId = server.seedGroup("Choir", adminIds = listOf(adminId))
        val group = runBlocking { app.groupRepository.getGroup(groupId) }
        // The screen reads its group from Moshi JSON in the intent, so the group loaded through
        // the repository is serialized with the same adapter.
        val parameters = moshi.adapter(AddGroupMemberParameters::class.java).toJson(AddGroupMemberParameters(TransitionType.MODAL_PUSH, group = group))
        val activity = Robolectric.buildActivity(AddGroupMemberViewImpl::class.java, Intent(app, AddGroupMemberViewImpl::class.java).putParameters(parameters)).setup().get()

        // A user not listed yet gives -1, which takeIf turns into null, so the wait continues
        // until that user's row exists; the index found is the adapter position.
        val position = waitFor { activity.dataSource.approvedUserListViewModels().indexOfFirst { (it as? ApprovedUserViewModel)?.user?.id == userId }.takeIf { it >= 0 } }
        val recyclerView = activity.findViewById<RecyclerView>(R.id.addGroupMemberRecyclerView)
        // A view holder exists only once the RecyclerView has laid out that position, so it too is
        // waited for before the click.
        waitFor { recyclerView.findViewHolderForAdapterPosition(position) }.itemView.performClick()
        shadowOf(activity).clickMenuItem(R.id.add_group_member_done)

        // isApproved is null while the user is not a member; takeIf { it } keeps false from ending
        // the wait as well.
        waitFor { server.withStore { group(groupId).members[userId]?.isApproved }?.takeIf { it } }
        waitFor { activity.isFinishing.takeIf { it } }
    }
}

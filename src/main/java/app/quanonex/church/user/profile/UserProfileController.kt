package app.quanonex.church.user.profile

import app.quanonex.church.donkey.DonkeyController
import app.quanonex.church.model.Group
import app.quanonex.church.model.SignedInUser
import app.quanonex.church.repository.GroupRepository
import app.quanonex.church.repository.SessionRepository

/**
 * The signed-in user's profile: the user and the user's groups.
 */
class UserProfileController(
    private val view: UserProfileView,
    private val groupRepository: GroupRepository,
    sessionRepository: SessionRepository
) : DonkeyController(view, sessionRepository), UserProfileView.DataSource, UserProfileView.Delegate {

    init {
        view.dataSource = this
        view.delegate = this
    }

    /** Lifecycle */

    override fun onViewCreate() {
        super.onViewCreate()
        view.notifyDataChanged()
    }

    override fun onSignedInUserUpdated(user: SignedInUser) {
        view.notifyDataChanged()
    }

    /** DataSource */

    override fun groups(): List<Group> = groupRepository.getMyGroupsWithoutMyChurch()
    override fun signedInUser(): SignedInUser? = sessionRepository.signedInUser

    /** Delegate */

    override fun onBackButtonClicked() {
        view.navigateBack()
    }
}

package app.quanonex.church.user.profile

import app.quanonex.church.donkey.DonkeyView
import app.quanonex.church.model.Group
import app.quanonex.church.model.SignedInUser

interface UserProfileView : DonkeyView {
    interface DataSource {
        fun groups(): List<Group>
        fun signedInUser(): SignedInUser?
    }

    interface Delegate {
        fun onBackButtonClicked()
    }

    var dataSource: DataSource
    var delegate: Delegate

    fun notifyDataChanged()
    fun navigateBack()
}

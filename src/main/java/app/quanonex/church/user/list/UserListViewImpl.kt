package app.quanonex.church.user.list

import app.quanonex.church.donkey.DonkeyBaseView
import app.quanonex.church.main.MainViewImpl

class UserListViewImpl(activity: MainViewImpl) : DonkeyBaseView(activity)

package app.quanonex.church.discover

import app.quanonex.church.donkey.DonkeyBaseView
import app.quanonex.church.main.MainViewImpl

class DiscoverViewImpl(activity: MainViewImpl) : DonkeyBaseView(activity)

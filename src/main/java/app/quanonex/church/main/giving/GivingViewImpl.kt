package app.quanonex.church.main.giving

import app.quanonex.church.donkey.DonkeyBaseView
import app.quanonex.church.main.MainViewImpl

class GivingViewImpl(activity: MainViewImpl) : DonkeyBaseView(activity)

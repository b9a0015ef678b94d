package app.quanonex.church.main.mychurch

import app.quanonex.church.donkey.DonkeyBaseView
import app.quanonex.church.main.MainViewImpl

class MyChurchViewImpl(activity: MainViewImpl) : DonkeyBaseView(activity)

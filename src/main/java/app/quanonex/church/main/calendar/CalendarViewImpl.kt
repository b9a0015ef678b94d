package app.quanonex.church.main.calendar

import app.quanonex.church.donkey.DonkeyBaseView
import app.quanonex.church.main.MainViewImpl

class CalendarViewImpl(activity: MainViewImpl) : DonkeyBaseView(activity)

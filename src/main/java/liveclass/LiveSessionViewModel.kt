package liveclass

/** The live-class screen's view model under the name the course card and purchase pop-up import (one class). */
typealias LiveSessionViewModel = app.liveclass.viewmodel.LiveSessionViewModel

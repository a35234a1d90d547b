package viewmodel

/** The live-class screen's view model under the name its panels import (one class). */
typealias LiveSessionViewModel = app.liveclass.viewmodel.LiveSessionViewModel

package app.liveclass.viewmodel

/** The live-class screen's view model under the name the 100ms stack's panels use (one class). */
typealias HMSLiveViewModel = LiveSessionViewModel

package co.valmera.app.ui.antmedia.ui.session.activities

/** The live-class screen under the name the 100ms stack's panels cast their host to (one screen). */
typealias HMSLiveClassActivity = app.live.LiveSessionActivity

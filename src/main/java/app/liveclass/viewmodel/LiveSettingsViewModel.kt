package app.liveclass.viewmodel

import androidx.lifecycle.ViewModel

/** The tutor's settings panel's own view model, bound to settings_fragment; the settings themselves live in LiveSessionViewModel. */
class LiveSettingsViewModel : ViewModel()

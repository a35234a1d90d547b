package app.update

/** Whether the installed version must be updated before the app can be used, with the server's message. */
data class ForceUpdateState(val isForceUpdate: Boolean, val message: String?)

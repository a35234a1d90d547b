package co.valmera.app.data

/** The signed-in session's data kept on the device; clearing it forgets the session. */
class SessionStore(private val dataManager: DataManager) {

    fun clear() {
        dataManager.deleteAllData()
    }
}

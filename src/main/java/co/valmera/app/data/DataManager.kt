package co.valmera.app.data

import co.valmera.app.data.db.chat.MessageAttachmentHelper
import co.valmera.app.data.db.offlinePlayer.ContentHelper
import co.valmera.app.data.network.ApiHelper
import co.valmera.app.data.prefs.PreferencesHelper

/**
 * The one door to the app's data: stored preferences, the REST API, chat attachments and offline
 * content. Each call goes to the helper that owns it.
 */
abstract class DataManager(
    private val preferencesHelper: PreferencesHelper,
    private val apiHelper: ApiHelper,
    private val messageAttachmentHelper: MessageAttachmentHelper,
    private val contentHelper: ContentHelper
) : PreferencesHelper by preferencesHelper,
    ApiHelper by apiHelper,
    MessageAttachmentHelper by messageAttachmentHelper,
    ContentHelper by contentHelper {

    abstract fun setUserAsLoggedOut()

    /** Forgets everything stored for the user: the session, caches and settings. */
    fun deleteAllData() {
        preferencesHelper.prefs.edit().clear().apply()
    }
}

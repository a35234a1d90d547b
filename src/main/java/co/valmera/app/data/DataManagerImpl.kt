/*
 * Supplies the app-wide DataManager as one injected instance, built from the preference, network,
 * attachment and offline-content helpers.
 */
package co.valmera.app.data

import android.content.Context
import co.valmera.app.data.db.chat.MessageAttachmentHelper
import co.valmera.app.data.db.offlinePlayer.ContentHelper
import co.valmera.app.data.network.ApiHelper
import co.valmera.app.data.prefs.PreferencesHelper
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class DataManagerImpl @Inject constructor(
    private val mContext: Context,
    mPreferencesHelper: PreferencesHelper,
    mApiHelper: ApiHelper,
    messageAttachmentHelper: MessageAttachmentHelper,
    contentHelper: ContentHelper
) : DataManager(mPreferencesHelper, mApiHelper,messageAttachmentHelper, contentHelper) {

    /**
     * Logging out here means wiping stored data through the inherited deleteAllData and nothing
     * more.
     */
    override fun setUserAsLoggedOut() {
        deleteAllData()
    }

}

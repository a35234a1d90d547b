package co.valmera.app.ui.common.offline.player

import android.net.Uri
import android.util.Base64
import androidx.media3.datasource.DefaultHttpDataSource
import androidx.media3.exoplayer.dash.DashUtil
import androidx.media3.exoplayer.drm.DrmSessionEventListener
import androidx.media3.exoplayer.drm.OfflineLicenseHelper
import co.valmera.app.ValmeraApplication

/**
 * Offline licences of protected (Widevine) content: reads the stream's DRM data from its DASH
 * manifest and asks the licence server for an offline key set, kept under the content's name.
 * Content without a key set cannot be played offline.
 */
object OfflineDrmHelper {

    private const val PREFS = "offline_drm"

    /** Downloads the offline licence of name's stream; authToken, when given, goes with the licence request. */
    @JvmStatic
    fun createTracks(name: String, manifestUrl: String, licenseUrl: String, authToken: String) {
        val dataSourceFactory = DefaultHttpDataSource.Factory()
        if (authToken.isNotEmpty()) dataSourceFactory.setDefaultRequestProperties(mapOf("accessToken" to authToken))
        try {
            val dataSource = dataSourceFactory.createDataSource()
            val manifest = DashUtil.loadManifest(dataSource, Uri.parse(manifestUrl))
            val format = DashUtil.loadFormatWithDrmInitData(dataSource, manifest.getPeriod(0)) ?: return
            val helper = OfflineLicenseHelper.newWidevineInstance(licenseUrl, dataSourceFactory, DrmSessionEventListener.EventDispatcher())
            try {
                val keySetId = helper.downloadLicense(format)
                prefs().edit().putString(name, Base64.encodeToString(keySetId, Base64.NO_WRAP)).apply()
            } finally {
                helper.release()
            }
        } catch (e: Exception) {
            // No licence (no Widevine on the device, or the server refused): the content stays locked.
            e.printStackTrace()
        }
    }

    private fun prefs() = ValmeraApplication.context.getSharedPreferences(PREFS, android.content.Context.MODE_PRIVATE)
}

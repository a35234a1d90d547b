package app.sessions

import android.webkit.MimeTypeMap
import androidx.lifecycle.ViewModel
import co.valmera.app.data.DataManager
import co.valmera.app.data.model.splash.OrgSettingsResponse
import co.valmera.app.ui.base.BaseActivity
import co.valmera.app.utils.AppConstants
import java.net.URLConnection
import java.util.Calendar

/**
 * The view model of the create/edit assignment form: the batch it is for, the organisation's
 * settings the form follows (DIY start dates, voice notes, SMS), file types and the
 * permissions still to ask for.
 */
class SectionActionListener(
    val dataManager: DataManager,
    /** The screen now showing; a screen rebuilt after rotation sets itself here. */
    var base: BaseActivity
) : ViewModel() {

    private var batchId: String? = null

    fun setBatchId(batchId: String) {
        this.batchId = batchId
    }

    fun getBatchId(): String? = batchId

    /** Whether the day in calendar at hour:minutes is already past. */
    fun isTimeInPast(calendar: Calendar, hour: Int, minutes: Int): Boolean {
        val picked = calendar.clone() as Calendar
        picked[Calendar.HOUR_OF_DAY] = hour
        picked[Calendar.MINUTE] = minutes
        return picked.timeInMillis < System.currentTimeMillis()
    }

    /** The MIME type of a path or url from its extension; null when it is not known. */
    fun getMimeType(path: String?): String? {
        if (path.isNullOrEmpty()) return null
        val extension = MimeTypeMap.getFileExtensionFromUrl(path.replace(" ", "%20"))
            .ifEmpty { path.substringAfterLast('.', "") }.lowercase()
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension)
            ?: URLConnection.guessContentTypeFromName("file.$extension")
    }

    /** The permissions among these that are not granted yet. */
    fun getPermissionEnumsList(vararg permissions: String): List<String> = base.getPermissionEnumsList(*permissions)

    fun isDiyOrg(): Boolean = base.isDiyOrg()

    /** AppConstants.YesNoFlag's value: whether the organisation lets tutors add voice notes. */
    fun isVoiceNotesSupported(): Int = getOrgSettings().voiceNotesEnabled ?: AppConstants.YesNoFlag.NO.value

    fun getOrgSettings(): OrgSettingsResponse.OrgSettings =
        dataManager.cachedOrgSettings?.data ?: OrgSettingsResponse.OrgSettings(null, null, null, null, null)
}

package co.valmera.app.data.model.videostore.content

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/** One item of a course's content: a folder, video, document, test or live session. */
data class ContentBaseModel(
    @SerializedName("id") val id: Int? = null,
    @SerializedName("name") val name: String? = null,
    @SerializedName("description") val description: String? = null,
    @SerializedName("contentType") val contentType: Int? = null,
    /** The offline download status; 3 once downloaded. */
    @SerializedName("status") var status: Int? = null,
    @SerializedName("url") private val contentUrl: String? = null,
    @SerializedName("vidKey") val vidKey: String? = null,
    /** "h:mm:ss", "mm:ss" or "ss". */
    @SerializedName("duration") val duration: String? = null,
    @SerializedName("durationInMiliSecond") val durationInMiliSecond: Long? = null,
    @SerializedName("courseName") val courseName: String? = null,
    @SerializedName("expiryDate") val expiryDate: String? = null,
    @SerializedName("originalCourseId") val originalCourseId: Int? = null,
    @SerializedName("subscriberId") val subscriberId: Int? = null,
    @SerializedName("contentHashId") val contentHashId: String? = null,
    @SerializedName("liveSessionId") val liveSessionId: Int? = null,
    @SerializedName("host") val host: String? = null,
    @SerializedName("lastSeek") val lastSeek: Long? = null,
    /** Views left of the allowed count; -1 or null when views are not counted. */
    @SerializedName("videoCountAvailable") val videoCountAvailable: Int? = null,
    @SerializedName("videoDurationAvailable") val videoDurationAvailable: Long? = null,
    /** The longest a video may be watched in all; -1 when it is not limited. */
    @SerializedName("videoMaxDuration") val videoMaxDuration: Long? = null,
    /** How many times a video may be viewed; -1 when it is not limited. */
    @SerializedName("videoMaxCount") val videoMaxCount: Int? = null,
    @SerializedName("securedDownloads") val securedDownloads: Int? = null,
    @SerializedName("isAllowOutSideAppPdfDownload") val isAllowOutSideAppPdfDownload: Int? = null,
    @SerializedName("courseId") val courseId: Int? = null,
    @SerializedName("isPDFEncrypted") val isPDFEncrypted: Int? = null
) : Serializable {

    fun getUrl(): String? = contentUrl
}

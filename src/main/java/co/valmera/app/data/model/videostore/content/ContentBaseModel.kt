package co.valmera.app.data.model.videostore.content

import com.google.gson.annotations.SerializedName
import co.valmera.app.data.model.videostore.course.Label
import java.io.Serializable

/** One item of a course's content: a folder, video, document, test or live session. */
data class ContentBaseModel(
    @SerializedName("id") val id: Int = -1,
    @SerializedName("name") val name: String? = null,
    @SerializedName("description") val description: String? = null,
    @SerializedName("contentType") val type: Int = -1,
    /** The offline download status; 3 once downloaded. */
    @SerializedName("status") var status: Int? = null,
    @SerializedName("url") val url: String? = null,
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
    @SerializedName("lastSeek") var lastSeek: Long? = null,
    /** Views left of the allowed count; -1 or null when views are not counted. */
    @SerializedName("videoCountAvailable") val videoCountAvailable: Int? = null,
    @SerializedName("videoDurationAvailable") val videoDurationAvailable: Long? = null,
    /** The longest a video may be watched in all; -1 when it is not limited. */
    @SerializedName("videoMaxDuration") val videoMaxDuration: Long? = null,
    /** How many times a video may be viewed; -1 when it is not limited. */
    @SerializedName("videoMaxCount") val videoMaxCount: Int? = null,
    @SerializedName("securedDownloads") val securedDownloads: Int? = null,
    @SerializedName("isAllowOutSideAppPdfDownload") val isAllowOutSideAppPdfDownload: Int? = null,
    /** The course the screen shows this item under; set when a video opens. */
    @SerializedName("courseId") var courseId: Int = -1,
    /** The course a folder belongs to; -1 for the course it is listed in. */
    @SerializedName("contentCourseId") val contentCourseId: Int = -1,
    @SerializedName("thumbnailUrl") val thumbnailUrl: String? = null,
    /** pdf, zip, png...: a document's file type. */
    @SerializedName("format") val format: String? = null,
    /** YES while the course must be bought to open this item. */
    @SerializedName("locked") val locked: Int? = null,
    /** YES when the tutor has hidden this item from students. */
    @SerializedName("isLockedForStudent") val isLockedForStudent: Int? = null,
    @SerializedName("isDownloadable") val isDownloadable: Int? = null,
    @SerializedName("isDeletable") val isDeletable: Int? = null,
    @SerializedName("isGlobalCourse") val isGlobalCourse: Int? = null,
    /** "add" or "delete": a pending change shown on the row. */
    @SerializedName("actionType") var actionType: String? = null,
    @SerializedName("videoType") val videoType: String? = null,
    @SerializedName("sourceType") var sourceType: String? = null,
    @SerializedName("createdByText") val createdByText: String? = null,
    @SerializedName("createdAt") val createdAt: String? = null,
    @SerializedName("startTime") val startTime: String? = null,
    @SerializedName("endTime") val endTime: String? = null,
    @SerializedName("tag") val tag: Label? = null,
    @SerializedName("emblem") val emblem: Label? = null,
    @SerializedName("emblem2") val emblem2: Label? = null,
    @SerializedName("emblem3") val emblem3: Label? = null,
    @SerializedName("emblemTrial") val emblemTrial: Label? = null,
    @SerializedName("courseLiveVideos") val courseLiveVideos: ArrayList<ContentBaseModel>? = null,
    @SerializedName("contentFolderResourceModel") val contentFolderResourceModel: ContentFolderResourceModel? = null,
    /** Shown instead of playing once a view-count or duration limit is reached. */
    @SerializedName("thresholdText") val thresholdText: String? = null,
    @SerializedName("thresholdColor") val thresholdColor: String? = null,
    @SerializedName("videoCountKey") val videoCountKey: String? = null,
    @SerializedName("videoCountColor") val videoCountColor: String? = null,
    @SerializedName("videoDurationKey") val videoDurationKey: String? = null,
    @SerializedName("videoDurationColor") val videoDurationColor: String? = null,
    @SerializedName("isSamplingEnabled") val isSamplingEnabled: Int? = null,
    @SerializedName("samplingDuration") val samplingDuration: Long? = null,
    @SerializedName("testId") val testId: Int? = null,
    @SerializedName("isTestNative") val isTestNative: Int? = null,
    @SerializedName("typeOfTest") val typeOfTest: Int? = null,
    @SerializedName("testUrl") val testUrl: String? = null,
    @SerializedName("solutionUrl") val solutionUrl: String? = null,
    @SerializedName("cmsAccessToken") val cmsAccessToken: String? = null,
    /** -1 for unlimited attempts. */
    @SerializedName("totalAttempts") val totalAttempts: Int = -1,
    @SerializedName("numberOfAttemptsRemaining") val numberOfAttemptsRemaining: Int = 0,
    @SerializedName("scoredMarks") val scoredMarks: Double? = null,
    @SerializedName("maxMarks") val maxMarks: Double? = null,
    @SerializedName("scheduledMessage") val scheduledMessage: String? = null,
    @SerializedName("isPDFEncrypted") val isPDFEncrypted: Int? = null
) : Serializable

/** How many videos, files and tests a folder holds. */
data class ContentFolderResourceModel(
    @SerializedName("videos") val videos: Int? = null,
    @SerializedName("files") val files: Int? = null,
    @SerializedName("tests") val tests: Int? = null
) : Serializable

package requests

import com.google.gson.annotations.SerializedName

/** The device a session is created from. */
class DeviceInfo {
    @SerializedName("model") var model: String? = null
    @SerializedName("platform") var platform: String? = null
    @SerializedName("osVersion") var osVersion: String? = null
}

/**
 * A live session to create or edit on the v3 service: what it is for (entityIds, entityName,
 * entityType, batchCode), when (isSchedule, scheduleTime as UTC ISO text, expectedEndTime), the
 * stack and the options.
 */
class SessionRequestBody(@SerializedName("entityIds") val entityIds: ArrayList<String>) {
    @SerializedName("batchCode") var batchCode: String? = null
    @SerializedName("web") var web: Boolean = false
    @SerializedName("deviceInfo") var deviceInfo: DeviceInfo? = null
    @SerializedName("sessionId") var sessionId: Int? = null
    @SerializedName("entityName") var entityName: String? = null
    @SerializedName("entityType") var entityType: String? = null
    @SerializedName("isSchedule") var isSchedule: Boolean = false
    @SerializedName("isTrialClass") var isTrialClass: Boolean? = null
    @SerializedName("scheduleTime") var scheduleTime: String? = null
    @SerializedName("sendSms") var sendSms: Boolean = false
    @SerializedName("showVideoOnWeb") var showVideoOnWeb: Boolean = false
    @SerializedName("stackType") var stackType: String? = null
    @SerializedName("title") var title: String? = null
    @SerializedName("assigneeUserId") var assigneeUserId: Int? = null
    @SerializedName("assigneeTutorId") var assigneeTutorId: Int? = null
    @SerializedName("assigneeName") var assigneeName: String? = null
    @SerializedName("parentFolderId") var parentFolderId: Int? = null
    @SerializedName("promotedCourseId") var promotedCourseId: Int? = null
    @SerializedName("expectedEndTime") var expectedEndTime: String? = null
    /** The course ids, beside the folder or entity ids of entityIds. */
    @SerializedName("entityId") var entityId: ArrayList<String>? = null
}

/** A v3 session to delete. */
data class DeleteSessionRequest(
    @SerializedName("entityName") val entityName: String?,
    @SerializedName("sessionId") val sessionId: Int?
)

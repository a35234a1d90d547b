package co.valmera.app.data.model.liveClasses

import com.google.gson.annotations.SerializedName

/** Someone a live session can be assigned to (a tutor of the courses). */
data class AssigneeData(
    @SerializedName("userId") val userId: Int? = null,
    @SerializedName("tutorId") val tutorId: Int? = null,
    @SerializedName("assigneeName") val assigneeName: String? = null
)

data class AssigneeList(@SerializedName("assigneeDataList") val assigneeDataList: ArrayList<AssigneeData>?)

data class AssigneeListResponse(@SerializedName("data") val data: AssigneeList?)

/**
 * A live session of a batch or course: its title, when it is scheduled (epoch millis; null for one
 * started at once), its status ("scheduled", "ongoing", "ended") and the stack it runs on.
 */
data class LiveSession(
    @SerializedName("liveSessionId") val liveSessionId: Int = -1,
    @SerializedName("title") val title: String? = null,
    @SerializedName("scheduleTime") val scheduleTime: Long? = null,
    @SerializedName("expectedEndTime") val expectedEndTime: Long? = null,
    @SerializedName("isSchedule") val isSchedule: Int = 0,
    @SerializedName("status") val status: String? = null,
    @SerializedName("stackType") val stackType: String? = null,
    @SerializedName("entityName") val entityName: String? = null,
    @SerializedName("entityType") val entityType: String? = null
)

data class LiveData(
    @SerializedName("liveSessions") val liveSessions: ArrayList<LiveSession>?,
    /** The session going on now, if any. */
    @SerializedName("ongoing") val ongoing: LiveSession? = null
)

/** The live sessions of a batch or course. */
data class LiveDataResponseModel(@SerializedName("data") val data: LiveData?)

data class LiveSessionResponse(@SerializedName("data") val data: LiveSession?)

data class ExistingSessionResponse(@SerializedName("existingData") val existingData: LiveSession?)

/** A created or edited session. */
data class CreateSessionResponse(@SerializedName("data") val data: LiveSession?)

data class OpenViduSessionResponse(@SerializedName("createData") val createData: LiveSession?)

/** A free slot for a new session, in epoch millis. */
data class LiveSlot(
    @SerializedName("startTime") val startTime: Long = 0,
    @SerializedName("endTime") val endTime: Long = 0
)

data class SlotsResponse(@SerializedName("slotsData") val slotsData: ArrayList<LiveSlot>?)

data class ScheduledSessionsResponse(@SerializedName("sessionData") val sessionData: ArrayList<LiveSession>?)

package co.valmera.app.ui.common.liveClasses

import co.valmera.app.data.model.common.deeplink.ParamList
import co.valmera.app.data.model.liveClasses.AssigneeData

/**
 * The live class screen's presenter: a batch's or course's live sessions on the stack the code
 * names (Agora, OpenVidu, or the v3 service by paramList.stackType), created, edited and deleted;
 * the assignees, free slots and scheduled sessions; ending the class going on now.
 */
interface LiveClassMvpPresenter {
    fun setSelectedAssignee(assignee: AssigneeData?)
    fun getSelectedAssignee(): AssigneeData?
    fun setLiveClassType(type: Int)
    fun getLiveClassType(): Int
    fun setLiveClassTypeFromStack(stackType: String)
    fun getHasNextPage(): Boolean
    fun getLoading(): Boolean
    fun fetchAssignees(courses: ArrayList<Int>, isFirstPage: Boolean)
    fun fetchSessionDetails(sessionId: Int)
    fun getExistingSession(entityType: String, sessionId: Int?, entityId: Int?)
    fun fetchLiveDataV3(entityType: String, batchCode: Int?, entityId: Int?)
    fun fetchLiveData2(batchCode: Int, appType: Int)
    fun fetchAvailableSlots(batchCode: Long, courseIds: List<Int?>, hasMultipleTutors: Boolean)
    fun fetchScheduledSessions(batchCode: Long, courseIds: List<Int?>, startDate: Long, endDate: Int?, filter: Int)
    fun createOrEditSession(folderIds: IntArray?, folderId: Int, appType: Int, title: String, timestamp: Long?, sessionType: Int, isWeb: Int, isEdit: Boolean, sessionId: Int, isSms: Boolean, isShowVideoOnWeb: Boolean, selectedAssignee: AssigneeData?, parentFolderId: Int?, promotedCourseId: Int?, expectedEndTime: Long?, stackType: String)
    fun createNewSession(folderId: Int, appType: Int, title: String, timestamp: Long?, sessionType: Int, isWeb: Int, isEdit: Boolean, sessionId: Int, isSms: Boolean, isShowVideoOnWeb: Boolean, paramListModel: ParamList, selectedAssignee: AssigneeData?, parentFolderId: Int?, promotedCourseId: Int?, expectedEndTime: Long?, defaultEntityIds: IntArray?)
    fun deleteNewSession(paramList: ParamList)
    fun endOngoingClass()
    fun deleteSession(sessionId: Int)
}

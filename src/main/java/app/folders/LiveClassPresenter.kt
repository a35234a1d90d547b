/*
 * Presenter logic for live-class screens: it loads assignees page by page, session details,
 * live-class data, free slots and scheduled sessions, and creates, edits and deletes live sessions
 * through DataManager observables. Each request runs on the io scheduler, delivers on the ui
 * scheduler and is added to compositeDisposable. Results reach the view only while isViewAttached
 * holds, and RetrofitException messages mostly become toasts. The liveClassType field is shared
 * state that routes fetchSessionDetails, createOrEditSession and deleteSession and also feeds the
 * isAgora JSON flag, so setLiveClassType or setLiveClassTypeFromStack must run before those calls.
 * Request bodies are built either as Gson JsonObjects or as SessionRequestBody objects.
 */
package app.folders

import android.os.Build

import co.valmera.app.data.DataManager
import co.valmera.app.data.model.antmedia.CreateSessionErrorResponseModel
import co.valmera.app.data.model.common.deeplink.ParamList
import co.valmera.app.data.model.liveClasses.AssigneeData
import co.valmera.app.data.model.liveClasses.LiveDataResponseModel
import co.valmera.app.data.network.retrofit.RetrofitException
import co.valmera.app.ui.base.BasePresenter
import co.valmera.app.ui.common.liveClasses.LiveClassMvpPresenter
import co.valmera.app.utils.AppConstants
import co.valmera.app.utils.DateUtils2

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject

import schedulers.SchedulerProvider

import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable

import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.Locale
import java.util.TimeZone

import javax.inject.Inject

import requests.DeleteSessionRequest
import requests.DeviceInfo
import requests.SessionRequestBody

import app.onlinepay.ViewUtils

/**
 * The three injected dependencies go to BasePresenter; the dataManager, schedulerProvider and
 * compositeDisposable members used below are not declared in this class, so they come from that
 * base.
 */
class LiveClassPresenter  @Inject constructor(dataManager: co.valmera.app.data.DataManager, schedulerProvider: SchedulerProvider, compositeDisposable: CompositeDisposable)
    : BasePresenter<LiveClassView>(dataManager, schedulerProvider, compositeDisposable), LiveClassMvpPresenter {

        /**
         * Page size for fetchAssignees. It is both the limit sent to the server and the size below
         * which a reply counts as the last page.
         */
        private var pageSize = 20
        /**
         * Offset of the next assignee page. It advances by pageSize only after a full page
         * arrives, and resetPagination sets it back to 0.
         */
        private var offset = 0
        /**
         * Whether another assignee page may exist. It starts true and is cleared once a reply
         * holds fewer than pageSize items.
         */
        private var hasNextPage = true
        /**
         * True while an assignee request is in flight. getLoading exposes it, so a caller can skip
         * starting a second page request before the first returns.
         */
        private var loading = false
        /**
         * Assignee kept for the screen through the getter and setter. The session builders below
         * take an assignee parameter instead of reading this field.
         */
        private var selectedAssignee: AssigneeData? = null
        /**
         * Live-class backend selector, -1 until set. Code paths compare it with
         * AppConstants.LiveClassType.AGORA.liveClassType, and any other value takes the non-AGORA
         * branches. buildSessionJson and deleteSession also send it as isAgora.
         */
        private var liveClassType = -1

        /**
         * Returns to the first assignee page; the loading flag is left alone.
         */
        private fun resetPagination() {
                offset = 0
                setHasNextPage(true)
        }

        /**
         * Besides outside callers, fetchAssignees and resetPagination use this to update the
         * paging end flag.
         */
        fun setHasNextPage(hasNextPage: Boolean) {
                this.hasNextPage = hasNextPage
        }

        override fun setSelectedAssignee(assignee: AssigneeData?) {
                selectedAssignee = assignee
        }

        override fun getSelectedAssignee(): AssigneeData? {
                return selectedAssignee
        }

        override fun setLiveClassType(type: Int) {
                this.liveClassType = type
        }

        override fun getLiveClassType(): Int {
                return this.liveClassType
        }

        /**
         * Only the exact, case-sensitive string "agora" changes the type, setting it to 1. Any
         * other stack string leaves the previous value in place, including the -1 default.
         */
        override fun setLiveClassTypeFromStack(stackType: String) {
                if (stackType == "agora") liveClassType = 1
        }

        override fun getHasNextPage(): Boolean {
                return hasNextPage
        }

        override fun getLoading(): Boolean {
                return loading
        }

        /**
         * Loads one page of assignees for the given courses. The course list is sent as its
         * toString with spaces removed, e.g. [3, 7] becomes "[3,7]". With pageSize 20 and offset
         * 0, a reply of 20 items keeps hasNextPage true and moves offset to 20. A following reply
         * of 12 items sets hasNextPage false and leaves offset at 20.
         */
        override fun fetchAssignees(courses: ArrayList<Int>, isFirstPage: Boolean) {
                // showLoading uses a safe call, so with no view it is skipped while the request
                // still goes out.
                getView()?.showLoading()
                // Set before the request so that getLoading reports true at once.
                loading = true
                // This must run before the call below, because offset is read when the request is
                // built; otherwise a first-page request would reuse the old offset.
                if (isFirstPage) {
                        resetPagination()
                }

                // subscribeOn(io) keeps the network call off the main thread, and observeOn(ui)
                // brings both callbacks back to it so the view can be touched directly. Adding the
                // subscription to compositeDisposable ties it to that container.
                compositeDisposable.add(dataManager.getAssigneeList(dataManager.accessToken, courses.toString().replace(" ", ""), pageSize, offset)
                        .subscribeOn(schedulerProvider.io()).observeOn(schedulerProvider.ui()).subscribe({
                                // Cleared before the attach check, so a reply that arrives after
                                // the view has gone still ends the loading state.
                                loading = false
                                // Nothing reaches the view once it is detached; the !! on the next
                                // line depends on this check.
                                if (!isViewAttached) return@subscribe
                                val liveClassView = getView()!!
                                liveClassView.hideLoading()
                                // Paging state changes only when the list is present. A null list
                                // leaves offset and hasNextPage as they were.
                                it.data?.assigneeDataList?.let { assigneeDataList ->
                                        if (assigneeDataList.size < pageSize) {
                                                setHasNextPage(false)
                                        } else {
                                                setHasNextPage(true)
                                                offset += pageSize
                                        }
                                }
                                // The view receives the list even when it is null, so
                                // onAssigneesFetched must handle null.
                                liveClassView.onAssigneesFetched(it.data?.assigneeDataList)
                        }, { error ->
                                loading = false
                                if (!isViewAttached) return@subscribe
                                val liveClassView = getView()!!
                                liveClassView.hideLoading()
                                // Only a RetrofitException can produce a user-visible message; any
                                // other error just hides the loading indicator.
                                when (error) {
                                is RetrofitException -> {
                                        // A RetrofitException without a message shows nothing.
                                        error.errorMessage?.let { message -> liveClassView.showToast(message) }
                                }
                        }
                }))

        }

        /**
         * Loads one session, routed by liveClassType. The AGORA branch calls fetchLiveSessionData
         * and passes on only non-null data. The other branch calls getExistingSession with
         * liveClassType as an extra argument and passes existingData as it is. In both branches, a
         * failed request hides loading and toasts the Retrofit message if there is one.
         */
        override fun fetchSessionDetails(sessionId: Int) {
                getView()?.showLoading()
                if (liveClassType == AppConstants.LiveClassType.AGORA.liveClassType) {
                        compositeDisposable.add(dataManager.fetchLiveSessionData(dataManager.accessToken, sessionId)
                                .subscribeOn(schedulerProvider.io()).observeOn(schedulerProvider.ui()).subscribe({
                                        if (!isViewAttached) return@subscribe
                                        val liveClassView = getView()!!
                                        liveClassView.hideLoading()
                                        // When data is null, the loading indicator is hidden but
                                        // no callback runs, so the view gets no result.
                                        it.data?.let { existingData -> liveClassView.onLiveSessionFetched(existingData) }
                                }, { error ->
                                        if (!isViewAttached) return@subscribe
                                        val liveClassView = getView()!!
                                        liveClassView.hideLoading()
                                        when (error) {
                                        is RetrofitException -> {
                                                error.errorMessage?.let { message -> liveClassView.showToast(message) }
                                        }
                                }
                        }))
                } else {
                        // Passes the current liveClassType along, so the server receives the same
                        // selector that chose this branch.
                        compositeDisposable.add(dataManager.getExistingSession(dataManager.accessToken, sessionId, liveClassType)
                                .subscribeOn(schedulerProvider.io()).observeOn(schedulerProvider.ui()).subscribe({
                                        if (!isViewAttached) return@subscribe
                                        val liveClassView = getView()!!
                                        liveClassView.hideLoading()
                                        liveClassView.onExistingSessionFetched(it.existingData)
                                }, { error ->
                                        if (!isViewAttached) return@subscribe
                                        val liveClassView = getView()!!
                                        liveClassView.hideLoading()
                                        when (error) {
                                        is RetrofitException -> {
                                                error.errorMessage?.let { message -> liveClassView.showToast(message) }
                                        }
                                }
                        }))
                }

        }

        /**
         * Session lookup keyed by entity type plus optional session and entity ids; the nullable
         * ids are forwarded unchanged. The println writes the arguments to standard output on
         * every call.
         */
        override fun getExistingSession(entityType: String, sessionId: Int?, entityId: Int?) {
                println("getExistingSession entityType = [${entityType}], sessionId = [${sessionId}], entityId = [${entityId}]")
                getView()?.showLoading()
                compositeDisposable.add(dataManager.liveExistingSessionV3(dataManager.accessToken, sessionId, entityType, entityId)
                        .subscribeOn(schedulerProvider.io()).observeOn(schedulerProvider.ui()).subscribe({
                                if (!isViewAttached) return@subscribe
                                val liveClassView = getView()!!
                                liveClassView.hideLoading()
                                // As in fetchSessionDetails, a null data field hides loading
                                // without calling the view.
                                it.data?.let { existingData -> liveClassView.onLiveSessionV3Fetched(existingData) }
                        }, { error ->
                                if (!isViewAttached) return@subscribe
                                val liveClassView = getView()!!
                                liveClassView.hideLoading()
                                when (error) {
                                is RetrofitException -> {
                                        error.errorMessage?.let { message -> liveClassView.showToast(message) }
                                }
                        }
                }))

        }

        /**
         * Loads live data for a batch code and entity; the whole response goes to
         * onLiveDataFetched.
         */
        override fun fetchLiveDataV3(entityType: String, batchCode: Int?, entityId: Int?) {
                getView()?.showLoading()
                compositeDisposable.add(dataManager.getLiveDataV3Session(dataManager.accessToken, batchCode, entityType, entityId)
                        .subscribeOn(schedulerProvider.io()).observeOn(schedulerProvider.ui()).subscribe({
                                if (!isViewAttached) return@subscribe
                                val liveClassView = getView()!!
                                liveClassView.hideLoading()
                                liveClassView.onLiveDataFetched(it)
                        }, { error ->
                                if (!isViewAttached) return@subscribe
                                val liveClassView = getView()!!
                                liveClassView.hideLoading()
                                // The RetrofitException branch is empty, so a failure only hides
                                // the loading indicator and shows the user nothing.
                                when (error) {
                                is RetrofitException -> {
                                }
                        }
                }))
        }

        /**
         * Loads live data for a batch, choosing the endpoint first. Only when appType is
         * MULTIPLE_COURSE and the organization has the MM service enabled on courses does it use
         * fetchLiveClassDataMM with the COURSE entity. Every other case uses fetchLiveData with
         * appType.
         */
        override fun fetchLiveData2(batchCode: Int, appType: Int) {

                getView()?.showLoading()
                // Declared without a value and assigned exactly once in the if/else below, which
                // lets it stay a val.
                val observable: Observable<LiveDataResponseModel>

                if (appType == AppConstants.CourseSourceType.MULTIPLE_COURSE.value) {
                        val organizationDetails = getOrganizationDetails()
                        // getOrganizationDetails may return null. The safe call then passes null
                        // to ViewUtils.isMmServiceEnabled, which decides what that means.
                        observable = if (ViewUtils.isMmServiceEnabled(organizationDetails?.mmServiceEnabledOnCourses)) {
                                dataManager.fetchLiveClassDataMM(dataManager.accessToken, AppConstants.LiveDataEntity.COURSE.value, batchCode)
                        } else {
                                dataManager.fetchLiveData(dataManager.accessToken, appType, batchCode)
                        }
                } else observable = dataManager.fetchLiveData(dataManager.accessToken, appType, batchCode)

                // Both endpoints yield a LiveDataResponseModel, so one subscription serves either
                // choice.
                compositeDisposable.add(observable.subscribeOn(schedulerProvider.io()).observeOn(schedulerProvider.ui()).subscribe({
                        if (!isViewAttached) return@subscribe
                        val liveClassView = getView()!!
                        liveClassView.hideLoading()
                        liveClassView.onLiveDataFetched(it)
                }, { error ->
                        if (!isViewAttached) return@subscribe
                        val liveClassView = getView()!!
                        liveClassView.hideLoading()
                        // As in fetchLiveDataV3, errors produce no message, only a hidden loader.
                        when (error) {
                        is RetrofitException -> {
                        }
                }
        }))
        }

        /**
         * Loads bookable slots, picking the MM or the regular endpoint with the same organization
         * check as fetchLiveData2. courseIds is sent as a list string without spaces and may hold
         * nulls, e.g. [1, null] becomes "[1,null]". hasMultipleTutors is converted by
         * ViewUtils.booleanToInt before sending.
         */
        override fun fetchAvailableSlots(batchCode: Long, courseIds: List<Int?>, hasMultipleTutors: Boolean) {
                getView()?.showLoading()
                compositeDisposable.add((if (ViewUtils.isMmServiceEnabled(getOrganizationDetails()?.mmServiceEnabledOnCourses)) dataManager.getLiveClassAvailableSlotsMM(dataManager.accessToken, batchCode, courseIds.toString().replace(" ", ""), ViewUtils.booleanToInt(hasMultipleTutors)) else dataManager.getLiveClassAvailableSlots(dataManager.accessToken, batchCode, courseIds.toString().replace(" ", ""), ViewUtils.booleanToInt(hasMultipleTutors)))
                        .subscribeOn(schedulerProvider.io()).observeOn(schedulerProvider.ui()).subscribe({
                                if (!isViewAttached) return@subscribe
                                val liveClassView = getView()!!
                                liveClassView.hideLoading()
                                // A response without slotsData hides loading and calls nothing
                                // else.
                                it.slotsData?.let { it1 -> liveClassView.onSlotsFetched(it1) }
                        }, { error ->
                                if (!isViewAttached) return@subscribe
                                val liveClassView = getView()!!
                                liveClassView.hideLoading()
                                when (error) {
                                is RetrofitException -> {
                                        error.errorMessage?.let { it1 -> liveClassView.showToast(it1) }
                                }
                        }
                }))
        }

        /**
         * Loads scheduled sessions for a batch over a date window with a filter code, using the MM
         * endpoint when the organization has that service enabled. startDate, endDate and filter
         * are forwarded unchanged, and the course list is serialized as in fetchAvailableSlots.
         */
        override fun fetchScheduledSessions(batchCode: Long, courseIds: List<Int?>, startDate: Long, endDate: Int?, filter: Int) {
                getView()?.showLoading()
                val organizationDetails = getOrganizationDetails()
                compositeDisposable.add((if (ViewUtils.isMmServiceEnabled(organizationDetails?.mmServiceEnabledOnCourses)) dataManager.getLiveClassScheduledSessionListMM(dataManager.accessToken, batchCode, courseIds.toString().replace(" ", ""), startDate, endDate, filter) else dataManager.getLiveClassScheduledSessionList(dataManager.accessToken, batchCode, courseIds.toString().replace(" ", ""), startDate, endDate, filter))
                        .subscribeOn(schedulerProvider.io()).observeOn(schedulerProvider.ui()).subscribe({
                                if (!isViewAttached) return@subscribe
                                val liveClassView = getView()!!
                                liveClassView.hideLoading()
                                // Only non-null sessionData reaches the view.
                                it.sessionData?.let { it1 -> liveClassView.onScheduledSessionsFetched(it1) }
                        }, { error ->
                                if (!isViewAttached) return@subscribe
                                val liveClassView = getView()!!
                                liveClassView.hideLoading()
                                when (error) {
                                is RetrofitException -> {
                                        error.errorMessage?.let { it1 -> liveClassView.showToast(it1) }
                                }
                        }
                }))
        }

        /**
         * Wraps the flag as a one-field object, e.g. 2 gives {"isAgora":2}; Gson stores a null
         * value as JSON null.
         */
        fun buildIsAgoraJson(isAgora: Int?): JsonObject {
                val jsonObject = JsonObject()
                jsonObject.addProperty("isAgora", isAgora)
                return jsonObject
        }

        /**
         * Builds the JSON body for createOrEditSession. Several inputs use -1 to mean "leave out":
         * sessionId, promotedCourseId, parentFolderId and expectedEndTime. The nullable ones are
         * compared with -1, so a null promotedCourseId or parentFolderId is not -1 and is written
         * as JSON null.
         */
        fun buildSessionJson(folderIds: IntArray?, folderId: Int, appType: Int, title: String, timestamp: Long?, sessionType: Int, isWeb: Int, sessionId: Int, isSms: Boolean, isShowVideoOnWeb: Boolean, selectedAssignee: AssigneeData?, parentFolderId: Int?, promotedCourseId: Int?, expectedEndTime: Long?): JsonObject {
                val jsonObject = JsonObject()

                // Create calls pass -1 here, so only edits carry liveSessionId.
                if (sessionId != -1) jsonObject.addProperty("liveSessionId", sessionId)
                if (promotedCourseId != -1) jsonObject.addProperty("promotedCourseId", promotedCourseId)
                // Booleans go out as 1 or 0.
                jsonObject.addProperty("sendSms", if (isSms) 1 else 0)
                jsonObject.addProperty("showVideoOnWeb", if (isShowVideoOnWeb) 1 else 0)
                // For MULTIPLE_COURSE with folder ids, entityId is an array, e.g. [4, 9] gives
                // "entityId":[4,9]. Otherwise it is the single folderId, and that includes
                // MULTIPLE_COURSE with null folderIds.
                if (appType == AppConstants.CourseSourceType.MULTIPLE_COURSE.value && folderIds != null) {
                        val entityIds = JsonArray()
                        folderIds.forEach { id -> entityIds.add(id) }
                        jsonObject.add("entityId", entityIds)
                } else jsonObject.addProperty("entityId", folderId)
                jsonObject.addProperty("type", appType)
                jsonObject.addProperty("title", title)
                // sessionType 1 marks a scheduled session. Only then are the raw epoch
                // scheduleTime and, unless it is -1, expectedEndTime added; a null timestamp
                // becomes JSON null.
                if (sessionType == 1) {
                        jsonObject.addProperty("scheduleTime", timestamp)
                        if (expectedEndTime != -1L) jsonObject.addProperty("expectedEndTime", expectedEndTime)
                }
                // The raw sessionType is sent whatever its value, not a 0/1 flag derived from it.
                jsonObject.addProperty("isSchedule", sessionType)
                jsonObject.addProperty("isWeb", isWeb)
                // Reads the class field, not a parameter, so the result depends on the last
                // setLiveClassType call. The AGORA type sends no isAgora key at all.
                if (liveClassType != AppConstants.LiveClassType.AGORA.liveClassType) jsonObject.addProperty("isAgora", liveClassType)

                // This is the parameter, which shadows the field of the same name; the field is
                // not consulted here.
                if (selectedAssignee != null) {
                        jsonObject.addProperty("assigneeUserId", selectedAssignee.userId)
                        jsonObject.addProperty("assigneeTutorId", selectedAssignee.tutorId)
                        jsonObject.addProperty("assigneeName", selectedAssignee.assigneeName)
                }

                if (parentFolderId != -1) jsonObject.addProperty("parentFolderId", parentFolderId)
                return jsonObject
        }

        /**
         * Creates or edits a session through one of four endpoints, chosen by liveClassType and
         * isEdit. Creates pass -1 as the session id, so buildSessionJson omits liveSessionId;
         * edits pass the real sessionId. AGORA replies go whole to onSessionCreated. The other
         * backend's replies go to onOpenViduSessionCreated as their createData field.
         */
        override fun createOrEditSession(folderIds: IntArray?, folderId: Int, appType: Int, title: String, timestamp: Long?, sessionType: Int, isWeb: Int, isEdit: Boolean, sessionId: Int, isSms: Boolean, isShowVideoOnWeb: Boolean, selectedAssignee: AssigneeData?, parentFolderId: Int?, promotedCourseId: Int?, expectedEndTime: Long?, stackType: String) {
                getView()?.showLoading()
                if (liveClassType == AppConstants.LiveClassType.AGORA.liveClassType) {
                        if (!isEdit) {
                                compositeDisposable.add(dataManager.createAgoraSession(dataManager.accessToken, buildSessionJson(folderIds, folderId, appType, title, timestamp, sessionType, isWeb, -1, isSms, isShowVideoOnWeb, selectedAssignee, parentFolderId, promotedCourseId, expectedEndTime))
                                        .subscribeOn(schedulerProvider.io()).observeOn(schedulerProvider.ui()).subscribe({
                                                if (!isViewAttached) return@subscribe
                                                val liveClassView = getView()!!
                                                liveClassView.hideLoading()
                                                liveClassView.onSessionCreated(it)
                                        }, { error ->
                                                if (!isViewAttached) return@subscribe
                                                val liveClassView = getView()!!
                                                liveClassView.hideLoading()
                                                when (error) {
                                                is RetrofitException -> {
                                                        error.errorMessage?.let { it1 -> liveClassView.showToast(it1) }
                                                }
                                        }
                                }))
                        } else {
                                compositeDisposable.add(dataManager.editAgoraSession(dataManager.accessToken, buildSessionJson(folderIds, folderId, appType, title, timestamp, sessionType, isWeb, sessionId, isSms, isShowVideoOnWeb, selectedAssignee, parentFolderId, promotedCourseId, expectedEndTime))
                                        .subscribeOn(schedulerProvider.io()).observeOn(schedulerProvider.ui()).subscribe({
                                                if (!isViewAttached) return@subscribe
                                                val liveClassView = getView()!!
                                                liveClassView.hideLoading()
                                                liveClassView.onSessionCreated(it)
                                        }, { error ->
                                                if (!isViewAttached) return@subscribe
                                                val liveClassView = getView()!!
                                                liveClassView.hideLoading()
                                                when (error) {
                                                is RetrofitException -> {
                                                        error.errorMessage?.let { it1 -> liveClassView.showToast(it1) }
                                                }
                                        }
                                }))
                        }
                } else {
                        if (!isEdit) {
                                compositeDisposable.add(dataManager.createOpenViduSession(dataManager.accessToken, buildSessionJson(folderIds, folderId, appType, title, timestamp, sessionType, isWeb, -1, isSms, isShowVideoOnWeb, selectedAssignee, parentFolderId, promotedCourseId, expectedEndTime))
                                        .subscribeOn(schedulerProvider.io()).observeOn(schedulerProvider.ui()).subscribe({
                                                if (!isViewAttached) return@subscribe
                                                val liveClassView = getView()!!
                                                liveClassView.hideLoading()
                                                // Only the createData part of the reply is handed
                                                // on, as it is.
                                                liveClassView.onOpenViduSessionCreated(it.createData)
                                        }, { error ->
                                                if (!isViewAttached) return@subscribe
                                                val liveClassView = getView()!!
                                                liveClassView.hideLoading()
                                                when (error) {
                                                is RetrofitException -> {
                                                        error.errorMessage?.let { it1 -> liveClassView.showToast(it1) }
                                                }
                                        }
                                }))
                        } else {
                                compositeDisposable.add(dataManager.editOpenViduSession(dataManager.accessToken, buildSessionJson(folderIds, folderId, appType, title, timestamp, sessionType, isWeb, sessionId, isSms, isShowVideoOnWeb, selectedAssignee, parentFolderId, promotedCourseId, expectedEndTime))
                                        .subscribeOn(schedulerProvider.io()).observeOn(schedulerProvider.ui()).subscribe({
                                                if (!isViewAttached) return@subscribe
                                                val liveClassView = getView()!!
                                                liveClassView.hideLoading()
                                                liveClassView.onOpenViduSessionCreated(it.createData)
                                        }, { error ->
                                                if (!isViewAttached) return@subscribe
                                                val liveClassView = getView()!!
                                                liveClassView.hideLoading()
                                                when (error) {
                                                is RetrofitException -> {
                                                        error.errorMessage?.let { it1 -> liveClassView.showToast(it1) }
                                                }
                                        }
                                }))
                        }
                }
        }

        /**
         * V3 create or edit, routed by paramListModel.stackType rather than by liveClassType. The
         * "agora" route builds its body with buildAgoraSessionRequest, which receives no assignee,
         * parent folder, promoted course, end time or default entity ids. The other route uses
         * buildSessionRequest. Create and edit differ only in endpoint, createNewSessionV3 or
         * editNewSessionV3HLS, and every success goes to onSessionCreated.
         */
        override fun createNewSession(folderId: Int, appType: Int, title: String, timestamp: Long?, sessionType: Int, isWeb: Int, isEdit: Boolean, sessionId: Int, isSms: Boolean, isShowVideoOnWeb: Boolean, paramListModel: ParamList, selectedAssignee: AssigneeData?, parentFolderId: Int?, promotedCourseId: Int?, expectedEndTime: Long?, defaultEntityIds: IntArray?) {
                if (paramListModel.stackType == "agora") {
                        if (!isEdit) {
                                compositeDisposable.add(dataManager.createNewSessionV3(dataManager.accessToken, buildAgoraSessionRequest(folderId, appType, title, timestamp, sessionType, isWeb, -1, isSms, isShowVideoOnWeb, paramListModel))
                                        .subscribeOn(schedulerProvider.io()).observeOn(schedulerProvider.ui()).subscribe({
                                                if (!isViewAttached) return@subscribe
                                                val liveClassView = getView()!!
                                                liveClassView.hideLoading()
                                                liveClassView.onSessionCreated(it)
                                        }, { error ->
                                                if (!isViewAttached) return@subscribe
                                                val liveClassView = getView()!!
                                                liveClassView.hideLoading()
                                                when (error) {
                                                is RetrofitException -> {
                                                        error.errorMessage?.let { it1 -> liveClassView.showToast(it1) }
                                                }
                                        }
                                }))
                        } else {
                                // The session id in the body comes from paramListModel.sessionId,
                                // not from the -1 passed here, so an edit still identifies its
                                // session.
                                compositeDisposable.add(dataManager.editNewSessionV3HLS(dataManager.accessToken, buildAgoraSessionRequest(folderId, appType, title, timestamp, sessionType, isWeb, -1, isSms, isShowVideoOnWeb, paramListModel))
                                        .subscribeOn(schedulerProvider.io()).observeOn(schedulerProvider.ui()).subscribe({
                                                if (!isViewAttached) return@subscribe
                                                val liveClassView = getView()!!
                                                liveClassView.hideLoading()
                                                liveClassView.onSessionCreated(it)
                                        }, { error ->
                                                if (!isViewAttached) return@subscribe
                                                val liveClassView = getView()!!
                                                liveClassView.hideLoading()
                                                when (error) {
                                                is RetrofitException -> {
                                                        error.errorMessage?.let { it1 -> liveClassView.showToast(it1) }
                                                }
                                        }
                                }))
                        }
                } else {
                        if (!isEdit) {

                                // Only this create route inspects the error body for a popup
                                // request.
                                compositeDisposable.add(dataManager.createNewSessionV3(dataManager.accessToken, buildSessionRequest(folderId, title, timestamp, sessionType, isWeb, isSms, isShowVideoOnWeb, paramListModel, selectedAssignee, parentFolderId, promotedCourseId, expectedEndTime, appType, defaultEntityIds))
                                        .subscribeOn(schedulerProvider.io()).observeOn(schedulerProvider.ui()).subscribe({
                                                if (!isViewAttached) return@subscribe
                                                val liveClassView = getView()!!
                                                liveClassView.hideLoading()
                                                liveClassView.onSessionCreated(it)
                                        }, { error ->
                                                if (!isViewAttached) return@subscribe
                                                val liveClassView = getView()!!
                                                liveClassView.hideLoading()
                                                when (error) {
                                                is RetrofitException -> {

                                                        // A JSON error body may ask for a popup instead of a plain message
                                                        if (ViewUtils.isValidJson(error.errorJsonObject.toString())){
                                                           // The JSON error body is parsed into
                                                           // CreateSessionErrorResponseModel. A data object
                                                           // with showPopup true goes to the view as a popup. A
                                                           // missing data object, or showPopup false, falls
                                                           // back to the plain error message.
                                                           val createSessionErrorResponseModel = Gson().fromJson(error.errorJsonObject.toString(), CreateSessionErrorResponseModel::class.java)
                                                           if (createSessionErrorResponseModel.data != null) {
                                                                   if (createSessionErrorResponseModel.data.showPopup) {
                                                                           liveClassView.showCreateSessionErrorPopup(createSessionErrorResponseModel.data)
                                                                   } else {
                                                                           liveClassView.showToast(error.errorMessage)
                                                                   }
                                                           } else {
                                                                   liveClassView.showToast(error.errorMessage)
                                                           }
                                                        } else {
                                                                // Without a valid JSON body, a non-null message is
                                                                // toasted and a null one is dropped.
                                                                error.errorMessage?.let { it1 -> liveClassView.showToast(it1) }
                                                        }

                                                }
                                        }
                                }))
                        } else {

                                // Edit on the non-agora stack sends the same body as create; a
                                // failure gets only a plain toast.
                                compositeDisposable.add(dataManager.editNewSessionV3HLS(dataManager.accessToken, buildSessionRequest(folderId, title, timestamp, sessionType, isWeb, isSms, isShowVideoOnWeb, paramListModel, selectedAssignee, parentFolderId, promotedCourseId, expectedEndTime, appType, defaultEntityIds))
                                        .subscribeOn(schedulerProvider.io()).observeOn(schedulerProvider.ui()).subscribe({
                                                if (!isViewAttached) return@subscribe
                                                val liveClassView = getView()!!
                                                liveClassView.hideLoading()
                                                liveClassView.onSessionCreated(it)
                                        }, { error ->
                                                if (!isViewAttached) return@subscribe
                                                val liveClassView = getView()!!
                                                liveClassView.hideLoading()
                                                when (error) {
                                                is RetrofitException -> {
                                                        error.errorMessage?.let { it1 -> liveClassView.showToast(it1) }
                                                }
                                        }
                                }))
                        }
                }
        }

        /**
         * Deletes a V3 session identified by the entity name and session id taken from paramList;
         * on success the view gets onSessionDeleted.
         */
        override fun deleteNewSession(paramList: ParamList) {
                compositeDisposable.add(dataManager.deleteNewSessionV3(dataManager.accessToken, DeleteSessionRequest(paramList.entityName, paramList.sessionId))
                        .subscribeOn(schedulerProvider.io()).observeOn(schedulerProvider.ui()).subscribe({
                                if (!isViewAttached) return@subscribe
                                val liveClassView = getView()!!
                                liveClassView.hideLoading()
                                liveClassView.onSessionDeleted()
                        }, { error ->
                                if (!isViewAttached) return@subscribe
                                val liveClassView = getView()!!
                                liveClassView.hideLoading()
                                when (error) {
                                is RetrofitException -> {
                                        error.errorMessage?.let { it1 -> liveClassView.showToast(it1) }
                                }
                        }
                }))
        }

        /**
         * Builds the V3 request body for non-agora stacks. Common fields come from paramListModel
         * and the device. The assignee, parent folder, promoted course, expected end time and
         * course id list are set only for MULTIPLE_COURSE when the organization has the MM service
         * enabled; otherwise this method leaves them untouched.
         */
        fun buildSessionRequest(folderId: Int, title: String?, timestamp: Long?, sessionType: Int, isWeb: Int, isSms: Boolean, isShowVideoOnWeb: Boolean, paramListModel: ParamList, selectedAssignee: AssigneeData?, parentFolderId: Int?, promotedCourseId: Int?, expectedEndTime: Long?, appType: Int, defaultEntityIds: IntArray?): SessionRequestBody {
                val requestBody = SessionRequestBody(entityIds = arrayListOf())
                // Ids are gathered here first and then copied into the body's own list.
                val entityIds = arrayListOf<String>()
                with(requestBody) {
                        batchCode = paramListModel.batchCode
                        web = isWeb == 1
                        val deviceInfo = DeviceInfo()
                        // Joins brand and model with an underscore; osVersion is the numeric API
                        // level as text, e.g. "33".
                        deviceInfo.model = Build.BRAND.toString() + "_" + Build.MODEL.toString()
                        deviceInfo.platform = "Mobile - Android"
                        deviceInfo.osVersion = Build.VERSION.SDK_INT.toString()
                        this.deviceInfo = deviceInfo


                        // A folderId other than -1 gives a one-item list, e.g. 42 gives ["42"].
                        // With -1 the ids come from paramListModel, and a null list there leaves
                        // entityIds empty.
                        if (folderId != -1) {
                                entityIds.add(folderId.toString())
                        } else {
                                // map is used only for its side effect of appending each id; its
                                // result is discarded.
                                paramListModel.entityIds?.map { item -> entityIds.add(item) }
                        }

                        requestBody.entityIds.addAll(entityIds)

                        sessionId = paramListModel.sessionId
                        entityName = paramListModel.entityName
                        entityType = paramListModel.entityType
                        // Only sessionType 1 counts as scheduled.
                        isSchedule = sessionType == 1
                        isTrialClass = paramListModel.isTrialClass
                        // The schedule time is written only when the session is scheduled and a
                        // timestamp exists. The literal Z matches because the formatter is set to
                        // GMT, and Locale.US keeps the digits ASCII. Example: timestamp 0 gives
                        // "1970-01-01T00:00:00Z".
                        if (sessionType == 1 && timestamp != null) {
                                val dateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US)
                                dateFormat.timeZone = TimeZone.getTimeZone("GMT")
                                val scheduleTimeString: String = dateFormat.format(Date(timestamp))
                                scheduleTime = scheduleTimeString
                        }
                        sendSms = isSms
                        showVideoOnWeb = isShowVideoOnWeb
                        stackType = paramListModel.stackType
                        // A null title falls back to the entity name.
                        this.title = if (title == null) paramListModel.entityName else title

                        if (appType == AppConstants.CourseSourceType.MULTIPLE_COURSE.value) {
                                val organizationDetails = getOrganizationDetails()
                                if (ViewUtils.isMmServiceEnabled(organizationDetails?.mmServiceEnabledOnCourses)) {
                                        if (selectedAssignee != null) {
                                                assigneeUserId = selectedAssignee.userId
                                                assigneeTutorId = selectedAssignee.tutorId
                                                assigneeName = selectedAssignee.assigneeName
                                        }

                                        // Same -1 convention as buildSessionJson; a null value
                                        // passes the test and is assigned as null.
                                        if (parentFolderId != -1) {
                                                this.parentFolderId = parentFolderId
                                        }
                                        if (promotedCourseId != -1) {
                                                this.promotedCourseId = promotedCourseId
                                        }
                                        // The end time is formatted by DateUtils2 with isGmt =
                                        // true, but only when ViewUtils.isScheduled accepts
                                        // sessionType.
                                        if (ViewUtils.isScheduled(sessionType)) {
                                                this.expectedEndTime = DateUtils2.DateFormatter.formatDate(expectedEndTime, isGmt = true)
                                        }
                                        // Course ids go out as strings in entityId, separate from
                                        // entityIds, e.g. [5, 8] gives ["5","8"].
                                        if (defaultEntityIds != null) {
                                                val courseIds = arrayListOf<String>()
                                                defaultEntityIds.forEach { id -> courseIds.add(id.toString()) }
                                                entityId = courseIds
                                        }
                                }
                        }
                }
                return requestBody
        }

        /**
         * Builds the V3 body for the agora stack. It fills the same device, entity, schedule, SMS
         * and web fields as buildSessionRequest, with none of the MM-only fields and no title
         * fallback. The session id in the body comes from paramListModel.
         */
        fun buildAgoraSessionRequest(folderId: Int, appType: Int, title: String, timestamp: Long?, sessionType: Int, isWeb: Int, sessionId: Int, isSms: Boolean, isShowVideoOnWeb: Boolean, paramListModel: ParamList): SessionRequestBody {
                val requestBody = SessionRequestBody(entityIds = arrayListOf())
                val entityIds = arrayListOf<String>()
                with(requestBody) {
                        batchCode = paramListModel.batchCode
                        web = isWeb == 1
                        val deviceInfo = DeviceInfo()
                        deviceInfo.model = Build.BRAND.toString() + "_" + Build.MODEL.toString()
                        deviceInfo.platform = "Mobile - Android"
                        deviceInfo.osVersion = Build.VERSION.SDK_INT.toString()
                        this.deviceInfo = deviceInfo

                        // Same entity id rule as buildSessionRequest: a folderId other than -1
                        // wins over paramListModel.entityIds.
                        if (folderId != -1) {
                                entityIds.add(folderId.toString())
                        } else {
                                paramListModel.entityIds?.map { item -> entityIds.add(item) }
                        }

                        requestBody.entityIds.addAll(entityIds)

                        this.sessionId = paramListModel.sessionId
                        entityName = paramListModel.entityName
                        entityType = paramListModel.entityType
                        isSchedule = sessionType == 1
                        isTrialClass = paramListModel.isTrialClass
                        // Unlike buildSessionRequest, this does not check timestamp for null. A
                        // scheduled session with a null timestamp throws at the !!, so callers
                        // must supply one.
                        if (sessionType == 1) {
                                val dateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US)
                                dateFormat.timeZone = TimeZone.getTimeZone("GMT")
                                val scheduleTimeString: String = dateFormat.format(Date(timestamp!!))
                                scheduleTime = scheduleTimeString
                        }
                        sendSms = isSms
                        showVideoOnWeb = isShowVideoOnWeb
                        stackType = paramListModel.stackType
                        this.title = title
                }
                return requestBody
        }


        /**
         * Asks the server to force-end the current ongoing class, sending only the access token;
         * on success the view gets onOngoingClassEnded.
         */
        override fun endOngoingClass() {
                getView()?.showLoading()
                compositeDisposable.add(dataManager.forceEndOngoingClass(dataManager.accessToken)
                                .subscribeOn(schedulerProvider.io()).observeOn(schedulerProvider.ui()).subscribe({
                                        if (!isViewAttached) return@subscribe
                                        val liveClassView = getView()!!
                                        liveClassView.hideLoading()
                                        liveClassView.onOngoingClassEnded()
                                }, { error ->
                                        if (!isViewAttached) return@subscribe
                                        val liveClassView = getView()!!
                                        liveClassView.hideLoading()
                                        when (error) {
                                        is RetrofitException -> {
                                                error.errorMessage?.let { it1 -> liveClassView.showToast(it1) }
                                        }
                                }
                        }))
        }

        /**
         * Deletes a session by id using the backend chosen by liveClassType at call time. The
         * AGORA type sends only the id; any other type also sends a body of {"isAgora":
         * liveClassType}. Both paths end in onSessionDeleted.
         */
        override fun deleteSession(sessionId: Int) {
                getView()?.showLoading()
                val observable = if (liveClassType == AppConstants.LiveClassType.AGORA.liveClassType) dataManager.deleteAgoraSession(dataManager.accessToken, sessionId)
                else dataManager.deleteOpenViduSession(dataManager.accessToken, sessionId, buildIsAgoraJson(liveClassType))
                compositeDisposable.add(observable.subscribeOn(schedulerProvider.io()).observeOn(schedulerProvider.ui()).subscribe({
                        if (!isViewAttached) return@subscribe
                        val liveClassView = getView()!!
                        liveClassView.hideLoading()
                        liveClassView.onSessionDeleted()
                }, { error ->
                        if (!isViewAttached) return@subscribe
                        val liveClassView = getView()!!
                        liveClassView.hideLoading()
                        when (error) {
                        is RetrofitException -> {
                                error.errorMessage?.let { it1 -> liveClassView.showToast(it1) }
                        }
                }
        }))
        }
}

/*
 * Builds JSON request bodies for adding faculty to a course item and for changing their active
 * flags. It runs the matching DataManager calls on the io scheduler and posts loading, success and
 * error Resources to three LiveData streams on the ui scheduler. The faculty list is paged by
 * offset with mutable loading, hasMore and search state that callers read and set between calls.
 * Failures go to the hosting activity through BaseCallbacks. The list load passes a bundle and tag
 * so onAuthTokenRefresh can reissue it, and all subscriptions are added to the activity's
 * composite disposable.
 */
package app.faculty

import android.os.Bundle
import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import co.valmera.app.data.DataManager
import co.valmera.app.data.model.contact.ContactModel
import co.valmera.app.data.model.videostore.overview.faculty.AllFacultiesModel
import co.valmera.app.data.model.videostore.overview.faculty.FacultyAddedResponseModel
import co.valmera.app.data.model.videostore.overview.faculty.UpdateFacultyModel
import co.valmera.app.data.network.retrofit.RetrofitException
import co.valmera.app.ui.base.ApiException
import co.valmera.app.ui.base.BaseActivity
import co.valmera.app.ui.base.BaseCallbacks
import co.valmera.app.ui.base.Resource
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import app.onlinepay.ViewUtils
import javax.inject.Inject

class FacultyViewModel @Inject constructor(private val base: BaseActivity,val dataManager: DataManager) :ViewModel(), BaseCallbacks {

    private val addFacultyStatus = MutableLiveData<Resource<FacultyAddedResponseModel>>()
    private val updateFacultyStatus = MutableLiveData<Resource<String>>()
    private val facultyList = MutableLiveData<Resource<Pair<Boolean, AllFacultiesModel>>>()
    init {
        // Registration happens at construction, before any request, so the activity's callbacks
        // reach this instance.
        base.registerCallbacks(this)
    }

    fun getAddFacultyStatus(): LiveData<Resource<FacultyAddedResponseModel>> = addFacultyStatus

    fun getUpdateFacultyStatus(): LiveData<Resource<String>> = updateFacultyStatus

    fun getFacultyList(): LiveData<Resource<Pair<Boolean, AllFacultiesModel>>> = facultyList

    companion object FacultyCompanion {
        const val DEFAULT_SPAN_COUNT = 8
    }

    fun buildContactsJson(contacts: ArrayList<ContactModel>): JsonObject {
        val apiReqObject  = JsonObject()
        val contactsArray = JsonArray()
        for (i in contacts.indices) {
            val contacObject = JsonObject()
            // Drops every character that is not an ASCII letter, digit or space, then trims. For
            // example "  Dr. Ana-Lee " becomes "Dr AnaLee", and a null or empty name becomes "".
            val name = if (contacts[i].name.isNullOrEmpty())"" else contacts[i].name?.replace("[^a-zA-Z0-9 ]".toRegex(),"")?.trim()
            contacObject.addProperty("name", name?:"")
            // Keeps digits only, so "+1 (555) 010-2000" becomes "15550102000". The key is added
            // only when ViewUtils.isValidString accepts the result, but every contact still gets
            // an entry with a name.
            val mobile = if (contacts[i].mobile.isNullOrEmpty())"" else contacts[i].mobile?.replace("[^0-9]".toRegex(),"")?.trim()
            if (ViewUtils.isValidString(mobile))
            contacObject.addProperty("mobile", mobile)
            if (ViewUtils.isValidString(contacts[i].email))
                contacObject.addProperty("email", contacts[i].email)
            contactsArray.add(contacObject)
        }
        apiReqObject.add("tutorContacts", contactsArray)
        return apiReqObject
    }

    fun buildUpdateFacultyJson(updateFacultyList: ArrayList<UpdateFacultyModel>): JsonObject {
        val apiReqObject  = JsonObject()
        val updateFacultyArray = JsonArray()
        for (i in updateFacultyList.indices) {
            val updateFacultyModelObject = JsonObject()
            // Each entry carries id and active. The entries are sent together under "userIds".
            updateFacultyModelObject.addProperty("id", updateFacultyList[i].id)
            updateFacultyModelObject.addProperty("active", updateFacultyList[i].active)
            updateFacultyArray.add(updateFacultyModelObject)
        }
        apiReqObject.add("userIds", updateFacultyArray)
        Log.d("StoreFacultyTAG", "getUpdateUseJson: $apiReqObject")
        return apiReqObject
    }

    fun updateFacultyStatus(itemId: Int, updateFacultyList: ArrayList<UpdateFacultyModel>) {
        // Loading is posted first. On success only the response message is published.
        updateFacultyStatus.value = Resource.loading()
        base.getCompositeDisposable().add(dataManager.updateFacultyStatus(dataManager.accessToken, itemId, buildUpdateFacultyJson(updateFacultyList))
            .subscribeOn(base.getSchedulerProvider().io())
            .observeOn(base.getSchedulerProvider().ui())
            .subscribe({ response ->  updateFacultyStatus.value = Resource.success(response.message) }
                , { throwable ->
                    val e = if (throwable is RetrofitException) throwable else null
                    // Throwables that are not RetrofitException become null before wrapping. They
                    // are reported with no bundle or tag, so no retry follows a token refresh.
                    updateFacultyStatus.value = Resource.error(ApiException(e))
                    handleError(e, null, null)
                })
        )
    }

    fun addFacultyInCourse(itemId: Int, contacts: ArrayList<ContactModel>) {
        addFacultyStatus.value = Resource.loading()
        base.getCompositeDisposable().add(dataManager.addFacultyInCourse(dataManager.accessToken, itemId, buildContactsJson(contacts))
            .subscribeOn(base.getSchedulerProvider().io())
            .observeOn(base.getSchedulerProvider().ui())
            .subscribe({ response ->  addFacultyStatus.value = Resource.success(response) }
                , { throwable ->
                    val e = if (throwable is RetrofitException) throwable else null
                    // A 406 posts nothing and skips handleError, which leaves the status at
                    // loading. Non-Retrofit errors have a null code and are still reported.
                    if (e?.errorCode != 406) {
                        addFacultyStatus.value = Resource.error(ApiException(e))
                        handleError(e, null, null)
                    }
                })
        )
    }

    /**
     * pageOffset moves only after a full page, and hasMore drops to false after a short one. For
     * example, offset 0 with 20 rows returned gives offset 20 and hasMore true; a following page
     * of 7 rows leaves offset at 20 and sets hasMore false.
     */
    private var pageOffset = 0
    private var loading = false
    private var hasMore = true
    private var searchQuery: String? = null
    private val pageSize = 20

    fun setHasMore(hasMore: Boolean) {
        this.hasMore = hasMore
    }

    fun hasMorePages(): Boolean = hasMore

    fun isLoading(): Boolean = loading

    fun setLoading(loading: Boolean) {
        this.loading = loading
    }

    fun setSearchQuery(searchQuery: String?) {
        this.searchQuery = searchQuery
    }

    //region LOAD FACULTIES
    fun resetPaging() {
        // Leaves searchQuery and loading as they are.
        pageOffset = 0
        hasMore = true
    }

    fun loadFaculties(clearPrev: Boolean, itemId: Int) {

        facultyList.value = Resource.loading()
        loading = true
        // Reset happens before pageOffset is read into the request, so a cleared load always
        // starts at offset 0.
        if (clearPrev) resetPaging()
        base.getCompositeDisposable()
            .add(
                dataManager.getAllFaculties(
                    dataManager.accessToken,
                    itemId,
                    pageSize,
                    pageOffset,
                    searchQuery
                )
                    .subscribeOn(base.getSchedulerProvider().io())
                    .observeOn(base.getSchedulerProvider().ui())
                    .subscribe(
                        { res ->
                            res.allFacultiesModel?.let { allFacultiesModel ->
                                allFacultiesModel.facultiesModel?.facultiesInfoList?.let { list ->
                                    // if less than requested size, no more pages
                                    if (list.size < pageSize) hasMore = false
                                    else {
                                        // a full page means there might be more
                                        hasMore = true
                                        // advance offset by one page
                                        pageOffset += pageSize

                                    }
                                }
                                // The result is paired with clearPrev. If allFacultiesModel is
                                // null, nothing is posted and the stream stays at loading. If the
                                // list inside is null, the paging state is left unchanged.
                                facultyList.value = Resource.success(Pair(clearPrev, allFacultiesModel))
                            }
                            // The loading flag is cleared on both success and failure, whatever
                            // was posted.
                            loading = false
                        },
                        { throwable ->
                            loading = false
                            val e = if (throwable is RetrofitException) throwable else null
                            // As with adding faculty, a 406 leaves the list stream at loading
                            // without reporting.
                            if (e?.errorCode != 406) {
                                facultyList.value = Resource.error(ApiException(e))
                                val bundle = Bundle()
                                // These keys are read back in onAuthTokenRefresh to rebuild the
                                // same call.
                                bundle.putBoolean("PARAM_TO_CLEAR", clearPrev)
                                bundle.putInt("PARAM_COURSE_ID", itemId)
                                handleError(e, bundle, "API_GET_ALL_FACULTIES")
                            }
                        }
                    )
            )
    }
    //endregion
    override fun doRetry(bundle: Bundle?, apiTag: String?) {
        // The BaseCallbacks overrides pass straight through to the activity.
        base.doRetry(bundle, apiTag)
    }

    override fun getOrgDetails(bypassCache: Boolean) {
        base.getOrgDetails(bypassCache)
    }

    override fun handleError(e: RetrofitException?, bundle: Bundle?, apiTag: String?) {
        base.handleError(e, bundle, apiTag)
    }

    override fun onAuthTokenRefresh(bundle: Bundle?, apiTag: String?) {
        // Only the faculty list tag is replayed, and only with a non-null bundle. The replay uses
        // the current searchQuery and, unless clearPrev is set, the current pageOffset.
        when (apiTag) {
            "API_GET_ALL_FACULTIES" -> {
                bundle?.let {
                    loadFaculties(
                        clearPrev = it.getBoolean("PARAM_TO_CLEAR"),
                        itemId = it.getInt("PARAM_COURSE_ID")
                    )
                }
            }


        }
    }
}

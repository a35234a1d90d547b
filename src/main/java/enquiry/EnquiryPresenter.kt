/*
 * Handles the enquiry screen's actions: it submits a new enquiry, loads the tutor list and assigns
 * enquiries in bulk. Each action is an Rx call that runs on the io scheduler, delivers on the ui
 * scheduler and is added to the shared composite disposable. Every call shows loading first, and
 * if the view is still attached it hides loading on success or failure. On a Retrofit error the
 * call's inputs go into a Bundle with an API tag and are passed to handleError. onAuthTokenRefresh
 * later uses that tag and Bundle to replay the same call.
 */
package enquiry

import android.os.Bundle
import co.valmera.app.R
import co.valmera.app.data.DataManager
import co.valmera.app.data.model.enquiry.Enquiry
import co.valmera.app.data.network.retrofit.RetrofitException
import co.valmera.app.ui.base.BasePresenter
import co.valmera.app.utils.AppConstants
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject
import schedulers.SchedulerProvider

class EnquiryPresenter @Inject constructor(
        dataManager: DataManager, schedulerProvider: SchedulerProvider,
        compositeDisposable: CompositeDisposable
) : BasePresenter<EnquiryContract.View>(dataManager, schedulerProvider, compositeDisposable), EnquiryContract.Presenter {

    /**
     * Returns the stored tutor id only when the current user is a tutor; any other user type gets
     * -1, which addEnquiry treats as no tutor.
     */
    override fun getTutorId(): Int {
        return if (dataManager.currentUserType == AppConstants.UserType.TUTOR.value) dataManager.tutorId else -1
    }

    override fun addEnquiry(enquiry: Enquiry?, tutorId: Int) {
        mvpView?.showLoading()

        val mDisposable = compositeDisposable
        // A tutorId of -1 is sent as null, so a non-tutor caller passes no tutor id to the
        // request.
        mDisposable.add(dataManager.addEnquiry(dataManager.accessToken,
                buildEnquiryJson(enquiry), if (tutorId == -1) null else tutorId)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({ response ->
                    if (isViewAttached) {
                        mvpView?.hideLoading()
                        mvpView?.showToast(R.string.enquiry_added)
                        mvpView?.onSuccess()
                    }
                }) { throwable ->
                    if (isViewAttached) {//Ignore callback if view is detached
                        mvpView?.hideLoading()
                        val b = Bundle()
                        // These keys must match the ones read in the "Add_Enquiry_API" branch of
                        // onAuthTokenRefresh; if a key is missing on replay, getInt yields 0 and
                        // the enquiry comes back null.
                        b.putParcelable("param_enquiry", enquiry)
                        b.putInt("ENQUIRY_CARETAKER_TUTOR_ID", tutorId)
                        // Errors that are not Retrofit errors only hide the loader; nothing else
                        // reaches the view.
                        if (throwable is RetrofitException) {
                            handleError(throwable, b, "Add_Enquiry_API")
                        }
                    }
                }
        )
    }

    /**
     * Copies each Enquiry field into a flat JsonObject under the request's keys; the follow-up
     * keys take the recent follow-up fields. With a null enquiry every property is added as a JSON
     * null.
     */
    fun buildEnquiryJson(enquiry: Enquiry?): JsonObject {
        val jsonObject = JsonObject()

        jsonObject.addProperty("name", enquiry?.name)
        jsonObject.addProperty("mobile", enquiry?.mobile)
        jsonObject.addProperty("subject", enquiry?.subject)
        jsonObject.addProperty("source", enquiry?.source)
        jsonObject.addProperty("status", enquiry?.status)
        jsonObject.addProperty("assignedLead", enquiry?.assignedLead)
        jsonObject.addProperty("notes", enquiry?.notes)
        jsonObject.addProperty("followUpType", enquiry?.recentFollowUpType)
        jsonObject.addProperty("followUpAt", enquiry?.recentFollowUpTime)
        jsonObject.addProperty("createdAt", enquiry?.createdAt)
        jsonObject.addProperty("sendSMS", enquiry?.sendSms)

        return jsonObject
    }

    override fun fetchTutors() {
        mvpView?.showLoading()

        val mDisposable = compositeDisposable
        mDisposable.add(dataManager.getTutors(dataManager.accessToken)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({ response ->
                    if (isViewAttached) {
                        mvpView?.hideLoading()
                        // The view gets the list only when both data and its list are non-null;
                        // otherwise setTutors is not called.
                        response.data?.list?.let { mvpView?.setTutors(response.data?.list) }
                    }
                }) { throwable ->
                    if (isViewAttached) {//Ignore callback if view is detached
                        mvpView?.hideLoading()
                        // Left empty because the tutor request has no inputs to replay.
                        val b = Bundle()
                        if (throwable is RetrofitException) {
                            handleError(throwable, b, "Get_Tutors_API")
                        }
                    }
                }
        )
    }

    /**
     * Picks the branch by the tag given to handleError and re-runs the matching call with inputs
     * restored from the Bundle; an unknown tag does nothing.
     */
    override fun onAuthTokenRefresh(b: Bundle?, whichApi: String?) {
        when (whichApi) {
            "Get_Tutors_API" -> {
                fetchTutors()
            }
            "Add_Enquiry_API" -> {
                // With a null bundle nothing is replayed.
                b?.let {
                    val tutorId = it.getInt("ENQUIRY_CARETAKER_TUTOR_ID")
                    val enquiry = it.getParcelable<Enquiry>("param_enquiry")
                    addEnquiry(enquiry, tutorId)
                }
            }
            "Assign_Multi_Enquiry_API" -> {
                val jsonParser = JsonParser()
                // The request body that assignEnquiry saved as text is parsed back into a
                // JsonObject and sent again.
                val paramJsonObj = jsonParser.parse(b?.getString("param_enquiry", "")) as JsonObject
                assignEnquiry(paramJsonObj)
            }
        }
    }

    override fun assignEnquiry(b: JsonObject) {
        mvpView?.showLoading()

        val mDisposable = compositeDisposable
        mDisposable.add(dataManager.addMultiAssignLead(dataManager.accessToken, b)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({ response ->
                    if (isViewAttached) {
                        mvpView?.hideLoading()
                        mvpView?.showToast(R.string.enquiry_assigned)
                        mvpView?.onSuccess()
                    }
                }) { throwable ->
                    if (isViewAttached) {//Ignore callback if view is detached
                        mvpView?.hideLoading()
                        val b1 = Bundle()
                        // Saves the body as a string under the same key the add-enquiry Bundle
                        // uses; the API tag tells the two apart on replay.
                        b1.putString("param_enquiry", b.toString())
                        if (throwable is RetrofitException) {
                            handleError(throwable, b1, "Assign_Multi_Enquiry_API")
                        }
                    }
                }
        )
    }
}

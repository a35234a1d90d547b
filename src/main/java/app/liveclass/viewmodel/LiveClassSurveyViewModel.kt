/*
 * Loads the live class survey list and submits survey answers, reporting each call's progress to
 * observers through two LiveData Resource streams. The survey list is fetched in a coroutine on
 * the IO dispatcher, so its results are posted. Submission uses an RxJava chain that switches back
 * to the UI scheduler, so it sets values directly and adds its subscription to the injected
 * CompositeDisposable. Answers are serialised by buildSurveyJson, which reads liveSessionId, so
 * that field should be set before submitSurvey is called. Of the session and survey fields, this
 * class itself reads only liveSessionId.
 */
package app.liveclass.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import schedulers.SchedulerProvider
import co.valmera.app.data.DataManager
import co.valmera.app.data.model.base.BaseResponseModel
import co.valmera.app.data.model.liveClasses.LiveClassSurveyData
import co.valmera.app.data.model.liveClasses.LiveClassSurveyQuestionModel
import co.valmera.app.data.network.retrofit.RetrofitException
import co.valmera.app.ui.base.ApiException
import co.valmera.app.ui.base.BaseActivity
import co.valmera.app.ui.base.BaseCallbacks
import co.valmera.app.ui.base.Resource
import co.valmera.app.utils.AppUtils
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import io.reactivex.disposables.CompositeDisposable
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import javax.inject.Inject

/**
 * Live Class Session Survey
 *
 */
class LiveClassSurveyViewModel @Inject constructor(
    val dataManager: DataManager, private val disposables: CompositeDisposable,
    private val schedulers: SchedulerProvider, val base: BaseActivity
) : ViewModel(), BaseCallbacks by base {

    var sessionName = ""

    var sessionTopic = ""

    var sessionDate: String? = null

    var sessionTime: String? = null

    var sessionDuration: String? = null

    /**
     * Goes from loading to either success with the response data or error with null; postValue is
     * needed because updates come from an IO coroutine.
     */
    private val surveyListState = MutableLiveData<Resource<LiveClassSurveyData?>>()

    private val submitState = MutableLiveData<Resource<BaseResponseModel>>()

    var isSurveyActive: Boolean = false

    var isSurveyEnded: Boolean = false

    var isSubmitted: Boolean = false

    /**
     * Stays -1 until a caller sets it; buildSurveyJson writes it unchanged, so -1 is sent if it is
     * never set.
     */
    var liveSessionId: Int = -1

    var sessionKey: String = ""

    var liveSessionType: Int? = -1

    var surveyType: String? = null

    var surveyTitle: String? = null

    var surveyCode: String? = null

    fun getSurveyListState(): LiveData<Resource<LiveClassSurveyData?>> = surveyListState

    fun getSubmitState(): LiveData<Resource<BaseResponseModel>> = submitState

    /*
    * below fun is responsible to return json for survey value
    * */
    fun buildSurveyJson(surveyQuestionList: ArrayList<LiveClassSurveyQuestionModel>) = JsonObject().apply {
        // Builds one object per question, in list order; an empty list yields an empty questions
        // array.
        add("questions", JsonArray().apply {
            surveyQuestionList.forEach {
                add(JsonObject().apply {
                    addProperty("_id", it.id)
                    addProperty("isRequired", it.isRequired)
                    addProperty("type", it.type)
                    addProperty("answerText", it.answerText)
                })
            }
        })
        // Added after the questions array, so liveSessionId 42 gives
        // {"questions":[...],"liveSessionId":42}.
        addProperty("liveSessionId", liveSessionId)
    }

    fun fetchLiveClassSurveys() {
        surveyListState.postValue(Resource.loading())
        viewModelScope.launch(Dispatchers.IO) {
            try {
                val response = dataManager.getLiveClassSurveys(dataManager.accessToken, 2)
                // A failed HTTP status, a missing body and a missing survey list all end as
                // error(null); success posts the whole data object, not only the list.
                val surveyData = if (response.isSuccessful) response?.body()?.data?.surveyDataList else null
                if (surveyData != null) surveyListState.postValue(Resource.success(response?.body()?.data))
                else surveyListState.postValue(Resource.error(null))
            } catch (e: Exception) {
                // Any thrown exception, such as a network failure, also ends as error(null) and is
                // logged.
                surveyListState.postValue(Resource.error(null))
                AppUtils.logException(e)
            }
        }
    }

    fun submitSurvey(surveyId: String, questionModelList: ArrayList<LiveClassSurveyQuestionModel>) {
        // Set directly rather than posted, so submitSurvey must be called on the main thread.
        submitState.value = Resource.loading()
        disposables.add(
            dataManager.saveSurveyData(dataManager.accessToken, surveyId, buildSurveyJson(questionModelList))
                .subscribeOn(schedulers.io()).observeOn(schedulers.ui()).subscribe({
                submitState.value = Resource.success(it)
            }, {
                // The safe cast turns any error that is not a RetrofitException into
                // ApiException(null).
                submitState.value = Resource.error(ApiException(it as? RetrofitException))
            })
        )
    }

    companion object

}

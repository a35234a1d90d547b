package presenter.factory

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import co.valmera.app.data.DataManager
import co.valmera.app.data.model.common.deeplink.DeeplinkModel
import co.valmera.app.data.model.wellenia.courseIn.CategoryItem
import co.valmera.app.data.prefs.PreferencesHelper
import co.valmera.app.ui.base.BaseActivity
import co.valmera.app.ui.base.Resource
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import io.reactivex.disposables.CompositeDisposable
import schedulers.SchedulerProvider

/**
 * The view model of the category and subject sheets: it loads the categories (or subjects) of the
 * group a deeplink names (its paramOne) and saves the user's choice.
 */
class SubjectViewModel(
    private val dataManager: DataManager,
    private val compositeDisposable: CompositeDisposable,
    private val schedulerProvider: SchedulerProvider,
    private val view: BaseActivity?
) : ViewModel() {

    val preferences: PreferencesHelper get() = dataManager

    val categoryListLiveData = MutableLiveData<Resource<ArrayList<CategoryItem>>>()
    val selectionResultLiveData = MutableLiveData<Resource<String>>()
    private val subCategoryLiveData = MutableLiveData<Resource<ArrayList<CategoryItem>>>()
    private val userPreferenceLiveData = MutableLiveData<Resource<String>>()

    /** How many subjects the user saved last; -1 before any. */
    private var selectedSubCategories = -1

    fun getSubCategoryLiveData(): LiveData<Resource<ArrayList<CategoryItem>>> = subCategoryLiveData

    fun getUserPreferenceLiveData(): LiveData<Resource<String>> = userPreferenceLiveData

    fun getSelectedSubCategories(): Int = selectedSubCategories

    fun fetchCategories(deeplink: DeeplinkModel?) {
        categoryListLiveData.value = Resource.loading()
        compositeDisposable.add(
            dataManager.fetchCategories(dataManager.accessToken, deeplink?.paramOne)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({ categoryListLiveData.value = Resource.success(it.data) }) {
                    categoryListLiveData.value = Resource.error(it)
                }
        )
    }

    fun selectCategory(deeplink: DeeplinkModel?, categoryId: Int?, subCategoryIds: List<Int>?) {
        val body = JsonObject().apply {
            addProperty("group", deeplink?.paramOne)
            addProperty("categoryId", categoryId)
            subCategoryIds?.let { ids -> add("subCategoryIds", JsonArray().apply { ids.forEach { add(it) } }) }
        }
        selectionResultLiveData.value = Resource.loading()
        compositeDisposable.add(
            dataManager.selectCategory(dataManager.accessToken, body)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({ selectionResultLiveData.value = Resource.success(it.data) }) {
                    selectionResultLiveData.value = Resource.error(it)
                }
        )
    }

    fun fetchSubCategories(deeplink: DeeplinkModel?) {
        subCategoryLiveData.value = Resource.loading()
        compositeDisposable.add(
            dataManager.fetchSubCategories(dataManager.accessToken, deeplink?.paramOne)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({ subCategoryLiveData.value = Resource.success(it.data) }) {
                    subCategoryLiveData.value = Resource.error(it)
                }
        )
    }

    /** Saves the chosen subjects (or the category, when given) of the deeplink's group. */
    fun sendUserPreference(deeplink: DeeplinkModel?, categoryId: Int?, subCategories: ArrayList<CategoryItem>?) {
        val body = JsonObject().apply {
            addProperty("group", deeplink?.paramOne)
            addProperty("categoryId", categoryId)
            add("subCategoryIds", JsonArray().apply { subCategories?.forEach { add(it.id) } })
        }
        userPreferenceLiveData.value = Resource.loading()
        compositeDisposable.add(
            dataManager.sendUserPreference(dataManager.accessToken, body)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({
                    selectedSubCategories = subCategories?.size ?: 0
                    userPreferenceLiveData.value = Resource.success(it.data)
                }) {
                    userPreferenceLiveData.value = Resource.error(it)
                }
        )
    }

    override fun onCleared() {
        compositeDisposable.clear()
        super.onCleared()
    }
}

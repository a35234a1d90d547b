package co.valmera.app.ui.base

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import co.valmera.app.ValmeraApplication
import co.valmera.app.data.DataManager

/**
 * The base of the app's fragments: once its view is created it is set up (setUp, then
 * onViewCreated(view)); its data loads the first time it is shown (loadData, isDataLoaded); and
 * messages reach the user as toasts.
 */
open class BaseFragment : Fragment(), MvpFragmentView {

    /** Creates the fragment's view models; set by its component's inject. */
    lateinit var vmFactory: ViewModelProvider.Factory

    private var dataLoaded = false
    private var rootView: ViewGroup? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setUp(view)
        onViewCreated(view)
    }

    override fun onResume() {
        super.onResume()
        onFragmentVisible()
        if (!dataLoaded) loadData()
    }

    open fun setUp(view: View) {}

    open fun onViewCreated(view: View) {}

    /** Called each time the fragment comes into view. */
    open fun onFragmentVisible() {}

    /** Loads the fragment's data; runs when it is shown until it says its data is loaded. */
    open fun loadData() {}

    fun isDataLoaded(): Boolean = dataLoaded

    fun setDataLoaded(loaded: Boolean) {
        dataLoaded = loaded
    }

    open fun isRefreshing(): Boolean = false

    open fun canRefresh(): Boolean = true

    open fun showRefreshing() {}

    /** Hooks around a load that the fragment's progress views show. */
    open fun onLoadingStarted() {}

    open fun onLoadingFinished() {}

    fun setRootView(view: ViewGroup) {
        rootView = view
    }

    fun getDataManager(): DataManager = ValmeraApplication.instance.dataManager

    /** Injects the fragment's presenter or view model factory. */
    fun getFragmentComponent(): FragmentComponent = FragmentComponent(this)

    fun getComponent(): FragmentComponent = getFragmentComponent()

    fun showMessage(message: String?) {
        context?.let { Toast.makeText(it, message, Toast.LENGTH_SHORT).show() }
    }

    fun showToast(message: String?) = showMessage(message)

    fun showSnackbar(message: String?) = showMessage(message)

    fun showToastMessage(resId: Int) {
        context?.let { Toast.makeText(it, resId, Toast.LENGTH_SHORT).show() }
    }

    fun showErrorMessage(resId: Int) {
        context?.let { Toast.makeText(it, resId, Toast.LENGTH_LONG).show() }
    }
}

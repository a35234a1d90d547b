package co.valmera.app.ui.base

import android.content.Context
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import app.injection.ScreenInjector
import co.valmera.app.ValmeraApplication
import co.valmera.app.data.DataManager
import co.valmera.app.utils.PermissionUseCase

/**
 * The base of the app's fragments: its views are set up once created (initViews, then setUp), a
 * tab page loads its data once (loadProfileData, isDataLoaded), permissions are asked through a
 * PermissionUseCase, and messages reach the user as toasts.
 */
open class BaseFragment : Fragment(), MvpFragmentView {

    /** Whether the fragment may call the server as soon as its view is set up. */
    @JvmField
    var performApiWork = true

    private var dataLoaded = false
    private var rootView: ViewGroup? = null
    private var pendingPermission: PermissionUseCase? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews(view)
        setUp(view)
        onViewCreated(view)
    }

    open fun initViews(view: View) {}

    open fun setUp(view: View) {}

    /** Loads the page's data; called when a tab page is shown the first time. */
    open fun loadProfileData() {}

    open fun onRefresh() {}

    open fun isRefreshing(): Boolean = false

    /** Loads the page's data again, as its host asks. */
    open fun reloadDashboard() {}

    fun isDataLoaded(): Boolean = dataLoaded

    fun setDataLoaded(loaded: Boolean) {
        dataLoaded = loaded
    }

    fun setRootView(view: ViewGroup) {
        rootView = view
    }

    fun getDataManager(): DataManager = ValmeraApplication.instance.dataManager

    /** Gives the fragment its presenter. */
    fun activityInjector(): ScreenInjector? = ScreenInjector(getDataManager())

    val activityComponent: ScreenInjector
        get() = ScreenInjector(getDataManager())

    fun getFragmentContext(): Context = requireContext()

    /** Asks for the permissions; the answer comes to onPermissionResult. */
    fun requestPermissions(requestCode: Int, vararg permissions: String) {
        requestPermissions(arrayOf(*permissions), requestCode)
    }

    fun hasPermission(permission: String): Boolean =
        ContextCompat.checkSelfPermission(requireContext(), permission) == PackageManager.PERMISSION_GRANTED

    /** Asks for the use case's permissions; the answer comes to onPermissionUseCase. */
    fun askPermission(permissionUseCase: PermissionUseCase) {
        pendingPermission = permissionUseCase
        requestPermissions(permissionUseCase.permissions.toTypedArray(), permissionUseCase.requestCode)
    }

    @Deprecated("Deprecated in Java")
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        val granted = grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED }
        val useCase = pendingPermission
        if (useCase != null && useCase.requestCode == requestCode) {
            pendingPermission = null
            useCase.granted = granted
            onPermissionUseCase(useCase)
        } else {
            onPermissionResult(requestCode, granted)
        }
    }

    open fun onPermissionUseCase(permissionUseCase: PermissionUseCase) {}

    open fun onPermissionResult(requestCode: Int, status: Boolean) {}

    override fun showLoading() {}

    override fun hideLoading() {}

    fun showMessage(message: String?) {
        context?.let { Toast.makeText(it, message, Toast.LENGTH_SHORT).show() }
    }

    fun showToast(resId: Int) {
        context?.let { Toast.makeText(it, resId, Toast.LENGTH_SHORT).show() }
    }

    fun showError(resId: Int) {
        context?.let { Toast.makeText(it, resId, Toast.LENGTH_LONG).show() }
    }

    /** Creates the fragment's view models; set by its component's inject. */
    lateinit var vmFactory: ViewModelProvider.Factory

    override fun onResume() {
        super.onResume()
        onFragmentVisible()
        if (!dataLoaded) loadData()
    }

    /** Called once the view is set up, after setUp. */
    open fun onViewCreated(view: View) {}

    /** Called each time the fragment comes into view. */
    open fun onFragmentVisible() {}

    /** Loads the fragment's data; runs when it is shown until it says its data is loaded. */
    open fun loadData() {}

    open fun canRefresh(): Boolean = true

    open fun showRefreshing() {}

    /** Hooks around a load that the fragment's progress views show. */
    open fun onLoadingStarted() {}

    open fun onLoadingFinished() {}

    /** Injects the fragment's presenter or view model factory. */
    fun getFragmentComponent(): FragmentComponent = FragmentComponent(this)

    fun getComponent(): FragmentComponent = getFragmentComponent()

    fun showToast(message: String?) = showMessage(message)

    fun showSnackbar(message: String?) = showMessage(message)

    fun showToastMessage(resId: Int) = showToast(resId)

    fun showErrorMessage(resId: Int) = showError(resId)
    fun showMessage(message: String?, long: Boolean) {
        context?.let { Toast.makeText(it, message, if (long) Toast.LENGTH_LONG else Toast.LENGTH_SHORT).show() }
    }

    fun showErrorMessage(message: String?) = showMessage(message, true)

    fun fragmentComponent(): FragmentComponent = getFragmentComponent()

    fun showInfo(resId: Int) = showToast(resId)

    fun showError(message: String?) = showMessage(message, true)

    fun askPermissions(requestCode: Int, vararg permissions: String) = requestPermissions(requestCode, *permissions)

    private var fragmentVisible = false

    /** Records whether the fragment is in view, as it says when it comes into view. */
    fun setIsFragmentVisible(visible: Boolean) {
        fragmentVisible = visible
    }

    fun showProgress() = showProgressBar()

    fun hideProgress() = hideProgressBar()

    open fun hideRefreshing() {}

    fun getBaseActivity(): BaseActivity = requireActivity() as BaseActivity

    /** Hides the soft keyboard from the focused view. */
    fun hideKeyboard() {
        val focused = activity?.currentFocus ?: view ?: return
        (requireContext().getSystemService(Context.INPUT_METHOD_SERVICE) as android.view.inputmethod.InputMethodManager)
            .hideSoftInputFromWindow(focused.windowToken, 0)
    }

    /** Shows a failed load's message. */
    open fun onError(message: String?) = showMessage(message, true)

    /** Loads the page's data again, as its host asks. */
    open fun refreshData() {}

    /** Hooks of fragments that set up their views themselves: the view is ready, the fragment is shown again. */
    open fun onViewReady(view: View) {}

    open fun onResumeRefresh() {}
}

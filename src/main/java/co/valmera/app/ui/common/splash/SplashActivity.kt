package co.valmera.app.ui.common.splash

import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.splash.SplashViewModel
import co.valmera.app.R
import co.valmera.app.ValmeraApplication
import co.valmera.app.data.network.env.CredentialProvider
import co.valmera.app.ui.base.BaseActivity
import co.valmera.app.ui.base.ResourceStatus
import co.valmera.app.ui.tutor.home.HomeActivity
import co.valmera.app.data.home.repository.HomeRepositoryImpl
import co.valmera.app.ui.common.splash.updateUtm.UtmUpdateService
import hometabs.BottomTabsPayload
import io.reactivex.disposables.CompositeDisposable

/**
 * The launcher: asks for the organisation's settings, then the reviewer status, then (signed in)
 * the user's details, then the bottom tabs, keeps the tabs for the home screen and opens it; a
 * signed-in install whose UTM data has not reached the server yet starts UtmUpdateService.
 */
class SplashActivity : BaseActivity() {

    lateinit var viewModel: SplashViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)
        val application = application as ValmeraApplication
        viewModel = ViewModelProvider(this, object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T = SplashViewModel(
                application.dataManager, CompositeDisposable(), application.schedulerProvider,
                this@SplashActivity, application
            ) as T
        })[SplashViewModel::class.java]
        viewModel.base = this

        viewModel.getOrgSettingsLiveData().observe(this) {
            if (it.status == ResourceStatus.SUCCESS) {
                viewModel.fetchReviewerStatus { if (isCurrentUserLoggedIn) viewModel.getUserDetailsApiBase() else viewModel.fetchBottomTabs() }
            } else if (it.status == ResourceStatus.ERROR) {
                showError(it.exception?.message)
            }
        }
        viewModel.getBottomTabsLiveData().observe(this) {
            if (it.status == ResourceStatus.SUCCESS) {
                it.data?.let { response ->
                    HomeRepositoryImpl(viewModel.dataManager).saveBottomTabs(BottomTabsPayload(response))
                }
                if (isCurrentUserLoggedIn && !viewModel.dataManager.isUtmDataSynced) {
                    startService(Intent(this, UtmUpdateService::class.java))
                }
                startActivity(Intent(this, HomeActivity::class.java).putExtras(intent))
                finish()
            }
        }
        fetchOrgSettings()
    }

    private fun fetchOrgSettings() {
        viewModel.fetchOrgSettings(this, CredentialProvider.getOrgId().toInt(), CredentialProvider.getOrgCode())
    }

    override fun onUserDetailsUpdated() = viewModel.fetchBottomTabs()

    override fun doRetry(bundle: Bundle?, tag: String?) {
        when (tag) {
            "ORG_SETTINGS" -> fetchOrgSettings()
            "FETCH_BOTTOM_TABS" -> viewModel.fetchBottomTabs()
            else -> super.doRetry(bundle, tag)
        }
    }
}

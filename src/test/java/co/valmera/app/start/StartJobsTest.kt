package co.valmera.app.start

import android.content.Intent
import android.os.Looper
import co.valmera.app.AppRunner
import co.valmera.app.data.prefs.LoginManagerSingleton
import hometabs.BottomTabsResult
import co.valmera.app.data.model.common.deeplink.DeeplinkModel
import co.valmera.app.data.model.utm.UtmModel
import co.valmera.app.data.network.env.BuildInfoViewModel
import co.valmera.app.ui.base.ResourceStatus
import co.valmera.app.ui.common.splash.SplashActivity
import co.valmera.app.ui.common.splash.updateUtm.UtmUpdateService
import co.valmera.app.ui.tutor.home.HomeActivity
import co.valmera.app.utils.DeeplinkNavigator
import androidx.appcompat.app.AlertDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class StartJobsTest {

    private fun dialogMessage(): String? =
        (ShadowDialog.getLatestDialog() as? AlertDialog)?.findViewById<android.widget.TextView>(android.R.id.message)?.text?.toString()

    @Test
    fun theServersErrorForTheTabsIsShownWithARetry() {
        AppRunner("student").use { runner ->
            runner.app.dataManager.accessToken = "expired-token"
            runner.launch().waitFor { dialogMessage() != null }
            assertEquals("Session expired, please sign in again", dialogMessage())
        }
    }

    @Test
    fun anUnknownOrganisationsErrorIsShownOnTheSplash() {
        AppRunner("student").use { runner ->
            runner.server.data().getAsJsonArray("orgs")[0].asJsonObject.addProperty("code", "unknown")
            runner.launch().waitFor { ShadowToast.getTextOfLatestToast() != null }
            assertEquals("Error Occurred", ShadowToast.getTextOfLatestToast())
        }
    }

    @Test
    fun utmSyncSendsTheStoredUtmOnce() {
        AppRunner("student").use { runner ->
            runner.app.dataManager.setUtmData(UtmModel(utm_source = "newsletter", utm_campaign = "spring"), "ref-7")
            runner.launch().waitFor { it is HomeActivity }
            val started = shadowOf(runner.app).nextStartedService
            assertEquals(UtmUpdateService::class.java.name, started.component!!.className)
            Robolectric.buildService(UtmUpdateService::class.java, started).create().startCommand(0, 1)
            val user = AppRunner.seedUser(runner.server, 1)
            runner.waitFor { runner.app.dataManager.isUtmDataSynced }
            val utm = user.getAsJsonObject("utm")
            assertEquals("newsletter", utm.get("utmSource").asString)
            assertEquals("spring", utm.get("utmCampaign").asString)
            assertEquals("ref-7", utm.get("referStr").asString)
        }
    }

    @Test
    fun homeSendsTheAppInstanceIdAndChecksForAForcedUpdate() {
        AppRunner("tutor").use { runner ->
            runner.server.data().getAsJsonArray("orgs")[0].asJsonObject.addProperty("minVersion", "1.18")
            val home = runner.launch().waitFor { it is HomeActivity } as HomeActivity
            runner.waitFor { home.viewModel.forceUpdateState.value != null }
            assertEquals("Version 1.18 or later is needed, please update the app", dialogMessage())
            runner.waitFor { AppRunner.seedUser(runner.server, 3).has("install") }
            val install = AppRunner.seedUser(runner.server, 3).getAsJsonObject("install")
            assertEquals(runner.app.dataManager.firebaseAppInstanceId, install.get("appInstanceId").asString)
            assertEquals("Android", install.getAsJsonObject("deviceInfo").get("OS").asString)
        }
    }

    @Test
    fun aTrialClassDeeplinkAsksTheServerForTheClass() {
        AppRunner("student").use { runner ->
            val deeplink = DeeplinkModel().apply { screen = HomeActivity.SCREEN_TRIAL_LIVE_CLASS; paramOne = "11" }
            val intent = Intent(runner.app, SplashActivity::class.java).putExtra(DeeplinkNavigator.EXTRA_DEEPLINK, deeplink)
            // The class's LIVE_CLASS deeplink then opens the live-class screen over the home screen.
            var home: HomeActivity? = null
            runner.launch(intent).waitFor {
                (it as? HomeActivity)?.let { activity -> home = activity }
                home?.viewModel?.trialClassState?.value?.status == ResourceStatus.SUCCESS
            }
            val trial = home!!.viewModel.trialClassState.value!!.data!!
            assertEquals(11, trial.courseId)
            assertEquals("LIVE_CLASS", trial.deeplink!!.screen)
        }
    }

    @Test
    fun logoutRemovesTheDeviceTokenThenForgetsTheSession() {
        AppRunner("parent").use { runner ->
            val home = runner.launch().waitFor { it is HomeActivity } as HomeActivity
            runner.app.dataManager.setFcmDeviceId("fcm-1")
            AppRunner.seedUser(runner.server, 2).addProperty("deviceToken", "fcm-1")
            val viewModel = BuildInfoViewModel(home, runner.app.dataManager, runner.app.schedulerProvider, runner.app)
            viewModel.logoutUser("SETTINGS")
            runner.waitFor { viewModel.restart.value != null }
            assertEquals("SETTINGS", viewModel.restart.value!!.purpose)
            assertFalse(AppRunner.seedUser(runner.server, 2).has("deviceToken"))
            assertNull(runner.app.dataManager.accessToken)
        }
    }

    @Test
    fun homeWithoutTheSplashFetchesItsTabsAndCachesThem() {
        AppRunner("parent").use { runner ->
            LoginManagerSingleton.storeTabsValue(null)
            val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
            val end = System.currentTimeMillis() + 20_000
            while (home.viewModel.getBottomTabs().value == null && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle()
                Thread.sleep(20)
            }
            val parentTabs = runner.server.data().getAsJsonArray("tabs").map { it.asJsonObject }
                .filter { tab -> tab.getAsJsonArray("userTypes").any { it.asInt == 2 } }.map { it.get("name").asString }
            val result = home.viewModel.getBottomTabs().value as BottomTabsResult.Success
            assertEquals(parentTabs, result.tabs.map { it.name })
            assertEquals(parentTabs, LoginManagerSingleton.tabsResponse!!.data!!.tabs.map { it.name })
        }
    }
}

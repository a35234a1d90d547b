package co.valmera.app.tests

import android.content.Intent
import co.valmera.app.AppRunner
import co.valmera.app.data.model.common.deeplink.DeeplinkModel
import co.valmera.app.ui.common.splash.SplashActivity
import co.valmera.app.utils.DeeplinkNavigator

/** Starts the app as the given user with a deeplink to one of the tests part's screens. */
fun AppRunner.launchDeeplink(screen: String, vararg params: String?): AppRunner {
    val intent = Intent(app, SplashActivity::class.java)
    intent.putExtra(DeeplinkNavigator.EXTRA_DEEPLINK, DeeplinkModel().apply {
        this.screen = screen
        paramOne = params.getOrNull(0)
        paramTwo = params.getOrNull(1)
        paramThree = params.getOrNull(2)
    })
    return launch(intent)
}

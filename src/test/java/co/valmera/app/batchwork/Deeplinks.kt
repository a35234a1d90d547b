package co.valmera.app.batchwork

import android.content.Intent
import co.valmera.app.AppRunner
import co.valmera.app.data.model.common.deeplink.DeeplinkModel
import co.valmera.app.ui.common.splash.SplashActivity
import co.valmera.app.utils.DeeplinkNavigator
import com.google.gson.JsonObject

/** The launcher's intent carrying a deeplink, as a notification would start the app. */
fun deeplink(runner: AppRunner, screen: String, vararg params: String): Intent =
    Intent(runner.app, SplashActivity::class.java).putExtra(DeeplinkNavigator.EXTRA_DEEPLINK, DeeplinkModel().apply {
        this.screen = screen
        paramOne = params.getOrNull(0)
        paramTwo = params.getOrNull(1)
        paramThree = params.getOrNull(2)
    })

fun batchwork(runner: AppRunner): JsonObject = runner.server.data().getAsJsonObject("batchwork")

fun notice(runner: AppRunner, id: Int): JsonObject =
    batchwork(runner).getAsJsonArray("notices").map { it.asJsonObject }.first { it.get("id").asInt == id }

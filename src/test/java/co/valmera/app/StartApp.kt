package co.valmera.app

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.widget.EditText
import android.widget.TextView
import co.valmera.app.data.model.common.deeplink.DeeplinkModel
import co.valmera.app.ui.common.splash.SplashActivity
import co.valmera.app.ui.tutor.home.HomeActivity
import co.valmera.app.utils.DeeplinkNavigator
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import java.io.File

/**
 * The start command (see README): runs the app from its launcher against the stub server and
 * prints what each screen shows. Settings: -Dvalmera.user=tutor|student|parent (or a seed user's access token),
 * -Dvalmera.deeplink=SCREEN[,paramOne[,paramTwo...]], -Dvalmera.tap="Text one;Text two" ("Allow"
 * grants what the system's permission dialog asks for, as its button does; "Hint=value" types into
 * the field showing that hint; a text not on the screen is tapped in the sheet or dialog over it).
 * Named without "Test", so the test command skips it.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {

    @Test
    fun start() {
        AppRunner(System.getProperty("valmera.user", "student")).use { runner ->
            val intent = Intent(runner.app, SplashActivity::class.java)
            System.getProperty("valmera.deeplink")?.takeIf { it.isNotBlank() }?.split(',')?.let { parts ->
                intent.putExtra(DeeplinkNavigator.EXTRA_DEEPLINK, DeeplinkModel().apply {
                    screen = parts[0]
                    paramOne = parts.getOrNull(1)
                    paramTwo = parts.getOrNull(2)
                    paramThree = parts.getOrNull(3)
                    paramFour = parts.getOrNull(4)
                    paramFive = parts.getOrNull(5)
                })
            }
            runner.launch(intent).waitFor { it is HomeActivity }
            // A deeplink opens its screen over the home screen: show that one.
            if (intent.hasExtra(DeeplinkNavigator.EXTRA_DEEPLINK)) runner.waitFor { it !is HomeActivity }
            show(runner)
            val below = mutableListOf<Activity>()
            System.getProperty("valmera.tap")?.split(';')?.filter { it.isNotBlank() }?.forEach { text ->
                println("== tap '$text'")
                val before = runner.current!!
                if (text == "Allow") {
                    val under = runner.current
                    val dialog = runner.waitFor { shadowOf(it).lastRequestedPermission != null }
                    val asked = shadowOf(dialog).lastRequestedPermission
                    shadowOf(runner.app).grantPermissions(*asked.requestedPermissions)
                    dialog.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                        IntArray(asked.requestedPermissions.size) { PackageManager.PERMISSION_GRANTED })
                    // The dialog closes on the answer: the screen that asked shows again.
                    runner.waitFor { dialog.isFinishing }
                    runner.current = under
                } else if ('=' in text) {
                    val (hint, value) = text.split('=', limit = 2)
                    (runner.find(before.window.decorView) { it is EditText && it.hint == hint } as EditText).setText(value)
                } else if (ShadowDialog.getLatestDialog()?.isShowing == true && runner.find(before.window.decorView) { it is TextView && it.text.toString() == text && it.isShown } == null) {
                    runner.tap(text, ShadowDialog.getLatestDialog().window!!.decorView)
                } else runner.tap(text)
                // Lets the app's work run; a screen that finishes hands its result to the one it
                // was opened from, which shows again.
                runCatching { runner.waitFor(2) { it.isFinishing } }
                if (runner.current !== before) below += before
                val done = runner.current!!
                if (done.isFinishing && below.isNotEmpty()) {
                    val back = below.removeAt(below.lastIndex)
                    runCatching { shadowOf(back).receiveResult(done.intent, shadowOf(done).resultCode, shadowOf(done).resultIntent) }
                    runner.current = back
                    runCatching { runner.waitFor(2) { false } }
                }
                show(runner)
            }
        }
    }

    private fun show(runner: AppRunner) {
        val activity = runner.current!!
        println("== ${activity.javaClass.simpleName}")
        runner.texts().forEach { println("  $it") }
        ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.let { sheet -> runner.texts(sheet.window!!.decorView).forEach { println("  (over it) $it") } }
        val root = activity.window.decorView
        if (root.width > 0 && root.height > 0) {
            val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
            root.draw(Canvas(bitmap))
            val file = File("target/screen-${activity.javaClass.simpleName}.png")
            file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            println("  (picture: ${file.absolutePath})")
        }
    }
}

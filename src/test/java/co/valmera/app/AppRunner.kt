package co.valmera.app

import android.app.Activity
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.compose.ui.semantics.getOrNull
import androidx.test.core.app.ApplicationProvider
import co.valmera.app.data.model.base.UserBaseModel
import co.valmera.app.data.model.common.deeplink.DeeplinkModel
import co.valmera.app.utils.DeeplinkNavigator
import co.valmera.app.ui.common.splash.SplashActivity
import com.google.gson.Gson
import com.google.gson.JsonObject
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import stubserver.StubServer

/**
 * Runs the app as a user would, under Robolectric: the stub server on the port that
 * res/raw/environments.json names, a seed user signed in, the launcher activity started, and each
 * activity it starts followed.
 */
class AppRunner(userType: String) : AutoCloseable {

    val server: StubServer = startServer()
    val app: ValmeraApplication = ApplicationProvider.getApplicationContext()
    var current: Activity? = null
    private val started = mutableListOf<org.robolectric.android.controller.ActivityController<out Activity>>()

    init {
        // A user type signs in its first seed user; a seed user's access token signs in that user.
        val type = mapOf("tutor" to 3, "student" to 1, "parent" to 2)[userType]
        val user = server.data().getAsJsonArray("users").map { it.asJsonObject }
            .first { it.get("type").asInt == type || it.get("accessToken").asString == userType }
        app.dataManager.accessToken = user.get("accessToken").asString
        app.dataManager.currentUser = Gson().fromJson(user, UserBaseModel::class.java)
        // The device is online: its network's internet is validated, as Media3's downloads require.
        val connectivity = app.getSystemService(ConnectivityManager::class.java)
        val capabilities = connectivity.getNetworkCapabilities(connectivity.activeNetwork) ?: ShadowNetworkCapabilities.newInstance()
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, capabilities)
    }

    /** Starts the launcher activity, with a deeplink in its intent when one is given. */
    fun launch(intent: Intent = Intent(app, SplashActivity::class.java)): AppRunner {
        current = Robolectric.buildActivity(SplashActivity::class.java, intent).setup().also { started += it }.get()
        return this
    }

    /** Starts the app with a deeplink to one of its screens, as a notification would. */
    fun launchDeeplink(screen: String, vararg params: String?): AppRunner = launch(
        Intent(app, SplashActivity::class.java).putExtra(DeeplinkNavigator.EXTRA_DEEPLINK, DeeplinkModel().apply {
            this.screen = screen
            paramOne = params.getOrNull(0)
            paramTwo = params.getOrNull(1)
            paramThree = params.getOrNull(2)
        })
    )

    /** Lets the main thread and the app's background work run until the condition holds. */
    fun waitFor(seconds: Int = 20, condition: (Activity) -> Boolean): Activity {
        val end = System.currentTimeMillis() + seconds * 1000L
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            follow()
            current?.let { if (condition(it)) return it }
            Thread.sleep(20)
        }
        throw AssertionError("Timed out on ${current?.javaClass?.simpleName}: ${texts()}")
    }

    /** Moves to the activity that the current one started, if any; another app's (a picker, a viewer) opens nothing. */
    private fun follow() {
        val next = shadowOf(current ?: return).nextStartedActivity ?: return
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(next.component?.className ?: return) as Class<Activity>
        current = Robolectric.buildActivity(type, next).setup().also { started += it }.get()
    }

    /** Rebuilds the current screen from its saved state, as a rotation does. */
    fun recreate(): Activity {
        current = started.last { it.get() === current }.recreate().get()
        return current!!
    }

    /** The texts that the current screen shows. */
    fun texts(): List<String> = current?.window?.decorView?.let { collect(it) }.orEmpty()

    /** The texts that one view (a dialog's, say) shows. */
    fun texts(view: View): List<String> = collect(view)

    /** Taps the visible view whose text is the given one, on the current screen or under root (a sheet's, say). */
    fun tap(text: String, root: View = current!!.window.decorView) {
        val view = find(root) { it is TextView && it.text.toString() == text && it.isShown }
            ?: throw AssertionError("No '$text' on ${current?.javaClass?.simpleName}: ${texts()}")
        var target: View? = view
        while (target != null && !target.isClickable) target = target.parent as? View
        (target ?: view).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        follow()
    }

    private fun collect(view: View): List<String> = when {
        !view.isShown -> emptyList()
        view is androidx.compose.ui.platform.ViewRootForTest -> composeTexts(view.semanticsOwner.unmergedRootSemanticsNode)
        view is ViewGroup -> (0 until view.childCount).flatMap { collect(view.getChildAt(it)) }
        view is TextView && view.text.isNotBlank() -> listOf(view.text.toString())
        else -> emptyList()
    }

    private fun composeTexts(node: androidx.compose.ui.semantics.SemanticsNode): List<String> =
        listOfNotNull(node.config.getOrNull(androidx.compose.ui.semantics.SemanticsProperties.Text)?.joinToString("") { it.text }) +
            node.children.flatMap { composeTexts(it) }

    fun find(view: View, match: (View) -> Boolean): View? {
        if (match(view)) return view
        if (view is ViewGroup) for (i in 0 until view.childCount) find(view.getChildAt(i), match)?.let { return it }
        return null
    }

    /** Destroys the activities it started, newest first, so that their players and sessions stop. */
    override fun close() {
        started.asReversed().forEach { runCatching { it.close() } }
        runCatching { shadowOf(Looper.getMainLooper()).idle() }
        server.stop()
    }

    companion object {
        /** Starts the stub server on its port, waiting while another run on this machine holds it. */
        fun startServer(): StubServer {
            val end = System.currentTimeMillis() + 300_000
            while (true) {
                try {
                    // A plain socket probes the port first: a failed HttpServer.create leaks its
                    // channel, and waiting long that way runs out of file handles.
                    java.net.ServerSocket(StubServer.DEFAULT_PORT, 0, java.net.InetAddress.getByName("127.0.0.1")).close()
                    return StubServer().start(StubServer.DEFAULT_PORT)
                } catch (e: java.net.BindException) {
                    if (System.currentTimeMillis() > end) throw e
                    Thread.sleep(200)
                }
            }
        }

        fun seedUser(server: StubServer, type: Int): JsonObject =
            server.data().getAsJsonArray("users").map { it.asJsonObject }.first { it.get("type").asInt == type }
    }
}

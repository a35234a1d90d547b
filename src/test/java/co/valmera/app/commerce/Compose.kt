package co.valmera.app.commerce

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.SemanticsPropertyKey
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Reads and taps a Compose screen through its semantics, letting frames and the app's work run. */
object Compose {

    fun texts(activity: Activity): List<String> = roots(activity.window.decorView).flatMap { collect(it) }

    fun waitUntil(seconds: Int = 60, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + seconds * 1000L
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            if (condition()) return
            Thread.sleep(10)
        }
        throw AssertionError("Timed out")
    }

    fun waitForText(activity: Activity, text: String) = try {
        waitUntil { text in texts(activity) }
    } catch (e: AssertionError) {
        throw AssertionError("No '$text' in ${texts(activity)}")
    }

    /** Taps the nearest clickable node around the visible text. */
    fun tap(activity: Activity, text: String) {
        around(activity, text, SemanticsActions.OnClick).config[SemanticsActions.OnClick].action!!.invoke()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
    }

    /** The id of the text field around the visible hint. */
    fun field(activity: Activity, hint: String): Int = around(activity, hint, SemanticsActions.SetText).id

    fun type(activity: Activity, field: Int, text: String) {
        byId(activity, field).config[SemanticsActions.SetText].action!!.invoke(AnnotatedString(text))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
    }

    /** What the field shows (through its visual transformation). */
    fun shown(activity: Activity, field: Int) = byId(activity, field).config.getOrNull(SemanticsProperties.EditableText)?.text

    private fun byId(activity: Activity, id: Int): SemanticsNode =
        roots(activity.window.decorView).firstNotNullOf { find(it) { node -> node.id == id } }

    /** The nearest node around the visible text that has [action]. */
    private fun around(activity: Activity, text: String, action: SemanticsPropertyKey<*>): SemanticsNode {
        waitForText(activity, text)
        var node: SemanticsNode? = roots(activity.window.decorView).firstNotNullOf { find(it) { node -> textOf(node) == text } }
        while (node != null && node.config.getOrNull(action) == null) node = node.parent
        return node!!
    }

    private fun roots(view: View): List<SemanticsNode> = when {
        view is ViewRootForTest -> listOf(view.semanticsOwner.unmergedRootSemanticsNode)
        view is ViewGroup -> (0 until view.childCount).flatMap { roots(view.getChildAt(it)) }
        else -> emptyList()
    }

    private fun textOf(node: SemanticsNode) = node.config.getOrNull(SemanticsProperties.Text)?.joinToString("") { it.text }

    private fun collect(node: SemanticsNode): List<String> =
        listOfNotNull(textOf(node)) + node.children.flatMap { collect(it) }

    private fun find(node: SemanticsNode, matches: (SemanticsNode) -> Boolean): SemanticsNode? =
        if (matches(node)) node else node.children.firstNotNullOfOrNull { find(it, matches) }
}

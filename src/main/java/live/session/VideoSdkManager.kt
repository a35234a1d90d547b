/*
 * Groups helpers for the live session screen: keeping the status bar hidden, detecting the
 * keyboard and orientation, styling and placing Snackbars by message type, and moving a floating
 * view to random spots. The only shared state is currentJob, the coroutine that drives the
 * floating movement. startFloatingAnimation cancels the previous job before storing a new one, and
 * stopFloatingAnimation cancels it. View work is launched on Dispatchers.Main in the caller's
 * scope, so it stops when that scope is cancelled.
 */
package live.session

import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import android.content.res.Resources
import android.os.Build
import android.util.DisplayMetrics
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.Window
import android.view.WindowInsets
import android.view.inputmethod.InputMethodManager
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import co.valmera.app.R
import co.valmera.app.utils.AppLogger
import com.google.android.material.snackbar.BaseTransientBottomBar
import com.google.android.material.snackbar.Snackbar
import extensions.orFalse
import java.util.Random
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object VideoSdkManager {

    /**
     * Job of the latest floating-view loop; it is null until startFloatingAnimation first runs.
     */
    private var currentJob: Job? = null

    fun hideStatusBar(window: Window, lifecycleScope: CoroutineScope) {
        AppLogger.d("LiveSessionActivity VideoSDKManager", "hideStatusBar: ")
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_FULLSCREEN

        // The listener sets fullscreen again whenever a visibility change clears the fullscreen
        // flag.
        window.decorView.setOnSystemUiVisibilityChangeListener { visibility ->
            hideStatusBarOnVisibilityChange(lifecycleScope, window, visibility)
        }
    }

    private fun hideStatusBarOnVisibilityChange(
        lifecycleScope: CoroutineScope,
        window: Window,
        visibility: Int
    ) {
        // Hide the status bar again shortly after it was shown
        if (visibility and View.SYSTEM_UI_FLAG_FULLSCREEN == 0) {
            lifecycleScope.launch(Dispatchers.Main) {
                // The bar stays visible for 700 ms before fullscreen is applied again. Each reveal
                // launches its own coroutine.
                delay(700)
                window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_FULLSCREEN
            }
        }
    }

    fun isKeyboardVisible(window: Window?, context: Context): Boolean {
        var keyboardIsVisible: Boolean? = null

        // Check if the keyboard is visible
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && window?.decorView?.rootWindowInsets != null) {
            keyboardIsVisible =
                window?.decorView?.rootWindowInsets?.isVisible(WindowInsets.Type.ime())
        } else {
            context.getSystemService(Context.INPUT_METHOD_SERVICE)
                ?.let { keyboardIsVisible = (it as? InputMethodManager)?.isAcceptingText }
        }

        AppLogger.d("LiveSessionActivity VideoSDKManager", "keyboardIsVisible: $keyboardIsVisible")

        return keyboardIsVisible.orFalse()
    }


    fun isPortraitMode(resources: Resources): Boolean {
        var isPortraitMode = false

        // Landscape and undefined orientations both return false.
        if (resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            isPortraitMode = true
        }

        AppLogger.d("LiveSessionActivity VideoSDKManager", "isPortraitMode: $isPortraitMode")

        return isPortraitMode
    }

    /**
     * Tints, positions and shows the given Snackbar on the main thread. A null snackbar turns
     * every step into a no-op. onSnackBarDismissedClick receives the dismissal event code from the
     * callback.
     */
    fun showSnackbar(
        context: Context,
        snackbar: Snackbar?,
        messageType: Int,
        lifecycleScope: CoroutineScope,
        isKeyboardVisible: Boolean,
        onSnackBarDismissedClick: (Int) -> Unit
    ) {
        lifecycleScope.launch(Dispatchers.Main) {
            // Add a callback for the snackbar
            snackbar?.addCallback(object :
                BaseTransientBottomBar.BaseCallback<Snackbar>() {
                override fun onDismissed(transientBottomBar: Snackbar?, event: Int) {
                    super.onDismissed(transientBottomBar, event)
                    onSnackBarDismissedClick(event)
                }

                override fun onShown(transientBottomBar: Snackbar?) {
                    super.onShown(transientBottomBar)
                }
            })

            // The tint is chosen by comparing messageType with MessageType ordinals. The value 0
            // gets the same sky blue as SESSION_TIMER_UPDATE, and any other value is tinted sky
            // blue in the else branch below.
            if (messageType == MessageType.NETWORK_DISCONNECTED.ordinal) {
                snackbar?.setBackgroundTint(ContextCompat.getColor(context, R.color.color_FF4C4C))
            } else if (messageType == MessageType.NETWORK_CONNECTED.ordinal) {
                snackbar?.setBackgroundTint(ContextCompat.getColor(context, R.color.color_34C176))
            } else if (messageType == MessageType.SESSION_TIMER_UPDATE.ordinal || messageType == 0) {
                snackbar?.setBackgroundTint(ContextCompat.getColor(context, R.color.colorSkyBlue))
            } else if (messageType == MessageType.TUTOR_NETWORK_DISCONNECTED.ordinal) {
                snackbar?.setBackgroundTint(ContextCompat.getColor(context, R.color.gray_dark))
            }

            val params: FrameLayout.LayoutParams
            // The codes tinted above get a full-width bar with centred text that is lifted off the
            // bottom edge. Any other code gets a wrap-content bar placed at the bottom.
            if (messageType == MessageType.NETWORK_DISCONNECTED.ordinal ||
                messageType == MessageType.NETWORK_CONNECTED.ordinal
                || messageType == MessageType.SESSION_TIMER_UPDATE.ordinal ||
                messageType == MessageType.TUTOR_NETWORK_DISCONNECTED.ordinal ||
                messageType == 0
            ) {
                // Set a custom position
                params = FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT
                )

                val messageTextView =
                    snackbar?.view?.findViewById<View>(com.google.android.material.R.id.snackbar_text) as? TextView
                messageTextView?.textAlignment = View.TEXT_ALIGNMENT_CENTER

                // COMPLEX_UNIT_PX is used because getDimensionPixelSize has already converted the
                // dimension to pixels. Passing that value as sp would scale it a second time.
                messageTextView?.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.resources.getDimensionPixelSize(
                    com.intuit.ssp.R.dimen._5ssp
                ).toFloat())

                params.gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
                // The bar is moved up 190 px while the keyboard is open and 250 px otherwise.
                // These are raw pixels, not dp.
                if (isKeyboardVisible) {
                    snackbar?.view?.translationY = -190f
                } else {
                    snackbar?.view?.translationY = -250f
                }
            } else {
                snackbar?.setBackgroundTint(ContextCompat.getColor(context, R.color.colorSkyBlue))

                // Set a custom position
                params = FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT
                )

                params.gravity = Gravity.BOTTOM
            }

            snackbar?.view?.layoutParams = params

            // Set the duration
            snackbar?.setDuration(Snackbar.LENGTH_LONG)
            snackbar?.show()
        }
    }

    /**
     * Every 3000 ms, moves floatingView to a random point within view's current width and height.
     * The move is instant because the animation duration is 0. The loop runs in coroutineScope
     * until stopFloatingAnimation, another start call, or cancellation of that scope.
     */
    fun startFloatingAnimation(
        activity: Activity,
        view: View?,
        floatingView: View?,
        coroutineScope: CoroutineScope
    ) {

        println("Job started")
        val metrics = DisplayMetrics()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            val display = activity.display
            display?.getRealMetrics(metrics)
        } else {
            activity.windowManager.defaultDisplay.getMetrics(metrics)
        }


        // Cancel the previous job before starting a new one
        currentJob?.takeIf { it.isActive }?.cancel()
        currentJob = coroutineScope.launch {
            while (isActive) {
                delay(3000)
                // The delay runs on the scope's dispatcher; only the view update switches to Main.
                withContext(Dispatchers.Main) {
                    val random = Random()
                    // Example: a width of 1080 and nextFloat 0.5 give x = 540. A null view gives
                    // 0, which pins floatingView to the top-left corner.
                    val newLeft = random.nextFloat() * (view?.width ?: 0)
                    val newTop = random.nextFloat() * (view?.height ?: 0)
                    floatingView?.animate()?.x(newLeft)?.y(newTop)?.setDuration(0)?.start()
                }
            }
        }
    }

    /**
     * Cancels the current loop. currentJob still holds the cancelled job, and the next start skips
     * cancelling it because it is no longer active.
     */
    fun stopFloatingAnimation() {
        println("Job stopped")
        currentJob?.cancel()
    }
}

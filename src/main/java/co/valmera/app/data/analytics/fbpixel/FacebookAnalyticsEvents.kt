/*
 * Holds Facebook event-name constants and sends events through the helper held by the application
 * object. fireFbAnalyticEvent does nothing in debug builds; otherwise it creates a logger per
 * call, adds the shared user and org parameters to the caller's bundle or to an empty one, and
 * logs the event. Any exception is caught and logged, so it never reaches the caller. The helper
 * is read when the object first initializes, so the application must be ready before
 * fireFbAnalyticEvent is first called.
 */
package co.valmera.app.data.analytics.fbpixel

import android.content.Context
import android.os.Bundle
import android.util.Log
import co.valmera.app.ValmeraApplication

object FacebookAnalyticsEvents {
    const val VISITED_STORE ="visited_store"

    const val BUY_NOW_CLICKED = "fb_mobile_initiated_checkout"
    const val COURSE_PURCHASED = "course_purchased"
    const val COURSE_FREE_VIDEOS_VIEWED = "viewed_course_free_video"
    const val COURSE_CONTENT_VIEWED = "viewed_course_content"
    const val COURSE_VIEWED_REPEATEDLY = "viewed_course_repeatedly"
    const val COURSE_VIEWED = "viewed_one_course"
    const val LIKED_COURSE  = "liked_course"
    const val SIGNED_UP = "signed_up"
    const val LOGGED_IN = "logged_in"

    private const val TAG = "FacebookAnalyticsEvents"

    /**
     * Runs once, on first use of this object, and needs the application context to already be a
     * ValmeraApplication, or the cast throws during initialization.
     */
    private val context = ValmeraApplication.appContext as ValmeraApplication
    /**
     * Captured once at object initialization, so every later call uses the helper the application
     * held at that moment.
     */
    private val fbEventLogHelper = context.fbEventLogHelper

    fun fireFbAnalyticEvent(context: Context, eventName: String, bundle: Bundle?) {
        try {
            if (!ValmeraApplication.isDebug) {
                val appEventsLogger = fbEventLogHelper.getAppEventLogger(context)
                val commonParams = Bundle()
                // getCommonParams changes a non-null bundle in place, so the caller's own bundle
                // gains userId, userType and orgId, replacing any keys of the same name.
                if(bundle!=null) {
                    val eventParams = fbEventLogHelper.getCommonParams(context, bundle)
                    appEventsLogger.logEvent(eventName, eventParams)
                    Log.v("FacebookAnalyticEvent", "Logged $eventName --> $eventParams")
                } else {
                    val eventParams = fbEventLogHelper.getCommonParams(context, commonParams)
                    appEventsLogger.logEvent(eventName, eventParams)
                    Log.v("FacebookAnalyticEvent", "Logged $eventName --> $eventParams")

                }
            }
        } catch (e: Exception) {
            // Only the message is logged at debug level, and the event is dropped.
            Log.d(TAG, e.message.toString())
        }
    }

}

package co.valmera.app.library

import android.os.Looper
import app.subscriber.SubscriberUpdater
import co.valmera.app.AppRunner
import co.valmera.app.data.db.offlinePlayer.ContentItem
import co.valmera.app.data.model.jwplayer.SubscriberData
import co.valmera.app.data.model.jwplayer.SubscriberUpdateResponse
import co.valmera.app.data.network.retrofit.RetrofitException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SubscriberUpdaterTest {

    private val events = ArrayList<String>()

    private val callback = object : SubscriberUpdater.SubscriberCallback {
        override val responseCallback = object : SubscriberUpdater.SubscriberCallback.ResponseCallback {
            override fun onSuccess(response: SubscriberUpdateResponse?) {
                events += "left ${response?.data?.videoCountAvailable}"
            }
        }
        override val errorCallback = object : SubscriberUpdater.SubscriberCallback.ErrorCallback {
            override fun onError(error: RetrofitException?) {
                events += "error ${error?.errorCode}"
            }

            override fun onTokenExpired(apiTag: String) {
                events += apiTag
            }
        }
    }

    /** Runs the suspending call off the main thread while the main looper delivers its callbacks. */
    private fun run(block: suspend () -> Unit) {
        val job = CoroutineScope(Dispatchers.IO).launch { block() }
        while (!job.isCompleted) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }

    private fun view(duration: Long) = SubscriberData(11, "502", 2, "view", 1, -1, duration, 30L)

    @Test
    fun viewsGoToTheServerAndQuotasToTheDatabase() {
        AppRunner("student").use { runner ->
            val data = runner.app.dataManager
            val updater = SubscriberUpdater(data)
            data.insertContent(ContentItem("502", "Introduction", null, 3, "2", null, 11, null, 0L, null, null, 0, 0, null, null, null)
                .apply { videoCountAvailable = 3 })
            run { updater.updateContentRecord("502", 0L, 1, 0L, 1, "t1") }
            assertEquals(2, data.getContent("502")!!.videoCountAvailable)

            run { updater.updateSubscriber(view(0L), callback) }     // a view without watch time is dropped
            run { updater.updateSubscriber(view(120L), callback) }
            data.accessToken = "expired"
            run { updater.updateSubscriber(view(60L), callback) }
            assertEquals(listOf("left 2", "API_UPDATE_SUBSCRIBER", "error 401"), events)
            assertEquals(false, data.isUpdateSubscriberLoading)
        }
    }
}

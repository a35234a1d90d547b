package app.zoom

import android.os.Looper
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import co.valmera.app.AppRunner
import io.reactivex.disposables.CompositeDisposable
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ZoomViewModelTest {

    private fun until(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 20_000
        while (!condition()) {
            if (System.currentTimeMillis() > end) throw AssertionError("timed out")
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    @Test
    fun aTutorLinksAZoomMeetingAndABadLinkGetsTheServersMessage() {
        AppRunner("tutor").use { runner ->
            val factory = ZoomViewModelFactory(runner.app.dataManager, CompositeDisposable(), runner.app.schedulerProvider)
            val vm = ViewModelProvider(ViewModelStore(), factory)[ZoomViewModel::class.java]
            vm.createZoomProfile("https://us02web.zoom.us/j/81234567890?pwd=abc")
            until { vm.getZoomProfile().value != null }
            assertEquals("Zoom profile created", vm.getZoomProfile().value!!.message)
            vm.createZoomProfile("https://meet.example/j/1")
            until { vm.getErrorMessage().value != null }
            assertEquals("Please enter a valid Zoom meeting link", vm.getErrorMessage().value)
        }
    }
}

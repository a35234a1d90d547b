package live.videosdk.rtc.android.permission

import android.Manifest
import android.app.Application
import android.content.Context
import android.content.pm.PackageManager
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import permissions.PermissionHandler
import permissions.PermissionType

@RunWith(RobolectricTestRunner::class)
class PermissionsActivityTest {

    @Test
    fun grantedPermissionsAreReportedAtOnceAndAMicRefusedForGoodIsReportedDenied() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        val heard = mutableListOf<String>()
        val handler = object : PermissionHandler() {
            override fun onGranted() { heard += "granted" }
            override fun onDenied(context: Context, deniedPermissions: ArrayList<PermissionType>) { heard += "denied $deniedPermissions" }
        }
        PermissionRequester.request(app, arrayOf(Manifest.permission.CAMERA), null, null, handler)
        assertEquals(listOf("granted"), heard)

        val options = PermissionRequester.Options().apply { offerSettings = false }
        PermissionRequester.request(app, arrayOf(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO), null, options, handler)
        val activity = Robolectric.buildActivity(PermissionsActivity::class.java, shadowOf(app).nextStartedActivity).create().get()
        assertEquals(listOf(Manifest.permission.RECORD_AUDIO), shadowOf(activity).lastRequestedPermission.requestedPermissions.toList())
        activity.onRequestPermissionsResult(6937, arrayOf(Manifest.permission.RECORD_AUDIO), intArrayOf(PackageManager.PERMISSION_DENIED))
        assertEquals(listOf("granted", "denied [audio]"), heard)
    }
}

package co.valmera.app.profile

import app.notifications.NotificationActivity
import co.valmera.app.AppRunner
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/** The notification screen (NOTIFICATION,<id>): its delete and its recipients. */
@RunWith(RobolectricTestRunner::class)
class NotificationPresentersTest {

    @Test
    fun deletingANotificationTwiceFindsItGoneTheSecondTime() {
        AppRunner("student").use { runner ->
            runner.launchDeeplink(NotificationActivity.SCREEN, "n1").waitFor { it is NotificationActivity }
            runner.tap("Delete notification")
            runner.waitFor { ShadowToast.getTextOfLatestToast() == "Notification deleted" }
            runner.tap("Delete notification")
            runner.waitFor { ShadowToast.getTextOfLatestToast() == "Notification not found" }
        }
    }

    @Test
    fun recipientsOfATypeAreShown() {
        AppRunner("tutor").use { runner ->
            runner.launchDeeplink(NotificationActivity.SCREEN, "n1").waitFor { it is NotificationActivity }
            runner.tap("Parents")
            runner.waitFor { "Pia Parent (not read)" in runner.texts() }
        }
    }
}

package co.valmera.app.profile

import app.notifications.NotificationRecipientsContract
import app.notifications.NotificationRecipientsPresenter
import co.valmera.app.AppRunner
import co.valmera.app.data.model.notifications.NotificationRecipientsModel
import co.valmera.app.ui.tutor.home.HomeActivity
import io.reactivex.disposables.CompositeDisposable
import notificationpresenter.NotificationPresenter
import notificationpresenter.NotificationView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import schedulers.SchedulerProviderImpl

@RunWith(RobolectricTestRunner::class)
class NotificationPresentersTest {

    private val events = mutableListOf<String>()

    @Test
    fun deletingANotificationTwiceFindsItGoneTheSecondTime() {
        AppRunner("student").use { runner ->
            runner.launch().waitFor { it is HomeActivity }
            val presenter = NotificationPresenter(runner.app.dataManager, SchedulerProviderImpl(), CompositeDisposable())
            presenter.onAttach(object : NotificationView {
                override fun onNotificationDeleted() { events += "deleted" }
                override fun onNotificationNotFound() { events += "not found" }
            })
            presenter.deleteNotification("n1")
            runner.waitFor { events.size == 1 }
            presenter.deleteNotification("n1")
            runner.waitFor { events.size == 2 }
            assertEquals(listOf("deleted", "not found"), events)
        }
    }

    @Test
    fun recipientsOfATypeAreShown() {
        AppRunner("tutor").use { runner ->
            runner.launch().waitFor { it is HomeActivity }
            val presenter = NotificationRecipientsPresenter(runner.app.dataManager, SchedulerProviderImpl(), CompositeDisposable())
            presenter.onAttach(object : NotificationRecipientsContract.View {
                override fun showRecipients(recipients: NotificationRecipientsModel, type: String) {
                    events += recipients.recipients.orEmpty().map { "$type: ${it.name}" }
                }
            })
            presenter.loadRecipients("parents")
            runner.waitFor { events.isNotEmpty() }
            assertEquals(listOf("parents: Pia Parent"), events)
        }
    }
}

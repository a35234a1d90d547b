package app.notifications

import android.os.Bundle
import android.widget.Button
import android.widget.TextView
import co.valmera.app.R
import co.valmera.app.ValmeraApplication
import co.valmera.app.data.model.common.deeplink.DeeplinkModel
import co.valmera.app.data.model.notifications.NotificationRecipientsModel
import co.valmera.app.ui.base.BaseActivity
import co.valmera.app.utils.DeeplinkNavigator
import io.reactivex.disposables.CompositeDisposable
import notificationpresenter.NotificationPresenter
import notificationpresenter.NotificationView

/**
 * A notification (deeplink NOTIFICATION, paramOne its id): who received it, students or parents,
 * each read or not, and deleting it. A plain host: the app's notifications screens are not in the tree.
 */
class NotificationActivity : BaseActivity(), NotificationView, NotificationRecipientsContract.View {

    private val disposables = CompositeDisposable()
    private lateinit var notifications: NotificationPresenter
    private lateinit var recipients: NotificationRecipientsPresenter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_notification)
        val id = (intent.getSerializableExtra(DeeplinkNavigator.EXTRA_DEEPLINK) as? DeeplinkModel)?.paramOne
        val schedulers = ValmeraApplication.instance.schedulerProvider
        notifications = NotificationPresenter(dataManager, schedulers, disposables).also { it.onAttach(this) }
        recipients = NotificationRecipientsPresenter(dataManager, schedulers, disposables).also { it.onAttach(this) }
        findViewById<Button>(R.id.btn_notification_students).setOnClickListener { recipients.loadRecipients("students") }
        findViewById<Button>(R.id.btn_notification_parents).setOnClickListener { recipients.loadRecipients("parents") }
        findViewById<Button>(R.id.btn_delete_notification).setOnClickListener { notifications.deleteNotification(id) }
    }

    override fun showRecipients(recipients: NotificationRecipientsModel, type: String) {
        findViewById<TextView>(R.id.tv_notification_recipients).text = recipients.recipients.orEmpty().joinToString("\n") {
            getString(if (it.isRead) R.string.notification_read_by else R.string.notification_unread_by, it.name)
        }
    }

    override fun onNotificationDeleted() = showError(getString(R.string.notification_deleted))

    override fun onNotificationNotFound() = showError(getString(R.string.notification_not_found))

    override fun onDestroy() {
        notifications.onDetach()
        recipients.onDetach()
        disposables.clear()
        super.onDestroy()
    }

    companion object {
        const val SCREEN = "NOTIFICATION"
    }
}

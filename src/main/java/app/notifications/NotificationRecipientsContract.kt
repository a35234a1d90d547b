package app.notifications

import co.valmera.app.data.model.notifications.NotificationRecipientsModel
import co.valmera.app.ui.base.MvpView

/** The recipients of a notification, by recipient type. */
interface NotificationRecipientsContract {

    interface View : MvpView {
        fun showRecipients(recipients: NotificationRecipientsModel, type: String)
    }

    interface Presenter {
        fun loadRecipients(type: String)
    }
}

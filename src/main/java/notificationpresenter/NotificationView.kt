package notificationpresenter

import co.valmera.app.ui.base.MvpView

/** The notifications screen, told when a notification is gone. */
interface NotificationView : MvpView {
    fun onNotificationDeleted()

    fun onNotificationNotFound()
}

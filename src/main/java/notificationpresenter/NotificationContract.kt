package notificationpresenter

/** What the notifications screen asks of its presenter. */
interface NotificationContract {
    fun deleteNotification(mNotificationId: String?)
}

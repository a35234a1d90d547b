package co.valmera.app.utils

import android.content.Context
import android.content.Intent
import android.os.Bundle
import co.valmera.app.data.model.common.deeplink.DeeplinkModel
import co.valmera.app.ui.tutor.home.HomeActivity
import co.valmera.app.ui.common.utils.customcheckout.CustomCheckoutActivity
import co.valmera.app.ui.common.utils.customcheckout.UpiOneTapCheckoutActivity
import co.valmera.app.ui.common.customgrading.CustomGradingActivity
import co.valmera.app.ui.common.leaderboard.LeaderboardActivity
import co.valmera.app.ui.common.sollevik.SolleVikActivity
import co.valmera.app.ui.tutor.batchdetails.tests.BatchTestsActivity

import co.valmera.app.ui.tutor.wallet.WalletActivity
import co.valmera.app.ui.tutor.couponManagement.couponStudentDetails.CouponStudentDetails

/**
 * Opens the screen that a deeplink names. Every screen that a tap, a card or a notification can
 * reach joins the program here, under its deeplink screen name.
 */
object DeeplinkNavigator {

    const val EXTRA_DEEPLINK = "deeplink"

    /** The screen for a deeplink, with the deeplink in its extras; null for an unknown screen. */
    @JvmStatic
    fun getDeeplinkIntent(context: Context, deeplink: DeeplinkModel): Intent? {
        val screen = when (deeplink.screen) {
            HomeActivity.SCREEN_HOME -> HomeActivity::class.java
            "NOTICE_HISTORY" -> notice.history.NoticeHistoryActivity::class.java
            "ADD_ENQUIRY", "ASSIGN_ENQUIRY" -> enquiry.EnquiryActivity::class.java
            "GLOBAL_FOLDERS" -> app.folders.GlobalFoldersActivity::class.java
            "ASSIGNMENT_STUDENTS" -> app.homework.HomeworkStudentsActivity::class.java
            "ATTENDANCE" -> co.valmera.app.ui.tutor.attendance.AttendanceActivity::class.java
            "BATCH_ASSIGNMENTS" -> co.valmera.app.ui.tutor.batchdetails.homework.BatchAssignmentsActivity::class.java
            "BATCH_LIVE_CLASSES" -> app.folders.LiveClassesActivity::class.java
            app.ui.upcominglive.UpcomingLiveActivity.SCREEN -> app.ui.upcominglive.UpcomingLiveActivity::class.java
            "PAID_FEES" -> co.valmera.app.ui.tutor.feemanagement.paid.PaidFeesActivity::class.java
            "ATTENDANCE_CALENDAR" -> co.valmera.app.ui.tutor.attendance.AttendanceCalendarActivity::class.java
            "STUDY_MATERIAL" -> app.studymaterial.StudyMaterialActivity::class.java
            courselist.CourseStoreActivity.SCREEN -> courselist.CourseStoreActivity::class.java
            CustomCheckoutActivity.SCREEN -> return CustomCheckoutActivity.getIntent(context, deeplink).putExtra(EXTRA_DEEPLINK, deeplink)
            UpiOneTapCheckoutActivity.SCREEN -> return UpiOneTapCheckoutActivity.getIntent(context, deeplink).putExtra(EXTRA_DEEPLINK, deeplink)
            LeaderboardActivity.SCREEN -> LeaderboardActivity::class.java
            CustomGradingActivity.SCREEN -> CustomGradingActivity::class.java
            SolleVikActivity.SCREEN -> SolleVikActivity::class.java
            BatchTestsActivity.SCREEN -> BatchTestsActivity::class.java

            app.faculty.FacultyContactsActivity.SCREEN -> app.faculty.FacultyContactsActivity::class.java
            app.notifications.NotificationActivity.SCREEN -> app.notifications.NotificationActivity::class.java
            WalletActivity.SCREEN -> WalletActivity::class.java
            co.valmera.app.ui.tutor.wallet.TransactionsHistoryActivity.SCREEN -> co.valmera.app.ui.tutor.wallet.TransactionsHistoryActivity::class.java
            co.valmera.app.ui.common.qualatro.info.CreditInfoActivity.SCREEN -> co.valmera.app.ui.common.qualatro.info.CreditInfoActivity::class.java
            co.valmera.app.ui.student.onboardingKyc.StudentKycActivity.SCREEN -> co.valmera.app.ui.student.onboardingKyc.StudentKycActivity::class.java
            CouponStudentDetails.SCREEN -> CouponStudentDetails::class.java
            co.valmera.app.ui.tutor.couponManagement.couponUsageDetails.CouponUsageDetails.SCREEN -> co.valmera.app.ui.tutor.couponManagement.couponUsageDetails.CouponUsageDetails::class.java
            co.valmera.app.ui.common.userprofile.paymentsfragment.PaymentsTabActivity.SCREEN -> co.valmera.app.ui.common.userprofile.paymentsfragment.PaymentsTabActivity::class.java
            app.live.LiveSessionActivity.SCREEN -> app.live.LiveSessionActivity::class.java
            co.valmera.app.ui.common.userprofile.UserProfileActivity.SCREEN -> co.valmera.app.ui.common.userprofile.UserProfileActivity::class.java

            app.course.content.CourseContentActivity.SCREEN -> app.course.content.CourseContentActivity::class.java
            app.course.overview.CourseOverviewActivity.SCREEN -> app.course.overview.CourseOverviewActivity::class.java
            co.valmera.app.ui.common.offline.download.OfflineDownloadActivity.SCREEN -> co.valmera.app.ui.common.offline.download.OfflineDownloadActivity::class.java
            co.valmera.app.ui.common.offline.download.OfflineDownloadFilesActivity.SCREEN -> co.valmera.app.ui.common.offline.download.OfflineDownloadFilesActivity::class.java
            else -> return null
        }
        return Intent(context, screen).putExtra(EXTRA_DEEPLINK, deeplink)
    }

    /** Opens the deeplink's screen; returns whether one was found. */
    @JvmStatic
    fun openDeeplink(context: Context, deeplink: DeeplinkModel, extras: Bundle? = null): Boolean {
        val intent = getDeeplinkIntent(context, deeplink) ?: return false
        extras?.let { intent.putExtras(it) }
        if (context !is android.app.Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
        return true
    }

    @JvmStatic
    fun navigate(context: Context, deeplink: DeeplinkModel, extras: Bundle?): Boolean =
        openDeeplink(context, deeplink, extras)

    @JvmStatic
    fun open(context: Context, deeplink: DeeplinkModel, extras: Bundle?): Boolean =
        openDeeplink(context, deeplink, extras)

    /** Plays a screen's help video from its URL. */
    @JvmStatic
    fun openHelpVideo(context: Context, helpVideo: co.valmera.app.data.model.jwplayer.HelpVideoData): Boolean {
        val url = helpVideo.url ?: return false
        context.startActivity(Intent(Intent.ACTION_VIEW, android.net.Uri.parse(url)))
        return true
    }

    @JvmStatic
    fun navigate(context: Context, deeplink: DeeplinkModel): Boolean = openDeeplink(context, deeplink)

    /** Navigation from the home cards: the card's tap analytics are sent by the card itself. */
    object Analytics {
        @JvmStatic
        fun navigate(context: Context, deeplink: DeeplinkModel, extras: Bundle?): Boolean =
            openDeeplink(context, deeplink, extras)
    }
}

/*
 * Defines one contract through which screens, fragments, list adapters, sheets, a view holder, a
 * view and some helper objects each pass themselves to a single implementing object. Every method
 * takes exactly one target instance and returns nothing, so any effect of a call can only reach
 * the caller through that argument or through state outside the call. Every method has its own
 * name, so there are no overloads here, and the caller picks the entry by name, not by argument
 * type. The declarations set no order between calls, and each entry can be called independently of
 * the others.
 */
package app.injection;

import presenters.ChatFileSelector;

import co.valmera.app.ValmeraBuildInfo;
import co.valmera.app.ui.antmedia.ui.session.activities.HMSLiveClassActivity;
import co.valmera.app.ui.antmedia.ui.session.activities.LiveSessionActivity;
import co.valmera.app.ui.antmedia.ui.session.activities.SessionPreviewActivity;
import co.valmera.app.ui.base.BaseActivity;
import co.valmera.app.ui.common.aboutus.CommonRefreshWebViewActivity;
import co.valmera.app.ui.common.aboutus.CommonWebViewActivity;
import co.valmera.app.ui.common.chat.chatwindow.ChatWindowActivity;
import co.valmera.app.ui.common.chat.chatwindow.ShowAllFiltersActivity;
import co.valmera.app.ui.common.chat.contacts.ChatContactsActivity;
import co.valmera.app.ui.common.chatV2.createBroadcast.CreateBroadcastActivity;
import co.valmera.app.ui.common.chatV2.createGroup.CreateGroupActivity;
import co.valmera.app.ui.common.chatV2.options.CategoryActivity;
import co.valmera.app.ui.common.chatV2.selectrecipient.SelectRecipientActivity;
import co.valmera.app.ui.common.counselling.CounsellingActivity;
import co.valmera.app.ui.common.qualatro.QualaTroActivity;
import co.valmera.app.ui.common.qualatro.info.CreditInfoActivity;
import co.valmera.app.ui.common.customgrading.CustomGradingActivity;
import co.valmera.app.ui.common.deeplink.NotificationLandingActivity;
import co.valmera.app.ui.common.sollevik.SolleVikActivity;
import co.valmera.app.ui.common.edituserprofile.EditUserProfile;
import co.valmera.app.ui.common.freeresources.FreeResourcesActivity;
import co.valmera.app.ui.common.freeresources.freetest.addtests.AddTestsAdapter;
import co.valmera.app.ui.common.freeresources.freetest.addtests.ImportTestTimelineActivity;
import co.valmera.app.ui.common.freeresources.selecttags.SelectTagsActivity;
import co.valmera.app.ui.common.freeresources.studymaterial.folderdetail.FolderDetailActivity;
import co.valmera.app.ui.common.leaderboard.LeaderboardAdapter;
import co.valmera.app.ui.common.liveClasses.AgoraLiveClassesActivity;
import co.valmera.app.ui.common.liveClasses.GlobalFolderActivity;
import co.valmera.app.ui.common.liveClasses.LiveClassAdapter;
import co.valmera.app.ui.common.liveClasses.courseList.CourseListLiveActivity;
import co.valmera.app.ui.common.loginV2.LoginBottomSheetActivity;
import co.valmera.app.ui.common.loginV2.LoginFragment;
import co.valmera.app.ui.common.loginV2.LoginHelper;
import co.valmera.app.ui.common.loginV2.LoginSheet;
import co.valmera.app.ui.common.notifications.create.CreateNotificationsActivity;
import co.valmera.app.ui.common.notifications.create.notificationRecipients.NotificationRecipientsActivity;
import co.valmera.app.ui.common.notifications.create.notificationRecipients.notificationRecipientsDetails.RecipientDetailsActivity;
import co.valmera.app.ui.common.notifications.details.NotificationDetailActivity;
import co.valmera.app.ui.common.notifications.landing.LandingActivity;
import co.valmera.app.ui.common.notifications.recieve.NotificationAdapter;
import co.valmera.app.ui.common.notifications.recieve.NotificationPanelActivity;
import co.valmera.app.ui.common.offline.download.OfflineDownloadActivity;
import co.valmera.app.ui.common.offline.download.OfflineDownloadFilesActivity;
import co.valmera.app.ui.common.offline.player.OnlineExoPlayerActivity;
import co.valmera.app.ui.common.profile.EditProfileActivity;
import co.valmera.app.ui.common.recommendcourse.RecommendAllaVioActivity;
import co.valmera.app.ui.common.settings.SettingsActivity;
import co.valmera.app.ui.common.signup.SignUpActivityV2;
import co.valmera.app.ui.common.splash.KSplashActivity;
import co.valmera.app.ui.common.userprofile.UserProfileActivity;
import co.valmera.app.ui.common.userprofile.editparent.AddEditParentActivity;
import co.valmera.app.ui.common.userprofile.paymentsfragment.paymentslisting.PaymentsListingActivity;
import co.valmera.app.ui.common.utils.CommonOnlinePayActivity;
import co.valmera.app.ui.common.utils.customcheckout.CustomCheckoutActivity;
import co.valmera.app.ui.common.videostore.batchdetail.ContentActivity;
import co.valmera.app.ui.common.videostore.batchdetail.OnlineBatchDetailActivity;
import co.valmera.app.ui.common.videostore.batchdetail.faculties.StoreFacultiesActivity;
import co.valmera.app.ui.common.videostore.batchdetail.overview.permissions.CourseResellPermissionsActivity;
import co.valmera.app.ui.common.videostore.batchdetail.settings.OnlineBatchSettingsActivity;
import co.valmera.app.ui.common.videostore.categoryListing.CategoryListingActivity;
import co.valmera.app.ui.common.videostore.courseListing.CourseListingActivity;
import co.valmera.app.ui.common.videostore.coursedetail.CourseDetailActivity;
import co.valmera.app.ui.common.videostore.editCourse.EditCourseActivity;
import co.valmera.app.ui.common.videostore.editCourse.subcategorySelection.MultiItemSelectActivity;
import co.valmera.app.ui.common.videostore.genericfilters.allfilters.AllFiltersActivity;
import co.valmera.app.ui.common.videostore.recommendCourse.RecommendCourseActivity;
import co.valmera.app.ui.common.videostore.recommendCourse.selectReceipt.RecommendReceiptActivity;
import co.valmera.app.ui.common.videostore.subjectiveTest.UploadAnswerSheetActivity;
import co.valmera.app.ui.common.videostore.teststats.StoreTestStatsActivity;
import co.valmera.app.ui.common.videostore.webview.StoreCommonWebViewActivity;
import co.valmera.app.ui.common.videostore.webview.StoreCommonWebViewFragment;
import co.valmera.app.ui.common.zoom.ZoomWebViewActivity;
import co.valmera.app.ui.parent.home.ParentHomeActivity;
import co.valmera.app.ui.parent.linkstudent.SearchStudentActivity;
import co.valmera.app.ui.student.batchdetails.StudentBatchDetailsActivity;
import co.valmera.app.ui.student.batchdetails.homework.StudentHomeworkDetailActivity;
import co.valmera.app.ui.student.cms.web.CMSWebviewActivity;
import co.valmera.app.ui.student.home.StudentHomeActivity;
import co.valmera.app.ui.student.onboardingKyc.StudentKycActivity;
import co.valmera.app.ui.student.payfee.PayFeeActivity;
import co.valmera.app.ui.student.peerchallenge.PeerChallengeWebViewActivity;
import co.valmera.app.ui.student.testdetails.StudentTestPerformanceActivity;
import co.valmera.app.ui.tutor.attendance.AttendanceActivity;
import co.valmera.app.ui.tutor.attendance.viewmark.AttendanceViewMarkFragment;
import co.valmera.app.ui.tutor.batchTimings.BatchTimingActivity;
import co.valmera.app.ui.tutor.batchTimings.BatchTimingAdapter;
import co.valmera.app.ui.tutor.batchTimings.batchTimingsWithCalender.BatchTimingsWithCalender;
import co.valmera.app.ui.tutor.batchdetails.BatchDetailsActivity;
import co.valmera.app.ui.tutor.batchdetails.announcements.view.AnnouncementPreviewActivity;
import co.valmera.app.ui.tutor.batchdetails.homework.createupdate.create.AddHomeworkActivity;
import co.valmera.app.ui.tutor.batchdetails.homework.createupdate.update.EditHomeworkActivity;
import co.valmera.app.ui.tutor.batchdetails.homework.detail.HomeworkDetailActivity;
import co.valmera.app.ui.tutor.batchdetails.homework.selectStudent.SelectHomeworkStudentActivity;
import co.valmera.app.ui.tutor.batchdetails.homework.studenthw.StudentHwActivity;
import co.valmera.app.ui.tutor.batchdetails.resources.playvideo.PlayVideoActivity;
import co.valmera.app.ui.tutor.batchdetails.resources.ytcustom.YTPlayerActivity;
import co.valmera.app.ui.tutor.batchdetails.settings.BatchSettingsActivity;
import co.valmera.app.ui.tutor.batchdetails.settings.batchTabsSettings.BatchTabsSettingsActivity;
import co.valmera.app.ui.tutor.batchdetails.settings.coownerdetails.CownerDetailsActivity;
import co.valmera.app.ui.tutor.batchdetails.students.BatchStudentsSheet;
import co.valmera.app.ui.tutor.batchdetails.students.RequestedStudentsActivity;
import co.valmera.app.ui.tutor.batchdetails.students.StudentFilterAdapter;
import co.valmera.app.ui.tutor.batchdetails.students.addstudent.AddStudentsActivity;
import co.valmera.app.ui.tutor.batchdetails.students.addstudent.addfromcontacts.AddStudentFromContactsActivity;
import co.valmera.app.ui.tutor.batchdetails.students.addstudent.addmanually.AddContactManuallyActivity;
import co.valmera.app.ui.tutor.composemessage.CreateMessageActivity;
import co.valmera.app.ui.tutor.couponManagement.couponCourseDetails.CouponCourseDetails;
import co.valmera.app.ui.tutor.couponManagement.couponCreationDiscountType.CouponCreateDiscountType;
import co.valmera.app.ui.tutor.couponManagement.couponHelp.CouponHelp;
import co.valmera.app.ui.tutor.couponManagement.couponHistory.CouponHistory;
import co.valmera.app.ui.tutor.couponManagement.couponListing.CouponListing;
import co.valmera.app.ui.tutor.couponManagement.couponSelectedCourses.CouponSelectedCourses;
import co.valmera.app.ui.tutor.couponManagement.couponShare.CouponShare;
import co.valmera.app.ui.tutor.couponManagement.couponStudentDetails.CouponStudentDetails;
import co.valmera.app.ui.tutor.couponManagement.couponStudentSelection.CouponStudentSelection;
import co.valmera.app.ui.tutor.couponManagement.couponUsageDetails.CouponUsageDetails;
import co.valmera.app.ui.tutor.couponManagement.coupondetails.CouponDetails;
import co.valmera.app.ui.tutor.couponManagement.createCoupon.CreateCoupon;
import co.valmera.app.ui.tutor.createbatch.CreateBatchActivity;
import co.valmera.app.ui.tutor.createbatch.batchinfo.BatchInfoAdapter;
import co.valmera.app.ui.tutor.createbatch.batchupdate.UpdateBatchActivity;
import co.valmera.app.ui.tutor.createbatch.selectitem.SelectActivity;
import co.valmera.app.ui.tutor.createbatch.selectstudents.SelectStudentsAdapter;
import co.valmera.app.ui.tutor.createclass.CreateClassActivity;
import co.valmera.app.ui.tutor.createclass.UpdateClassActivity;
import co.valmera.app.ui.tutor.createtest.CreateTestActivity;
import co.valmera.app.ui.tutor.createtest.assignTest.AssignTestToStudentsActivity;
import co.valmera.app.ui.tutor.createtest.testtype.TestTypeAdapter;
import co.valmera.app.ui.tutor.deleteuser.DeleteUserActivity;
import co.valmera.app.ui.tutor.editstudentparent.EditStudentParentActivity;
import co.valmera.app.ui.tutor.enquiry.create.AddEnquiryActivity;
import co.valmera.app.ui.tutor.enquiry.create.AssignLeadActivity;
import co.valmera.app.ui.tutor.enquiry.details.EnquiryDetailsActivity;
import co.valmera.app.ui.tutor.enquiry.details.history.EnquiryHistoryActivity;
import co.valmera.app.ui.tutor.enquiry.edit.EditEnquiryActivity;
import co.valmera.app.ui.tutor.enquiry.enterdetails.EnquiryDetailsAdapter;
import co.valmera.app.ui.tutor.enquiry.list.EnquiriesActivity;
import co.valmera.app.ui.tutor.enquiry.list.filter.EnquiryFilterActivity;
import co.valmera.app.ui.tutor.feemanagement.PaymentsActivity;
import co.valmera.app.ui.tutor.feemanagement.zentelix.schemes.ZenteLixSchemesActivity;
import co.valmera.app.ui.tutor.feemanagement.feerecord.FeeRecordActivity;
import co.valmera.app.ui.tutor.feemanagement.feerecord.installments.PaymentsInstallmentsActivity;
import co.valmera.app.ui.tutor.feemanagement.feerecord.studentlist.StudentListActivity;
import co.valmera.app.ui.tutor.feemanagement.paid.PaidFeeAdapter;
import co.valmera.app.ui.tutor.feemanagement.recordpayment.RecordPaymentActivity;
import co.valmera.app.ui.tutor.feemanagement.settings.PaymentSettingsActivity;
import co.valmera.app.ui.tutor.feemanagement.settings.caretaker.CaretakerSettingsActivity;
import co.valmera.app.ui.tutor.feemanagement.settings.notifications.PaymentNotificationsActivity;
import co.valmera.app.ui.tutor.feemanagement.settings.structures.StructuresSettingsActivity;
import co.valmera.app.ui.tutor.feemanagement.settings.taxdetails.TaxDetailsActivity;
import co.valmera.app.ui.tutor.feemanagement.structure.FeeStructureActivity;
import co.valmera.app.ui.tutor.feemanagement.structure.installments.EditInstallmentActivity;
import co.valmera.app.ui.tutor.feemanagement.structure.installments.StructureInstallmentsActivity;
import co.valmera.app.ui.tutor.feemanagement.students.list.FeeStudentListAdapter;
import co.valmera.app.ui.tutor.feemanagement.students.paymentdetails.StudentPaymentDetailsActivity;
import co.valmera.app.ui.tutor.feemanagement.unpaid.UnpaidFeeAdapter;
import co.valmera.app.ui.tutor.feemanagement.upcoming.UpcomingFeeAdapter;
import co.valmera.app.ui.tutor.grow.common.GrowFragment;
import co.valmera.app.ui.tutor.home.HomeActivity;
import co.valmera.app.ui.tutor.home.batcheslist.allbatches.AllBatchesActivity;
import co.valmera.app.ui.tutor.home.chatslist.ChatListAdapter;
import co.valmera.app.ui.tutor.home.dashboard.TutorDashboardFragment;
import co.valmera.app.ui.tutor.home.timetable.create.CreateEventActivity;
import co.valmera.app.ui.tutor.referearn.ReferEarnActivity;
import co.valmera.app.ui.tutor.signups.SignUpsActivity;
import co.valmera.app.ui.tutor.smsrecharge.SmsRechargeActivity;
import co.valmera.app.ui.tutor.studentDetails.StudentDetailsActivity;
import co.valmera.app.ui.tutor.studentDetails.addparent.AddParentFromContactsActivity;
import co.valmera.app.ui.tutor.testdetails.TestPerformanceActivity;
import co.valmera.app.ui.tutor.testdetails.editmarks.EditMarksAdapter;
import co.valmera.app.ui.tutor.testdetails.stats.TestStatsAdapter;
import co.valmera.app.ui.tutor.testdetails.testupdate.UpdateTestActivity;
import co.valmera.app.ui.tutor.upgradepro.UpgradeProAdapter;
import co.valmera.app.ui.tutor.wallet.TransactionsHistoryActivity;
import co.valmera.app.ui.tutor.wallet.WalletActivity;

import announcements.AnnouncementsFragment;

import attendance.AttendanceFragment;

import batchlist.BatchListFragment;

import app.contacts.ContactsFragment;

import coupons.CouponsFragment;

import enquiries.EnquiriesFragment;

import fees.FeesFragment;

import homework.HomeworkFragment;

import lectures.LectureItemHolder;

import live.LiveFragment;

import messages.MessagesFragment;

import notes.NotesFragment;

import overview.OverviewFragment;

import app.students.ProfileFragment;

import reports.ReportsFragment;

import resources.ResourcesFragment;

import store.StoreFragment;

import students.StudentsFragment;

import testattempt.TestAttemptView;

import tests.TestsFragment;

import timetable.TimetableFragment;

import videos.VideosFragment;

import app.course.content.CourseContentFragment;

import app.live.chat.RoomFragment;
import app.live.chat.BatchSelector;

import app.batch.homework.PaymentsSheetFragment;

import app.batches.SmsSender;

import app.course.overview.CourseOverviewFragment;

import app.sessions.CreateAssignmentFragment;

import app.batch.ui.BatchDetailsFragment;

import sheets.ChatSheet;

import instalments.PaymentsProfileFragment;

import courselist.DownloadManager;

import app.profile.performance.PerformanceFragment;

import chats.ChatAdapter;

import testlist.BatchTestsFragment;

/**
 * All members are implicitly public and abstract, and none has a default body. Every implementing
 * class must therefore supply all of them. Adding a method breaks each existing implementer until
 * it adds that method, and removing one breaks every caller that still uses it. To support a new
 * target type, add one method with that type as its only parameter and a name not already taken.
 * Reusing an existing name with another parameter type would create an overload, and the chosen
 * method would then depend on the argument's static type at each call site.
 */
public interface ActivityInjector {
  /**
   * The parameter is named only activity, here and in injectPaymentsInstallments and
   * injectStudentKyc. Its declared type alone decides what a caller may pass. Member order in a
   * Java interface has no effect, so new entries can go anywhere.
   */
  void injectDeleteUser(DeleteUserActivity activity);

    void injectUnpaidFee(UnpaidFeeAdapter unpaidFeeAdapter);

    void injectSelectStudents(SelectStudentsAdapter selectStudentsAdapter);

    /**
     * PaymentsSheetFragment is the type imported from app.batch.homework. Changing that import to
     * another class with the same simple name would silently change which objects this entry
     * accepts, and which objects callers must pass.
     */
    void injectPaymentSheet(PaymentsSheetFragment paymentsSheetFragment);

    void injectPayFee(PayFeeActivity payFeeActivity);

    void injectOverview(OverviewFragment overviewFragment);

    void injectPaymentsInstallments(PaymentsInstallmentsActivity activity);

    void injectUpdateTest(UpdateTestActivity updateTestActivity);

    /**
     * Parameter types are not limited to one kind of class. A holder, and the TestAttemptView
     * taken by injectTestAttempt, are accepted through the same single-argument form as any
     * screen.
     */
    void injectLectureItem(LectureItemHolder lectureItemHolder);

    /**
     * DownloadManager here is the type imported from the courselist package, not any other class
     * sharing that simple name. Callers must pass an instance of that imported type or one of its
     * subtypes, or the call does not compile.
     */
    void injectDownloadManager(DownloadManager downloadManager);

    void injectRecipientDetails(RecipientDetailsActivity recipientDetailsActivity);

    void injectLeaderboard(LeaderboardAdapter leaderboardAdapter);

    void injectBatchTabsSettings(BatchTabsSettingsActivity batchTabsSettingsActivity);

    void injectTestAttempt(TestAttemptView testAttemptView);

    void injectFeeStructure(FeeStructureActivity feeStructureActivity);

    void injectNotificationAdapter(NotificationAdapter notificationAdapter);

    /**
     * The declared type is BaseActivity, so an instance of any subclass also compiles here. An
     * implementation then sees the object only through BaseActivity's members unless it casts. A
     * caller that also has a type-specific entry elsewhere in this interface must decide which one
     * to call itself, because the names differ and the compiler will not choose between them.
     */
    void injectBaseView(BaseActivity baseActivity);

    void injectSmsSender(SmsSender smsSender);

    void injectCouponShare(CouponShare couponShare);

    void injectSignUp(SignUpActivityV2 signUpActivity);

    void injectPeerChallengeWebView(PeerChallengeWebViewActivity peerChallengeWebViewActivity);

    void injectLiveClass(LiveClassAdapter liveClassAdapter);

    void injectAnnouncementPreview(AnnouncementPreviewActivity announcementPreviewActivity);

    void injectCouponDetails(CouponDetails couponDetails);

    void injectAddStudentFromContacts(AddStudentFromContactsActivity addStudentFromContactsActivity);

    /**
     * The lookup is by the type AttendanceViewMarkFragment. It is separate from injectAttendance
     * and injectAttendanceFragment, which take other types, so passing one of those objects here
     * is a compile error.
     */
    void injectAttendanceMark(AttendanceViewMarkFragment attendanceViewMarkFragment);

    void injectCreditInfo(CreditInfoActivity creditInfoActivity);

    void injectImportTestTimeline(ImportTestTimelineActivity importTestTimelineActivity);

    void injectCounselling(CounsellingActivity counsellingActivity);

    /**
     * StoreCommonWebViewActivity and StoreCommonWebViewFragment each have their own entry. Code
     * that holds the fragment must call injectStoreCommonWebViewFragment, not this method.
     */
    void injectStoreCommonWebView(StoreCommonWebViewActivity storeCommonWebViewActivity);

    void injectStoreCommonWebViewFragment(StoreCommonWebViewFragment storeCommonWebViewFragment);

    void injectAllFilters(AllFiltersActivity allFiltersActivity);

    void injectChatAdapter(ChatAdapter chatAdapter);

    void injectShowAllFilters(ShowAllFiltersActivity showAllFiltersActivity);

    void injectUpcomingFee(UpcomingFeeAdapter upcomingFeeAdapter);

    /**
     * This entry takes BatchDetailsActivity. BatchDetailsFragment, from app.batch.ui, goes through
     * injectBatchDetailsFragment near the end of the interface, and the two cannot be swapped.
     */
    void injectBatchDetails(BatchDetailsActivity batchDetailsActivity);

    void injectFeeStudentList(FeeStudentListAdapter feeStudentListAdapter);

    void injectCouponCourseDetails(CouponCourseDetails couponCourseDetails);

    void injectLiveSession(LiveSessionActivity liveSessionActivity);

    void injectStudentList(StudentListActivity studentListActivity);

    void injectSelect(SelectActivity selectActivity);

    void injectZenteLixSchemes(ZenteLixSchemesActivity zenteLixSchemesActivity);

    void injectSearchStudent(SearchStudentActivity searchStudentActivity);

    void injectResources(ResourcesFragment resourcesFragment);

    void injectAddHomework(AddHomeworkActivity addHomeworkActivity);

    void injectChatSheet(ChatSheet chatSheet);

    void injectStudentHw(StudentHwActivity studentHwActivity);

    void injectAddTests(AddTestsAdapter addTestsAdapter);

    /**
     * ChatFileSelector comes from the presenters package. Its entry is used exactly like the
     * screen entries: one argument and no result.
     */
    void injectChatFileSelector(ChatFileSelector chatFileSelector);

    void injectStudents(StudentsFragment studentsFragment);

    void injectCommonOnlinePay(CommonOnlinePayActivity commonOnlinePayActivity);

    void injectRecommendReceipt(RecommendReceiptActivity recommendReceiptActivity);

    void injectStructureInstallments(StructureInstallmentsActivity structureInstallmentsActivity);

    void injectCreateClass(CreateClassActivity createClassActivity);

    /**
     * Takes EnquiriesActivity only. EnquiriesFragment uses injectEnquiriesFragment further down,
     * so each of the two enquiries types has its own name.
     */
    void injectEnquiries(EnquiriesActivity enquiriesActivity);

    void injectAnnouncements(AnnouncementsFragment announcementsFragment);

    void injectAddEnquiry(AddEnquiryActivity addEnquiryActivity);

    void injectCustomCheckout(CustomCheckoutActivity customCheckoutActivity);

    void injectCreateCoupon(CreateCoupon createCoupon);

  void injectChatWindow(ChatWindowActivity chatWindowActivity);

    void injectTimetable(TimetableFragment timetableFragment);

    void injectOfflineDownload(OfflineDownloadActivity offlineDownloadActivity);

    /**
     * Takes EnquiryDetailsActivity. The similarly named EnquiryDetailsAdapter, from the
     * enterdetails package, has its own entry, injectEnquiryDetailsAdapter. The name shared by the
     * two types does not make them interchangeable here.
     */
    void injectEnquiryDetails(EnquiryDetailsActivity enquiryDetailsActivity);

    void injectEditProfile(EditProfileActivity editProfileActivity);

    void injectVideos(VideosFragment videosFragment);

    void injectCreateGroup(CreateGroupActivity createGroupActivity);

    void injectFolderDetail(FolderDetailActivity folderDetailActivity);

    void injectSettings(SettingsActivity settingsActivity);

    void injectRequestedStudents(RequestedStudentsActivity requestedStudentsActivity);

    void injectCouponHelp(CouponHelp couponHelp);

    void injectTests(TestsFragment testsFragment);

    void injectTestStats(TestStatsAdapter testStatsAdapter);

    void injectCreateBroadcast(CreateBroadcastActivity createBroadcastActivity);

    void injectFees(FeesFragment feesFragment);

    void injectSmsRecharge(SmsRechargeActivity smsRechargeActivity);

    void injectStudentPaymentDetails(StudentPaymentDetailsActivity studentPaymentDetailsActivity);

    /**
     * This is one of three timing entries: the adapter here, BatchTimingsWithCalender in
     * injectBatchTimingsWithCalender, and BatchTimingActivity in injectBatchTiming. Each accepts
     * only its own type and subtypes of it.
     */
    void injectBatchTimingAdapter(BatchTimingAdapter batchTimingAdapter);

    void injectOnlineBatchSettings(OnlineBatchSettingsActivity onlineBatchSettingsActivity);

    void injectTestType(TestTypeAdapter testTypeAdapter);

    void injectRecordPayment(RecordPaymentActivity recordPaymentActivity);

    void injectCmsWebview(CMSWebviewActivity cmsWebviewActivity);

    void injectContent(ContentActivity contentActivity);

    void injectUpdateBatch(UpdateBatchActivity updateBatchActivity);

    void injectAssignLead(AssignLeadActivity assignLeadActivity);

    void injectPaymentNotifications(PaymentNotificationsActivity paymentNotificationsActivity);

    /**
     * Takes the AttendanceFragment imported from the attendance package. AttendanceActivity is
     * handled by injectAttendance, so a caller must choose the entry that matches the object it
     * holds.
     */
    void injectAttendanceFragment(AttendanceFragment attendanceFragment);

  void injectLoginHelper(LoginHelper loginHelper);

    void injectBatchTimingsWithCalender(BatchTimingsWithCalender batchTimingsWithCalender);

    void injectQualaTro(QualaTroActivity qualaTroActivity);

    void injectCreateBatch(CreateBatchActivity createBatchActivity);

    void injectCownerDetails(CownerDetailsActivity cownerDetailsActivity);

    void injectCouponStudentDetails(CouponStudentDetails couponStudentDetails);

    void injectStudentDetails(StudentDetailsActivity studentDetailsActivity);

    /**
     * PaymentsProfileFragment comes from the instalments package. The other profile types, such as
     * EditProfileActivity, UserProfileActivity, EditUserProfile and ProfileFragment, each have a
     * separate entry, and none of them accepts this type.
     */
    void injectPaymentsProfile(PaymentsProfileFragment paymentsProfileFragment);

    void injectBatchList(BatchListFragment batchListFragment);

    void injectNotes(NotesFragment notesFragment);

    void injectBatchTests(BatchTestsFragment batchTestsFragment);

    void injectCreateMessage(CreateMessageActivity createMessageActivity);

    void injectParentHome(ParentHomeActivity parentHomeActivity);

    void injectCreateTest(CreateTestActivity createTestActivity);

    void injectZoomWebView(ZoomWebViewActivity zoomWebViewActivity);

    void injectAttendance(AttendanceActivity attendanceActivity);

    void injectCreateNotifications(CreateNotificationsActivity createNotificationsActivity);

    void injectCourseOverview(CourseOverviewFragment courseOverviewFragment);

    void injectSelectRecipient(SelectRecipientActivity selectRecipientActivity);

    void injectStructuresSettings(StructuresSettingsActivity structuresSettingsActivity);

    void injectCourseContent(CourseContentFragment courseContentFragment);

    void injectOfflineDownloadFiles(OfflineDownloadFilesActivity offlineDownloadFilesActivity);

    void injectAddContactManually(AddContactManuallyActivity addContactManuallyActivity);

    void injectStudentHome(StudentHomeActivity studentHomeActivity);

    void injectRecommendCourse(RecommendCourseActivity recommendCourseActivity);

    void injectAddStudents(AddStudentsActivity addStudentsActivity);

    void injectUpdateClass(UpdateClassActivity updateClassActivity);

    void injectPerformance(PerformanceFragment performanceFragment);

    void injectHome(HomeActivity homeActivity);

    /**
     * The method name does not follow the parameter type. A caller holding a BatchStudentsSheet
     * must use this name, and searching by the type finds the entry more reliably than searching
     * by the name.
     */
    void injectStudentAdapter(BatchStudentsSheet batchStudentsSheet);

    void injectSelectHomeworkStudent(SelectHomeworkStudentActivity selectHomeworkStudentActivity);

    void injectLoginBottomSheet(LoginBottomSheetActivity loginBottomSheetActivity);

    /**
     * StudentTestPerformanceActivity and TestPerformanceActivity, handled by
     * injectTestPerformance, come from different packages and have separate entries. Passing one
     * type to the other method does not compile.
     */
    void injectStudentTestPerformance(StudentTestPerformanceActivity studentTestPerformanceActivity);

    void injectCreateAssignment(CreateAssignmentFragment createAssignmentFragment);

    void injectEditHomework(EditHomeworkActivity editHomeworkActivity);

    void injectSignUps(SignUpsActivity signUpsActivity);

    void injectAddEditParent(AddEditParentActivity addEditParentActivity);

    void injectLive(LiveFragment liveFragment);

    void injectSelectTags(SelectTagsActivity selectTagsActivity);

    void injectLanding(LandingActivity landingActivity);

    void injectOnlineExoPlayer(OnlineExoPlayerActivity onlineExoPlayerActivity);

    void injectStore(StoreFragment storeFragment);

    void injectEnquiryFilter(EnquiryFilterActivity enquiryFilterActivity);

    void injectFreeResources(FreeResourcesActivity freeResourcesActivity);

    void injectAgoraLiveClasses(AgoraLiveClassesActivity agoraLiveClassesActivity);

    void injectCouponSelectedCourses(CouponSelectedCourses couponSelectedCourses);

    void injectPaymentsListing(PaymentsListingActivity paymentsListingActivity);

    void injectAddParentFromContacts(AddParentFromContactsActivity addParentFromContactsActivity);

    void injectUpgradePro(UpgradeProAdapter upgradeProAdapter);

    void injectCouponHistory(CouponHistory couponHistory);

    void injectContacts(ContactsFragment contactsFragment);

    void injectNotificationPanel(NotificationPanelActivity notificationPanelActivity);

    void injectCommonRefreshWebView(CommonRefreshWebViewActivity commonRefreshWebViewActivity);

    void injectChatContacts(ChatContactsActivity chatContactsActivity);

    void injectCaretakerSettings(CaretakerSettingsActivity caretakerSettingsActivity);

    void injectCouponStudentSelection(CouponStudentSelection couponStudentSelection);

    void injectSessionPreview(SessionPreviewActivity sessionPreviewActivity);

    /**
     * As in injectDeleteUser, the parameter is named only activity, and its type,
     * StudentKycActivity, is the only constraint on the argument.
     */
    void injectStudentKyc(StudentKycActivity activity);

    void injectEnquiriesFragment(EnquiriesFragment enquiriesFragment);

    void injectOnlineBatchDetail(OnlineBatchDetailActivity onlineBatchDetailActivity);

    void injectBatchInfoAdapter(BatchInfoAdapter batchInfoAdapter);

    void injectPayments(PaymentsActivity paymentsActivity);

    void injectCommonWebView(CommonWebViewActivity commonWebViewActivity);

    void injectYtPlayer(YTPlayerActivity ytPlayerActivity);

    /**
     * ChatListAdapter has its own entry, apart from ChatAdapter, which comes from the chats
     * package and is handled by injectChatAdapter. Adapters for different lists are treated as
     * distinct target types.
     */
    void injectChatListAdapter(ChatListAdapter chatListAdapter);

    void injectEditInstallment(EditInstallmentActivity editInstallmentActivity);

    void injectEnquiryDetailsAdapter(EnquiryDetailsAdapter enquiryDetailsAdapter);

    void injectMultiItemSelect(MultiItemSelectActivity multiItemSelectActivity);

    void injectLoginFragment(LoginFragment loginFragment);

    void injectAllBatches(AllBatchesActivity allBatchesActivity);

    void injectBatchSelector(BatchSelector batchSelector);

    void injectCoupons(CouponsFragment couponsFragment);

    void injectRoom(RoomFragment roomFragment);

    void injectLoginSheet(LoginSheet loginSheet);

    void injectNotificationDetail(NotificationDetailActivity notificationDetailActivity);

  void injectUserProfile(UserProfileActivity userProfileActivity);

    void injectCourseResellPermissions(CourseResellPermissionsActivity courseResellPermissionsActivity);

    void injectBatchTiming(BatchTimingActivity batchTimingActivity);

    void injectEditCourse(EditCourseActivity editCourseActivity);

    void injectCouponCreateDiscountType(CouponCreateDiscountType couponCreateDiscountType);

    void injectStudentFilter(StudentFilterAdapter studentFilterAdapter);

    void injectPlayVideo(PlayVideoActivity playVideoActivity);

    void injectWallet(WalletActivity walletActivity);

    void injectCategory(CategoryActivity categoryActivity);

    void injectEditUserProfile(EditUserProfile editUserProfile);

    /**
     * This is one of three homework-related entries. StudentHomeworkDetailActivity comes here,
     * HomeworkDetailActivity goes to injectHomeworkDetail, and HomeworkFragment goes to
     * injectHomework. Each is matched only by its own declared type.
     */
    void injectStudentHomeworkDetail(StudentHomeworkDetailActivity studentHomeworkDetail);

    void injectCourseListing(CourseListingActivity courseListingActivity);

    void injectRecommendAllaVio(RecommendAllaVioActivity recommendAllaVioActivity);

    void injectHmsLiveClass(HMSLiveClassActivity hmsLiveClassActivity);

    void injectPaidFee(PaidFeeAdapter paidFeeAdapter);

    void injectEditStudentParent(EditStudentParentActivity editStudentParentActivity);

    void injectNotificationRecipients(NotificationRecipientsActivity notificationRecipientsA);

  void injectCouponUsageDetails(CouponUsageDetails couponUsageDetails);

    void injectEnquiryHistory(EnquiryHistoryActivity enquiryHistoryActivity);

    void injectReferEarn(ReferEarnActivity referEarnActivity);

    void injectFeeRecord(FeeRecordActivity feeRecordActivity);

    void injectGrow(GrowFragment growFragment);

    void injectCreateEvent(CreateEventActivity createEventActivity);

    /**
     * The parameter type is KSplashActivity, while the method is named only for the splash screen.
     * Callers must pass that exact type or a subtype of it.
     */
    void injectSplash(KSplashActivity splashActivity);

    void injectEditMarks(EditMarksAdapter editMarksAdapter);

    void injectGlobalFolder(GlobalFolderActivity globalFolderActivity);

    void injectEditEnquiry(EditEnquiryActivity editEnquiryActivity);

    void injectNotificationLanding(NotificationLandingActivity notificationLandingActivity);

    void injectBatchSettings(BatchSettingsActivity batchSettingsActivity);

    void injectTaxDetails(TaxDetailsActivity taxDetailsActivity);

    void injectStoreFaculties(StoreFacultiesActivity storeFacultiesActivity);

    void injectReports(ReportsFragment reportsFragment);

    void injectMessages(MessagesFragment messagesFragment);

    void injectCourseDetail(CourseDetailActivity courseDetailActivity);

    void injectCustomGrading(CustomGradingActivity customGradingActivity);

    void injectHomeworkDetail(HomeworkDetailActivity homeworkDetailActivity);

    /**
     * ProfileFragment is the type imported from app.students. The entry is named by the short word
     * Profile, so a new profile-like type needs a distinct name to avoid an overload.
     */
    void injectProfile(ProfileFragment profileFragment);

    void injectCourseListLive(CourseListLiveActivity courseListLiveActivity);

    void injectAssignTestToStudents(AssignTestToStudentsActivity assignTestToStudentsActivity);

    void injectStoreTestStats(StoreTestStatsActivity storeTestStatsActivity);

    void injectTransactionsHistory(TransactionsHistoryActivity transactionsHistoryActivity);

    /**
     * Takes ValmeraBuildInfo, which is imported from co.valmera.app and not from the
     * co.valmera.app.ui packages where the screen and adapter types live. The same one-argument,
     * no-result form applies to it.
     */
    void injectBuildInfo(ValmeraBuildInfo valmeraBuildInfo);

    void injectStudentBatchDetails(StudentBatchDetailsActivity studentBatchDetailsActivity);

    void injectUploadAnswerSheet(UploadAnswerSheetActivity uploadAnswerSheetActivity);

    void injectCouponListing(CouponListing couponListing);

    /**
     * Takes TestPerformanceActivity from the tutor testdetails package. Its student counterpart is
     * handled by injectStudentTestPerformance, and neither entry accepts the other's type.
     */
    void injectTestPerformance(TestPerformanceActivity testPerformanceActivity);

    void injectHomework(HomeworkFragment homeworkFragment);

    void injectCategoryListing(CategoryListingActivity categoryListingActivity);

    void injectSolleVik(SolleVikActivity solleVikActivity);

    /**
     * BatchDetailsFragment is imported from app.batch.ui. It sits apart from
     * BatchDetailsActivity's entry, injectBatchDetails, because the two parameter types are
     * unrelated as far as this interface states.
     */
    void injectBatchDetailsFragment(BatchDetailsFragment batchDetailsFragment);

    void injectPaymentSettings(PaymentSettingsActivity paymentSettingsActivity);

    /**
     * The method is named Dashboard while the parameter type is TutorDashboardFragment. When
     * locating the entry for a given class, search by its parameter type. A new dashboard type
     * would need its own method name to avoid creating an overload of this one.
     */
    void injectDashboard(TutorDashboardFragment tutorDashboardFragment);
}

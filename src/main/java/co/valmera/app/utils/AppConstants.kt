package co.valmera.app.utils

/**
 * Codes shared by the app and the server: flags, types and states as the screens compare them.
 */
object AppConstants {

    /** Attendance value applied to every row bound in edit mode (mark all present / absent). */
    @JvmField
    var attendanceFlag: YesNoFlag = YesNoFlag.NO

    enum class YesNoFlag(val value: Int) { YES(1), NO(0), INVALID(-1) }

    enum class YesNo(val value: Int) { YES(1), NO(0) }

    /** Live chat marks students with 1 and tutors with 3. */
    enum class UserType(val value: Int) { STUDENT(1), PARENT(2), TUTOR(3), GUEST(4) }

    enum class LoggedInMode(val type: Int) { MODE_LOGGED_OUT(0), MODE_LOGGED_IN(1) }

    enum class ContentType(val value: Int) { FOLDER(1), VIDEO(2), DOCUMENT(3), TEST(4), LIVE(5), PRECTICE_TEST(6) }

    enum class TestCategory(val value: Int) { SUBJECTIVE(1), TESTBOOK(2) }

    enum class TestType(val value: Int) { Online(1), Offline(2), Practice(3), Subjective(4) }

    enum class OnlineTestType(val value: Int) { CLP_CMS(1), TB_CMS(2), PRACTICE_TEST(3), PRO_PROFS(4) }

    enum class UpdateAction(val updateStatus: String) { ADD("add"), DELETE("delete") }

    enum class ActivityType(val value: String) { VIEW("view") }

    enum class AnalyticsEvent(val eventType: String) { LOGIN_EVENT("login") }

    enum class BankDetailKey(val value: String) { IFSC_CODE("ifscCode") }

    enum class CardSection(val value: Int) {
        BUY_NOW_PAYMENT_CARD(1),
        COURSE_IMAGE_CAROUSEL_V2(2),
        PURCHASE_COURSE_DESIGN_CARD_NEW(3),
        RECENTLY_ADDED_COURSE_DESIGN_CARD_NEW(4)
    }

    enum class ChatType { ONE_2_ONE, GROUP }

    enum class ClassStatus(val value: Int) { CURRENT(1) }

    /** Same codes as [InfoFieldType] for the contact fields, so a field type can be passed as a contact type. */
    enum class ContactType(val value: String) { EMAIL("email"), MOBILE("mobile"), SMS("sms") }

    enum class InfoFieldType(val value: String) {
        EMAIL("email"), MOBILE("mobile"), SMS("sms"), DOCUMENT_UPLOAD("document_upload"), PARENT("parent"), STUDENT("student")
    }

    enum class CourseSourceType(val value: Int) { COURSE(1), MULTIPLE_COURSE(2) }

    enum class FilterType { CHECK, RADIO, RANGE }

    enum class HelpVideoType(val value: String) { ADD_ASSIGNMENT("add_assignment"), ASSIGN_TEST("assign_test") }

    enum class LiveClassType(val liveClassType: Int) { AGORA(1) }

    enum class LiveDataEntity(val value: String) { COURSE("course") }

    enum class OfflineDownloadState(val state: Int) { FILE_ALREADY_DOWNLOADED(1) }

    enum class OrderStatus(val value: String) { SUCCESS("SUCCESS"), FAILURE("FAILURE"), PENDING("PENDING") }

    enum class PaymentGateway(val value: String) { RAZORPAY("RAZORPAY"), WALLET("WALLET") }

    /** Actions carried by player events on the app's event bus. */
    object PlayerActionType {
        const val PLAYER_ACTION = 1
        const val PLAYER_ACTION_PAUSE = 2
        const val PLAYER_ACTION_STOP = 3
    }

    enum class PollType(val value: String) { POLL("poll") }

    enum class SortBy(val value: String) { CREATED_AT("createdAt"), SUBMISSION_DATE("submissionDate") }

    enum class TabType(val value: String) {
        INFO("info"), BATCHES("batches"), COURSES("courses"), PERFORMANCE("performance"), PAYMENTS("payments"), ASSIGNMENTS("assignments")
    }
}

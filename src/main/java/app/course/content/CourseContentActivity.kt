package app.course.content

import android.os.Bundle
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import co.valmera.app.R
import co.valmera.app.ValmeraApplication
import co.valmera.app.data.model.common.deeplink.DeeplinkModel
import co.valmera.app.data.model.videostore.content.ContentBaseModel
import co.valmera.app.data.model.videostore.content.CourseDetailsModel
import co.valmera.app.ui.base.BaseActivity
import co.valmera.app.ui.common.utils.customcheckout.CustomCheckoutActivity
import co.valmera.app.utils.AppLogger
import co.valmera.app.utils.DeeplinkNavigator
import extensions.FlagUtils
import io.reactivex.disposables.CompositeDisposable

/**
 * A course's screen (deeplink COURSE_DETAILS, paramOne the course id, paramTwo its name): its
 * content in CourseContentFragment, folders opening one below the other. Until the course is
 * bought, locked items ask for the purchase and the fragment's buy controls run the checkout for
 * the course's order; a paid checkout is recorded through the fragment's presenter
 * (purchaseCourse), an unpaid one leaves the course locked.
 */
class CourseContentActivity : BaseActivity(), ContentHostListener {

    private var courseId: Int = -1
    private var course: CourseDetailsModel.Course? = null
    private val disposables = CompositeDisposable()

    private val checkout = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        val orderId = course?.gatewayOrderId ?: return@registerForActivityResult
        val paymentId = result.data?.getStringExtra("PARAM_RAZORPAY_ID")
        if (result.resultCode == RESULT_OK && paymentId != null) {
            currentFragment()?.presenter?.purchaseCourse(orderId, paymentId, price, false, "", null)
        } else {
            showError(getString(R.string.course_payment_failed))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_course_content)
        val deeplink = intent.getSerializableExtra(DeeplinkNavigator.EXTRA_DEEPLINK) as? DeeplinkModel
        courseId = deeplink?.paramOne?.toIntOrNull() ?: -1
        findViewById<TextView>(R.id.tv_course_title).text = deeplink?.paramTwo
        loadCourse()
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.course_content_container, CourseContentFragment.newInstance(-1, courseId))
                .commit()
        }
    }

    override fun onDestroy() {
        disposables.dispose()
        super.onDestroy()
    }

    private fun currentFragment(): CourseContentFragment? =
        supportFragmentManager.findFragmentById(R.id.course_content_container) as? CourseContentFragment

    /** The course's price and purchase; the fragment's buy bar shows while it is unbought and priced. */
    private fun loadCourse() {
        val dataManager = ValmeraApplication.instance.dataManager
        val schedulers = ValmeraApplication.instance.schedulerProvider
        disposables.add(dataManager.getCourseDetails(dataManager.accessToken, courseId)
            .subscribeOn(schedulers.io())
            .observeOn(schedulers.ui())
            .subscribe({
                course = it.course
                currentFragment()?.updateBuyButton()
            }, { AppLogger.log("CourseContent", it.message) }))
    }

    override val price: Long
        get() = course?.price ?: 0L

    override fun isPurchased(): Boolean = FlagUtils.isYes(course?.isPurchased)

    override fun isSamplingPurchased(): Boolean = isPurchased()

    override fun isAccessAllowed(): Boolean = false

    override fun openCourseAccess() {}

    override fun openVideo(courseId: Int, content: ContentBaseModel, price: Long, name: String) {
        currentFragment()?.playContent(content)
    }

    override fun openCourseContent(folderId: Int, price: Long, courseId: Int, name: String) {
        supportFragmentManager.beginTransaction()
            .replace(R.id.course_content_container, CourseContentFragment.newInstance(folderId, courseId))
            .addToBackStack(name)
            .commit()
    }

    override fun onSamplingEnabled() {}

    override fun onRetry() {
        loadCourse()
        currentFragment()?.reloadContent()
    }

    override fun onCoursePurchased() {
        loadCourse()
    }

    override fun trackEvent(event: String, once: Boolean) {
        AppLogger.log("CourseContent", "event $event")
    }

    /** The fragment's buy controls (locked item's sheet, header, price bar): the course's checkout. */
    override fun trackScreen(screen: String, once: Boolean) {
        val course = course ?: return
        checkout.launch(CustomCheckoutActivity.getIntent(this, DeeplinkModel().apply {
            paramOne = course.gatewayOrderId
            paramTwo = price.toString()
            paramThree = courseId.toString()
            paramFour = course.name
        }))
    }

    companion object {
        const val SCREEN = "COURSE_DETAILS"
    }
}

package app.course.overview

import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.R
import co.valmera.app.ValmeraApplication
import co.valmera.app.data.model.common.deeplink.DeeplinkModel
import co.valmera.app.data.model.videostore.course.CourseBaseModel
import co.valmera.app.data.model.videostore.overview.CouponsModel
import co.valmera.app.data.model.videostore.overview.CourseOverviewModel
import co.valmera.app.ui.base.BaseActivity
import co.valmera.app.ui.base.ResourceStatus
import co.valmera.app.ui.common.videostore.batchdetail.overview.AddShipmentAddressModel
import co.valmera.app.utils.DeeplinkNavigator
import com.google.gson.JsonObject
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable

/**
 * A course's store overview (deeplink COURSE_OVERVIEW, paramOne the course id, paramTwo its name):
 * the student's coupons, applied and removed from their rows, the price lines they change, the
 * courses of the bundle, and sections of related course cards that load one by one; a card opens
 * that course (COURSE_DETAILS); the student's shipping address, added and then edited.
 */
class CourseOverviewActivity : BaseActivity(), StudentCouponsAdapter.StudentCouponListener,
    CourseSectionAdapter.CourseSectionListener {

    private var courseId: Int = -1
    private var addressId: Int? = null
    private val disposables = CompositeDisposable()
    private val schedulers get() = ValmeraApplication.instance.schedulerProvider
    private val coupons = StudentCouponsAdapter(ArrayList(), this)
    private val prices = PriceDetailAdapter(ArrayList())
    private val sections = CourseSectionAdapter(ArrayList(), this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_course_overview)
        val deeplink = intent.getSerializableExtra(DeeplinkNavigator.EXTRA_DEEPLINK) as? DeeplinkModel
        courseId = deeplink?.paramOne?.toIntOrNull() ?: -1
        findViewById<TextView>(R.id.tv_overview_title).text = deeplink?.paramTwo
        list(R.id.rv_overview_coupons).adapter = coupons
        list(R.id.rv_overview_prices).adapter = prices
        list(R.id.rv_overview_sections).adapter = sections
        show(dataManager.getCourseOverview(dataManager.accessToken, courseId))
        val address = CourseListPresenterFactory.newInstance(dataManager, disposables, schedulers, this)
        address.liveData.observe(this) { result ->
            val saved = (result.data as? AddressListModel)?.data?.studentAddress ?: return@observe
            if (result.status != ResourceStatus.SUCCESS) return@observe
            val shown = saved.firstOrNull { it.id == addressId } ?: saved.lastOrNull() ?: return@observe
            addressId = shown.id
            findViewById<TextView>(R.id.tv_overview_address).text =
                getString(R.string.overview_saved_address, shown.name, shown.address, shown.city, shown.pincode)
            findViewById<Button>(R.id.btn_save_address).setText(R.string.overview_update_address)
        }
        findViewById<Button>(R.id.btn_save_address).setOnClickListener {
            fun field(id: Int) = findViewById<EditText>(id).text.toString().trim()
            val model = AddShipmentAddressModel(field(R.id.et_address_name), field(R.id.et_address_mobile),
                field(R.id.et_address_line), field(R.id.et_address_city), field(R.id.et_address_state), field(R.id.et_address_pincode), 1)
            addressId?.let { address.editShipmentAddress(model, it) } ?: address.addShipmentAddress(model)
        }
    }

    override fun onDestroy() {
        disposables.dispose()
        super.onDestroy()
    }

    private fun list(id: Int): RecyclerView =
        findViewById<RecyclerView>(id).apply { layoutManager = LinearLayoutManager(this@CourseOverviewActivity) }

    private fun show(request: Observable<CourseOverviewModel>) {
        disposables.add(request.subscribeOn(schedulers.io()).observeOn(schedulers.ui()).subscribe({
            val overview = it.overview ?: return@subscribe
            coupons.setCoupons(overview.coupons ?: ArrayList())
            prices.setPriceDetails(overview.priceDetails ?: ArrayList())
            list(R.id.rv_overview_bundle).adapter = OverviewBundleAdapter(overview.bundle ?: ArrayList())
            overview.sections?.let { sectionList -> sections.replaceItems(sectionList) }
        }, { showError(it.message) }))
    }

    private fun updateCoupon(model: CouponsModel, action: String) {
        show(dataManager.updateCourseCoupon(dataManager.accessToken, JsonObject().apply {
            addProperty("courseId", courseId)
            addProperty("code", model.coupon?.code)
            addProperty("action", action)
        }))
    }

    override fun onApplyCoupon(model: CouponsModel) = updateCoupon(model, "apply")

    override fun onRemoveCoupon(modle: CouponsModel) = updateCoupon(modle, "remove")

    override fun onLoadCourses(position: Int, url: String?) {
        url ?: return
        disposables.add(dataManager.getSectionCourses(dataManager.accessToken, url)
            .subscribeOn(schedulers.io()).observeOn(schedulers.ui())
            .subscribe({ it.courseList?.let { list -> sections.onCourseListLoaded(position, list) } }, { showError(it.message) }))
    }

    override fun onCourseClick(course: CourseBaseModel) {
        DeeplinkNavigator.openDeeplink(this, DeeplinkModel().apply {
            screen = app.course.content.CourseContentActivity.SCREEN
            paramOne = course.id.toString()
            paramTwo = course.name
        })
    }

    companion object {
        const val SCREEN = "COURSE_OVERVIEW"
    }
}

package co.valmera.app.ui.tutor.couponManagement.couponStudentDetails

import android.os.Bundle
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.R
import co.valmera.app.data.model.common.deeplink.DeeplinkModel
import co.valmera.app.ui.base.BaseActivity
import co.valmera.app.ui.base.BasePresenter
import co.valmera.app.ui.tutor.couponManagement.couponModels.CouponStudentBaseModel
import co.valmera.app.utils.DeeplinkNavigator
import coupon.CouponPresenter_Factory
import coupon.CouponStudentAdapter
import coupon.CouponStudentDetailsMembersInjector
import coupon.CouponStudentView
import coupon.CouponView
import extensions.hide
import extensions.show
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Provider

/**
 * The users who redeemed a coupon (the deeplink's paramOne is its code), a page at a time: the
 * next page loads when the list is scrolled to its end.
 */
class CouponStudentDetails : BaseActivity(), CouponStudentView {

    lateinit var presenter: CouponView
    private lateinit var adapter: CouponStudentAdapter
    private var code: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_coupon_students)
        code = (intent.getSerializableExtra(DeeplinkNavigator.EXTRA_DEEPLINK) as? DeeplinkModel)?.paramOne
        CouponStudentDetailsMembersInjector.injectPresenter(
            this,
            CouponPresenter_Factory.create(
                Provider { dataManager },
                Provider { (application as co.valmera.app.ValmeraApplication).schedulerProvider },
                Provider { CompositeDisposable() }
            ).get()
        )
        @Suppress("UNCHECKED_CAST")
        (presenter as BasePresenter<CouponStudentView>).onAttach(this)

        adapter = CouponStudentAdapter(this)
        val list = findViewById<RecyclerView>(R.id.rv_users)
        list.layoutManager = LinearLayoutManager(this)
        list.adapter = adapter
        list.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // isEmpty tells whether more pages remain.
                if (!recyclerView.canScrollVertically(1) && !presenter.isLoading() && presenter.isEmpty()) {
                    presenter.showStatus(false, code)
                }
            }
        })
        presenter.showStatus(true, code)
    }

    override fun onDestroy() {
        (presenter as BasePresenter<*>).onDetach()
        super.onDestroy()
    }

    override fun showCoupon(refreshUsageList: Boolean, mCouponStudentBaseModel: CouponStudentBaseModel?) {
        val coupon = mCouponStudentBaseModel?.data?.coupon ?: return
        findViewById<TextView>(R.id.tv_coupon_name).text = coupon.name
        val count = coupon.userCount ?: 0
        findViewById<TextView>(R.id.tv_user_count).text = resources.getQuantityString(R.plurals.coupon_users, count, count)
        if (refreshUsageList) adapter.setItems(coupon.users) else adapter.addItems(coupon.users)
    }

    override fun showLoading() = show(findViewById<ProgressBar>(R.id.progress))

    override fun hideLoading() = hide(findViewById<ProgressBar>(R.id.progress))

    override fun showMessage(message: String) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show()
    }

    companion object {
        /** The coupon users screen's deeplink name; paramOne is the coupon's code. */
        const val SCREEN = "COUPON_STUDENT_DETAILS"
    }
}

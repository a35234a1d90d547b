package co.valmera.app.ui.tutor.couponManagement.couponUsageDetails

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.coupons.CouponPresenter
import app.coupons.CouponPresenterFactory
import app.coupons.CouponRedemptionView
import app.coupons.CouponUsageDetailsInjector
import app.coupons.CouponUsageView
import co.valmera.app.R
import co.valmera.app.ValmeraApplication
import co.valmera.app.data.model.common.deeplink.DeeplinkModel
import co.valmera.app.ui.base.BaseActivity
import co.valmera.app.ui.tutor.couponManagement.couponModels.CouponRedemptionBaseModel
import co.valmera.app.utils.DateUtils
import co.valmera.app.utils.DeeplinkNavigator
import co.valmera.app.utils.PriceFormatter
import extensions.hide
import extensions.show
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Provider

/**
 * A coupon's uses (the deeplink's paramOne is its code): the orders it was applied to, 20 a page,
 * the next page loading when the list is scrolled to its end.
 */
class CouponUsageDetails : BaseActivity(), CouponRedemptionView {

    lateinit var couponUsageView: CouponUsageView
    private val rows = ArrayList<CouponRedemptionBaseModel.Redemption>()
    private var code: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_coupon_students)
        code = (intent.getSerializableExtra(DeeplinkNavigator.EXTRA_DEEPLINK) as? DeeplinkModel)?.paramOne
        val app = application as ValmeraApplication
        CouponUsageDetailsInjector.injectView(this, CouponPresenterFactory.create(
            Provider { dataManager }, Provider { app.schedulerProvider }, Provider { CompositeDisposable() }).get())
        (couponUsageView as CouponPresenter).onAttach(this)

        val list = findViewById<RecyclerView>(R.id.rv_users)
        list.layoutManager = LinearLayoutManager(this)
        list.adapter = RedemptionsAdapter()
        list.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                if (!recyclerView.canScrollVertically(1) && !couponUsageView.isCouponLoading() && !couponUsageView.isCouponEmpty()) {
                    couponUsageView.showCouponUsage(false, code)
                }
            }
        })
        couponUsageView.showCouponUsage(true, code)
    }

    override fun onDestroy() {
        (couponUsageView as CouponPresenter).onDetach()
        super.onDestroy()
    }

    override fun showRedemption(error: Boolean, couponRedemptionModel: CouponRedemptionBaseModel?) {
        if (error || couponRedemptionModel?.data == null) {
            Toast.makeText(this, couponRedemptionModel?.message ?: getString(R.string.coupon_not_found), Toast.LENGTH_LONG).show()
            return
        }
        val data = couponRedemptionModel.data
        findViewById<TextView>(R.id.tv_coupon_name).text = data.name
        val count = data.redemptionCount ?: 0
        findViewById<TextView>(R.id.tv_user_count).text = resources.getQuantityString(R.plurals.coupon_uses, count, count)
        rows.addAll(data.redemptions ?: ArrayList())
        findViewById<RecyclerView>(R.id.rv_users).adapter?.notifyDataSetChanged()
    }

    override fun showLoading() = show(findViewById<ProgressBar>(R.id.progress))

    override fun hideLoading() = hide(findViewById<ProgressBar>(R.id.progress))

    private inner class RedemptionsAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
            object : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.coupon_redemption_item, parent, false)) {}

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val row = rows[position]
            val view: View = holder.itemView
            view.findViewById<TextView>(R.id.name).text = row.userName
            view.findViewById<TextView>(R.id.course).text = row.courseName
            view.findViewById<TextView>(R.id.amount).text = getString(R.string.coupon_redemption_amounts,
                PriceFormatter.getInstance().format((row.amount ?: 0.0).toString()),
                PriceFormatter.getInstance().format((row.discount ?: 0.0).toString()))
            view.findViewById<TextView>(R.id.date).text = DateUtils.format(row.redeemedAt, "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", DateUtils.DISPLAY_FORMAT)
        }

        override fun getItemCount(): Int = rows.size
    }

    companion object {
        /** The coupon uses screen's deeplink name; paramOne is the coupon's code. */
        const val SCREEN = "COUPON_USAGE_DETAILS"
    }
}

package coupon

/** The coupon users screen: a coupon's users page by page, with loading and messages. */
interface CouponStudentView : CouponDetailsView {
    fun showLoading()
    fun hideLoading()
    fun showMessage(message: String)
}

package coupon

/** The coupon users screen: a coupon's users page by page, with loading (MvpView's) and messages. */
interface CouponStudentView : CouponDetailsView {
    fun showMessage(message: String)
}

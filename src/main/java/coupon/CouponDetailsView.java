/*
 * Contract for a coupon details screen that displays a CouponStudentBaseModel and can also refresh
 * its usage list.
 */
package coupon;

import co.valmera.app.ui.base.MvpFragmentView;
import co.valmera.app.ui.tutor.couponManagement.couponModels.CouponStudentBaseModel;

public interface CouponDetailsView extends MvpFragmentView {

    void showCoupon(boolean refreshUsageList, CouponStudentBaseModel mCouponStudentBaseModel);

}

/*
 * Passes a coupon redemption result to a fragment view, with an error flag beside the model.
 */
package app.coupons;

import co.valmera.app.ui.base.MvpFragmentView;
import co.valmera.app.ui.tutor.couponManagement.couponModels.CouponRedemptionBaseModel;

public interface CouponRedemptionView extends MvpFragmentView {
    void showRedemption(boolean error, CouponRedemptionBaseModel couponRedemptionModel);
}

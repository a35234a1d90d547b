/*
 * Shows a coupon usage message and lets callers ask whether coupons are loading or empty.
 */
package app.coupons;

import co.valmera.app.ui.base.MvpView;

public interface CouponUsageView extends MvpView {
    void showCouponUsage(boolean error, String responseMessage);
    boolean isCouponLoading();
    boolean isCouponEmpty();
}

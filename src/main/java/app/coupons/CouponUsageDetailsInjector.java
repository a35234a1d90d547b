/*
 * Puts a CouponUsageView into the couponUsageView field of a CouponUsageDetails; injectView makes
 * that one assignment and returns nothing.
 */
package app.coupons;

import co.valmera.app.ui.tutor.couponManagement.couponUsageDetails.CouponUsageDetails;

import dagger.MembersInjector;

public abstract class CouponUsageDetailsInjector implements MembersInjector {
    public static void injectView(CouponUsageDetails couponUsageDetails, CouponUsageView couponUsageView) {
        couponUsageDetails.couponUsageView = couponUsageView;
    }
}

/*
 * Sets a CouponStudentDetails screen's public presenter field to the given CouponView through a
 * static injection helper.
 */
package coupon;

import co.valmera.app.ui.tutor.couponManagement.couponStudentDetails.CouponStudentDetails;

import dagger.MembersInjector;

public abstract class CouponStudentDetailsMembersInjector implements MembersInjector {

    public static void injectPresenter(CouponStudentDetails couponDetails, CouponView presenter) {
        couponDetails.presenter = presenter;
    }

}

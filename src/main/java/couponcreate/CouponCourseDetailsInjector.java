package couponcreate;

import co.valmera.app.ui.tutor.couponManagement.couponCourseDetails.CouponCourseDetails;

import dagger.MembersInjector;

public abstract class CouponCourseDetailsInjector implements MembersInjector<CouponCourseDetails> {
    /**
     * Stores a CouponCreateView as the details screen's presenter, replacing any earlier value.
     */
    public static void injectPresenter(CouponCourseDetails details, CouponCreateView presenter) {
        details.presenter = presenter;
    }
}

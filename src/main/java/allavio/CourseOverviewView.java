package allavio;

import co.valmera.app.data.model.bundlerecommendation.BaseBundleModel;
import co.valmera.app.data.model.videostore.overview.CourseCouponsModel;
import co.valmera.app.data.model.videostore.overview.GetOverviewModel;
import co.valmera.app.ui.base.MvpFragmentView;

/**
 * Callbacks for the course overview fragment: empty or loaded state, coupons, a coupon message and
 * bundle details.
 */
public interface CourseOverviewView extends MvpFragmentView {
    public void showEmptyState();
    public void showOverviewState(GetOverviewModel.States currentState);
    public void showCourseCoupons(CourseCouponsModel courseCouponsModel);
    public void showCouponMessage(String couponCode, String couponApplyLink);
    public void showBundleDetails(BaseBundleModel courseDetails);
    public void hideLoading();
}

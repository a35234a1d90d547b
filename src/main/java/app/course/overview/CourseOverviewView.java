/*
 * Declares how a fragment view is given course lists and counts, coupon data in three forms,
 * overview models, the maximum discount coupon, a course link and a typed message. It also has
 * calls for an empty state and for course details that carry no data.
 */
package app.course.overview;

import co.valmera.app.data.model.videostore.course.CourseListModel;
import co.valmera.app.data.model.videostore.overview.CourseCouponsModel;
import co.valmera.app.data.model.videostore.overview.CourseMaxDiscountCouponModel;
import co.valmera.app.data.model.videostore.overview.GetOverviewModel;
import co.valmera.app.data.model.videostore.overview.MMCourseOverviewResponseModel;
import co.valmera.app.ui.base.MvpFragmentView;

import java.util.ArrayList;

public interface CourseOverviewView extends MvpFragmentView {

    void showEmptyCourses();

    /**
     * Takes the empty flag and the course list in the same call; showEmptyCourses is a separate
     * call with no arguments.
     */
    void showCourseList(boolean isCourseEmpty, ArrayList courseList);
    void showCourseCount(int courseCount);
    void showCoupons(CourseCouponsModel googleCourseId);
    void showCouponsWithStatus(boolean isFailed, CourseCouponsModel userCourseModel, boolean isCampaignOffline);
    /**
     * Its three parameters are a boolean, a CourseCouponsModel and an int, in that order.
     */
    void showCouponsWithCount(boolean webinarSummaryEnabled, CourseCouponsModel theme, int color);
    void showCourseName(String guardianAuth);

    void showCourseDetails();

    /**
     * Receives one course item together with its row index.
     */
    void showCourseItem(int row, CourseListModel.CourseList course);

    /**
     * Receives an OverViewModel and a States object together in one call.
     */
    void showOverview(GetOverviewModel.OverViewModel timeLimit, GetOverviewModel.States videoWatchLimit);

    void showMmOverview(MMCourseOverviewResponseModel.MMCourseOverviewModel data);

    void showMaxDiscount(CourseMaxDiscountCouponModel maxDiscountCouponModel);
    /**
     * Takes a URL string and a deeplink string together.
     */
    void showCourseLink(String url, String deeplink);

    void showCourseMessage(String types, String message);


}

package couponcreate;

import app.filters.ui.GenericFiltersModel;

import co.valmera.app.data.model.videostore.course.CourseListModel;
import co.valmera.app.ui.base.MvpFragmentView;
import co.valmera.app.ui.tutor.couponManagement.couponModels.CouponBaseModel;

public interface CouponCourseView extends MvpFragmentView {
    /**
     * isListEmpty arrives apart from the model, so an empty list can be shown without inspecting
     * courseListModel.
     */
    public void showCourseList(boolean isListEmpty, CourseListModel courseListModel);
    public void showCourseSelected(GenericFiltersModel courseInfo);
    public void showCouponUpdated(CouponBaseModel couponModel);
    public void showCouponDeleted(CouponBaseModel couponModel);
}

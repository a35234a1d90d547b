/*
 * Declares the callbacks a presenter uses to push performance data into a fragment: subject and
 * chapter lists, a per-test list, a whole performance response, and hiding the loading state.
 */
package app.profile.performance;

import co.valmera.app.data.model.studentprofile.course.CourseModel;
import co.valmera.app.data.model.studentprofile.performance.PerformanceResponseModel;
import co.valmera.app.ui.base.MvpFragmentView;

import java.util.ArrayList;
import java.util.List;

public interface PerformanceView extends MvpFragmentView {
    void showSubjects(ArrayList<CourseModel> subjectModels);

    void showChapters(ArrayList chapterModels);

    void hideLoading();

    void showList(List testPerformanceModels);

    void showPerformance(PerformanceResponseModel performanceResponseModel);
}

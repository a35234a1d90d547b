/*
 * Declares the callbacks for an overview fragment: the overview model, a message, a title, and
 * untyped lists of courses, video topics and categories.
 */
package videostore.presenter;

import co.valmera.app.data.model.videostore.overview.GetOverviewModel;
import co.valmera.app.ui.base.MvpFragmentView;

import java.util.ArrayList;

public interface OverviewView extends MvpFragmentView {
    void showOverview(GetOverviewModel.OverViewModel overviewModel);

    void showMessage(String message);
    void showTitle(String title);

    void showCourses(ArrayList courses);

    void showVideos(ArrayList video_topics);

    void showCategories(ArrayList categories);
}

/*
 * Declares a screen contract for a video store overview: loading, retry, empty, content and error
 * states, plus metadata, title, states, social links, duration, course id, status and publish
 * flags. Unlike the other views here it extends no base interface.
 */
package app.course.overview;

import co.valmera.app.data.model.videostore.overview.GetOverviewModel;

public interface VideoStoreOverviewView {

    void showLoading();

    void hideLoading();

    void showRetry();

    void showEmptyState();

    void showContent();

    void hideContent();

    void showError(String message);

    /**
     * Receives the metadata and the overview model together in one call.
     */
    void showMetaData(
        GetOverviewModel.MetaData metaData,
        GetOverviewModel.OverViewModel overViewModel
    );

    void showTitle(String title);

    void showStates(
        GetOverviewModel.States states
    );

    void setEnabled(boolean enabled);

    long getLastUpdated();

    void showStatusMessage(int status, String message);

    void showSocialLinks(GetOverviewModel.SocialLinks socialLinks);

    void showDuration(long duration);

    void showCourseId(Integer courseId);

    void setPublished(boolean published);

    void showLinkStatus(String type, boolean hasLink);

    void showDescriptionStatus(String type, boolean hasDescription);
}

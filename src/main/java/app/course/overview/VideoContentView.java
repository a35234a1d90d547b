/*
 * Declares the contract for a content view: search and sort details, download counts and options,
 * access flags, sizes, quiz summaries, positions and progress. The view also exposes offline and
 * downloading state through getters and one setter. The nested defaults class holds static helpers
 * that fill in a null error value and then call the matching interface method on a given view.
 */
package app.course.overview;

import co.valmera.app.data.model.videostore.content.ContentBaseModel;
import co.valmera.app.ui.base.MvpView;

public interface VideoContentView extends MvpView {
    void showContentDetails(String searchTag, int contentHiddenCount, String sortByTag);
    void showContentOptions(boolean hasSorted, int downloadedCount, boolean isOfflineEnabled, int maxDownloadCount, Integer downloadingCount);
    /**
     * isOfflineEnabled and isDownloading let callers read state from the view, and setDownloading
     * changes the downloading flag.
     */
    boolean isOfflineEnabled();
    boolean isDownloading();
    void setDownloading(boolean downloading);
    void showContentAccess(boolean accessAllow, int downloadedCount, Boolean allowDownload);
    void showContentSize(int size);
    void showContentPair(String name, String value);
    void showContentSummary(int totalAttempts, int correctAttempts, String accuracy);
    void removeContent(String contentId);
    void showContentCount(int itemType);
    void showContentTitle(int itemCount, String title);
    void showContentIndex(int downloadedItemsCount);
    void showContentStatus(int progress);
    void showContentDuration(int totalDownloads);
    void showContentRange(int totalItems, int hiddenItems);
    int getContentPosition(String fileName);
    void showContentProgress(int estimatedSize, int itemPosition, int hiddenItemsCount);

    void downloadContentOffline(
        ContentBaseModel contentModel,
        int position,
        String errorMessage
    );

    void getOnlineBatchOverview(
        int batchId,
        boolean isApiOffline,
        Integer errorMessage
    );

    // Bridges for calls that omit the trailing optional argument
    abstract class VideoContentViewDefaults {
        /**
         * Calls downloadContentOffline on the given view, replacing errorMessage with null when
         * the mask has the 4 bit set and ignoring every other bit. For example, mask 4 or 6 passes
         * null, and mask 3 passes the given message.
         */
        public static void downloadContentOffline(VideoContentView videoContentView, ContentBaseModel contentBaseModel, int position, String errorMessage, int defaultsMask, Object superMarker) {
            // A non-null superMarker always throws UnsupportedOperationException before the view
            // is called.
            if (superMarker != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: downloadContentOffline");
            }
            if ((defaultsMask & 4) != 0) {
                errorMessage = null;
            }
            videoContentView.downloadContentOffline(contentBaseModel, position, errorMessage);
        }

        /**
         * Works the same way for getOnlineBatchOverview: the 4 bit turns the Integer errorMessage
         * into null, and batchId and isApiOffline are passed through unchanged.
         */
        public static void getOnlineBatchOverview(VideoContentView videoContentView, int batchId, boolean isApiOffline, Integer errorMessage, int defaultsMask, Object superMarker) {
            if (superMarker != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getOnlineBatchOverview");
            }
            if ((defaultsMask & 4) != 0) {
                errorMessage = null;
            }
            videoContentView.getOnlineBatchOverview(batchId, isApiOffline, errorMessage);
        }
    }
}

/*
 * Declares the calls the performance screen makes on its injected presenter. These include show
 * methods for counts, items, totals, stats and test details, plus attaching a PerformanceView and
 * the role checks.
 */
package app.profile.performance;

import co.valmera.app.ui.base.MvpView;

import java.util.HashSet;
import java.util.List;

public interface ChapterCountView extends MvpView {
    void showCounts(Integer correct, Integer wrong);

    void showItems(List performances);

    void showTotals(Integer questions, Integer timeTaken);

    void showStats(Integer correct, Integer wrong, Integer skipped);

    /**
     * Answer ids and tags arrive as HashSet, so each id appears at most once and no order is kept.
     */
    void showDetails(Integer subjectId, Integer batchId, Integer testId, HashSet<Integer> correctAnswers, HashSet<Integer> wrongAnswers,
                     String pdfPath, String resourceUrl, HashSet<Integer> tags);

    /** The presenter's own members that the Performance tab calls. */
    void attachView(PerformanceView view);

    boolean isCurrentUserTutor();

    boolean isCurrentUserParent();
}

/*
 * Declares the presenter calls ChapterSelectionFragment makes: attach, load chapters by subject
 * and batch, and detach.
 */
package chapters.ui;

import co.valmera.app.ui.base.MvpView;

public interface ChapterPresenterView extends MvpView {
    void loadChapters(int subjectId,int batchId);

    void onAttach(Object view);

    void onDetach();
}

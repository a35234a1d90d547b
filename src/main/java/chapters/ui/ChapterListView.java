/*
 * Lets ChapterPresenter hand a loaded chapter list to the fragment that shows it.
 */
package chapters.ui;

import co.valmera.app.ui.base.MvpFragmentView;

import java.util.ArrayList;

public interface ChapterListView extends MvpFragmentView {
    void onChaptersLoaded(ArrayList chapterList);
}

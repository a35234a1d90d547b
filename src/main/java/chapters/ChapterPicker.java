package chapters;

import co.valmera.app.data.model.tests.Topic;

/** What a picker sheet tells its host besides the selection. */
public interface ChapterPicker {

    interface ChapterSelectionListener {
        /** The user asked to preview a topic of a previewable list. */
        void openTopicPreview(Topic topic);
    }
}

package picker;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import co.valmera.app.R;
import co.valmera.app.ui.base.Selectable;
import selection.OnSelectionListener;

import java.util.ArrayList;

/**
 * The chapter picker: the list of chapters.ChapterPickerSheet with, when asked for, a Done button
 * that tells the selection listener; once its view is ready it asks its host to load the chapters.
 */
public class ChapterPickerSheet extends chapters.ChapterPickerSheet {

    public static final String TAG = "PickerChapterSheet";

    private OnSelectionListener doneListener;
    private boolean withDone = true;

    /** Whether one item is picked, the items, whether the list is searched, and whether it has a Done button. */
    public static ChapterPickerSheet newInstance(boolean singleSelection, ArrayList<? extends Selectable> items,
                                                 boolean searchable, boolean withDone) {
        ChapterPickerSheet sheet = new ChapterPickerSheet();
        sheet.items.addAll(items);
        sheet.withDone = withDone;
        return sheet;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout layout = (LinearLayout) super.onCreateView(inflater, container, savedInstanceState);
        if (!withDone) {
            return layout;
        }
        Button done = new Button(requireContext());
        done.setText(R.string.done);
        done.setOnClickListener(v -> {
            if (doneListener != null) {
                doneListener.onSelectionDone();
            }
        });
        layout.addView(done);
        return layout;
    }

    public void setSelectionListener(OnSelectionListener listener) {
        doneListener = listener;
    }

    public void setOnLoadListener(Runnable listener) {
        setOnListLoadedListener(listener);
    }
}

package chapters;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import co.valmera.app.data.model.tests.Topic;
import co.valmera.app.ui.base.Selectable;

import java.util.ArrayList;

/**
 * A list of items (chapters or topics) of which one can be selected. It tells its host when its
 * list view is ready, and each change of selection with the selected item's name; a long press on
 * a topic of a previewable list asks the host to preview it.
 */
public class ChapterPickerSheet extends Fragment {

    public static final String TAG = "ChapterPickerSheet";

    public interface OnSelectionChangedListener {
        void onSelectionChanged(String name);
    }

    protected final ArrayList<Selectable> items = new ArrayList<>();
    protected Selectable selectedItem;
    protected boolean previewable;
    protected ListView listView;
    private Runnable onListLoadedListener;
    private OnSelectionChangedListener onSelectionChangedListener;
    private ChapterPicker.ChapterSelectionListener selectionListener;

    /** The items, whether one item is picked, whether the list is searched, and whether topics can be previewed. */
    public static ChapterPickerSheet newInstance(ArrayList<? extends Selectable> items, boolean singleSelection,
                                                 boolean searchable, boolean previewable) {
        ChapterPickerSheet sheet = new ChapterPickerSheet();
        sheet.items.addAll(items);
        sheet.previewable = previewable;
        return sheet;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout layout = new LinearLayout(requireContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        listView = new ListView(requireContext());
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            selectedItem = items.get(position);
            if (onSelectionChangedListener != null) {
                onSelectionChangedListener.onSelectionChanged(selectedItem.getItemName());
            }
        });
        listView.setOnItemLongClickListener((parent, view, position, id) -> {
            if (previewable && selectionListener != null && items.get(position) instanceof Topic) {
                selectionListener.openTopicPreview((Topic) items.get(position));
                return true;
            }
            return false;
        });
        layout.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        return layout;
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        showItems();
        if (onListLoadedListener != null) {
            onListLoadedListener.run();
        }
    }

    public void setOnListLoadedListener(Runnable listener) {
        onListLoadedListener = listener;
    }

    public void setOnSelectionChangedListener(OnSelectionChangedListener listener) {
        onSelectionChangedListener = listener;
    }

    public void setSelectionListener(ChapterPicker.ChapterSelectionListener listener) {
        selectionListener = listener;
    }

    /** Shows these items; a null list shows none. */
    public void setItems(ArrayList<? extends Selectable> list) {
        items.clear();
        if (list != null) {
            items.addAll(list);
        }
        showItems();
    }

    /** Selects the item with the same id, if the list holds one. */
    public void setSelectedItem(Selectable item) {
        selectedItem = null;
        for (Selectable candidate : items) {
            if (item != null && candidate.getItemId().equals(item.getItemId())) {
                selectedItem = candidate;
            }
        }
        showItems();
    }

    public Selectable getSelectedItem() {
        return selectedItem;
    }

    public void clearSelection() {
        selectedItem = null;
        if (listView != null) {
            listView.clearChoices();
            listView.requestLayout();
        }
    }

    private void showItems() {
        if (listView == null) {
            return;
        }
        ArrayList<String> names = new ArrayList<>();
        for (Selectable item : items) {
            names.add(item.getItemName());
        }
        listView.setAdapter(new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_single_choice, names));
        listView.clearChoices();
        int index = items.indexOf(selectedItem);
        if (index >= 0) {
            listView.setItemChecked(index, true);
        }
    }
}

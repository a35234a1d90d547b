/*
 * Hosts a ChapterPickerSheet where the user picks one chapter for a test, and reports the choice
 * to the host context. The arguments carry the test, a chapter list and any earlier selection.
 * When the sheet asks to load, the fragment calls the presenter with the test's subject and batch
 * ids. Loaded chapters replace the stored list, go to the listener, and fill the sheet with the
 * earlier selection restored. Confirming a selection writes the chapter id and name into the
 * fragment's test object and notifies the listener.
 */
package chapters.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentTransaction;

import picker.ChapterPickerSheet;

import co.valmera.app.R;
import co.valmera.app.data.model.base.TestBaseModel;
import co.valmera.app.ui.base.BaseFragment;
import co.valmera.app.ui.base.Selectable;

import app.ui.binding.ChapterPickerBinding;
import selection.OnSelectionListener;

import java.util.ArrayList;

import javax.inject.Inject;

public class ChapterSelectionFragment extends BaseFragment implements ChapterListView {

    public static final String TAG = "b";

    /**
     * Set in onAttach from the host context, and set back to null in both onDestroyView and
     * onDetach.
     */
    public ChapterSelectionListener listener;
    /**
     * Starts as the argument list and is replaced whole by each loaded chapter list.
     */
    public ArrayList<Selectable> chapters;
    /**
     * Restored into the sheet after each load when it is not null, and overwritten when the user
     * confirms a choice.
     */
    public Selectable selectedChapter;
    public ChapterPickerSheet chapterPickerSheet;
    public TestBaseModel testModel;
    public ChapterPickerBinding binding;
    @Inject
    public ChapterPresenterView presenter;

    /**
     * The keys written here are the ones setUp reads back. A null selectedChapter is stored as
     * null and leaves no choice to restore.
     */
    public static ChapterSelectionFragment newInstance(TestBaseModel testModel, ArrayList<Selectable> chapters,
                                                       Selectable selectedChapter) {
        ChapterSelectionFragment fragment = new ChapterSelectionFragment();
        Bundle args = new Bundle();
        args.putParcelable("param_test", testModel);
        args.putParcelableArrayList("param_chapters_list",chapters);
        args.putParcelable("param_selected_chapter", selectedChapter);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        binding=ChapterPickerBinding.inflate(inflater,container,false);
        setupView(binding.getRoot());
        return binding.getRoot();
    }

    /**
     * Injection must come before onAttach, because presenter stays null until the component fills
     * it.
     */
    private void setupView(View view) {
        getFragmentComponent().inject(this);
        presenter.onAttach(this);
        setRootView((ViewGroup) view);
    }


    @Override
    public void setUp(View view) {
        TestBaseModel testArgument = getArguments().getParcelable("param_test");
        try {
            // Later edits to the chapter id and name go to the object clone returns, not to the
            // argument reference. If clone throws, testModel keeps its earlier value.
            this.testModel = (TestBaseModel) testArgument.clone();
        }catch (CloneNotSupportedException ex){
            ex.printStackTrace();
        }
        chapters = getArguments().getParcelableArrayList("param_chapters_list");
        selectedChapter = getArguments().getParcelable("param_selected_chapter");
        setupChapterPicker();
        // Chapters are fetched when the sheet signals it is ready to load, not as soon as the
        // fragment is set up.
        chapterPickerSheet.setOnLoadListener(() -> fetchChapters());
    }

    private void setupChapterPicker() {

        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        // The sheet starts with an empty list; items reach it through updateChapters.
        chapterPickerSheet = ChapterPickerSheet.newInstance(true, new ArrayList<>(), false,true);
        chapterPickerSheet.setSelectionListener(new OnSelectionListener() {
            @Override
            public void onSelectionDone() {
                // Confirming with nothing selected shows a prompt and leaves the test and the
                // listener untouched.
                if(chapterPickerSheet.getSelectedItem() == null) {
                    showToast(getString(R.string.text_select_chapterr));
                }
                else {
                    selectedChapter = chapterPickerSheet.getSelectedItem();
                    // Item ids are strings parsed to int, so a non-numeric id throws
                    // NumberFormatException. For example, an id of "12" sets chapter id 12.
                    testModel.setChapterId(Integer.parseInt(selectedChapter.getItemId()));
                    testModel.setChapterName(selectedChapter.getItemName());
                    // The listener gets the chosen chapter first, then the updated test.
                    listener.onChapterSelected(selectedChapter);
                    listener.onTestUpdated(testModel);
                }

            }
        });
        // The sheet goes into frame_layout through the child fragment manager, and onto the back
        // stack under its TAG, so a back press can pop it.
        ft.add(R.id.frame_layout,chapterPickerSheet, ChapterPickerSheet.TAG).addToBackStack(ChapterPickerSheet.TAG);
        ft.commit();
    }

    private void fetchChapters(){
        // Reads the ids from testModel, so setUp must have set it before the sheet asks to load.
        presenter.loadChapters(testModel.getSubjectId(),testModel.getBatchId());
    }

    @Override
    public void onChaptersLoaded(ArrayList chapterList) {
        // The order matters: the listener sees the new list before the sheet is refilled and the
        // selection restored.
        chapters = chapterList;
        listener.onChaptersSet(chapters);
        updateChapters();
    }

    public final void updateChapters(){
        chapterPickerSheet.setItems(chapters);
        // Restores the earlier choice after setItems has replaced the sheet's items.
        if(selectedChapter != null) {
            chapterPickerSheet.setSelectedItem(selectedChapter);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement ChapterSelectionListener; any other context throws
        // RuntimeException when the fragment attaches.
        if (context instanceof ChapterSelectionListener) {
            listener = (ChapterSelectionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDestroyView() {
        // Detaches the presenter when one was injected, and drops the listener before the base
        // class tears the view down.
        if(presenter != null)
            presenter.onDetach();
        listener = null;
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public void showProgressBar() {
        binding.progressLayout.progressBar.setVisibility(View.VISIBLE);
        // Also tells the base fragment that loading has started; hideProgressBar pairs with
        // onLoadingFinished in the same way.
        onLoadingStarted();
    }

    @Override
    public void hideProgressBar() {
        binding.progressLayout.progressBar.setVisibility(View.GONE);
        onLoadingFinished();
    }

    /**
     * Callbacks the host context implements. The fragment calls them after each load and after
     * each confirmed selection.
     */
    public interface ChapterSelectionListener {
        void onChaptersSet(ArrayList<Selectable> chapters);
        void onChapterSelected(Selectable selectedChapter);
        void onTestUpdated(TestBaseModel test);
    }
}

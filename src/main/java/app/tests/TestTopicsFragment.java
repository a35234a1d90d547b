/*
 * Lets the user pick a topic for a test from two tabbed ChapterPickerSheet lists: the tutor's
 * topics and all topics. setUp reads back the arguments that newInstance packed and builds the
 * pager. Once both sheets report their lists loaded, setupTopicLists either asks the presenter to
 * fetch topics or fills the sheets from the arguments, and the presenter replies through
 * showTopics. Submit copies the chosen topic into the cloned test and reports it to the host,
 * which must implement TopicSelectionListener.
 */
package app.tests;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import chapters.ChapterPicker;
import chapters.ChapterPickerSheet;

import co.valmera.app.ValmeraApplication;
import co.valmera.app.R;
import co.valmera.app.data.model.base.TestBaseModel;
import co.valmera.app.data.model.tests.Topic;
import co.valmera.app.ui.base.BaseFragment;
import co.valmera.app.ui.base.Selectable;
import co.valmera.app.ui.student.cms.web.CMSWebviewActivity;

import app.ui.binding.TestTopicsBinding;

import adapters.ProfilePagerAdapter;

import java.util.ArrayList;

import javax.inject.Inject;

public class TestTopicsFragment extends BaseFragment implements TestTopicsView,
    ChapterPicker.ChapterSelectionListener {

  public static final String FRAGMENT_TAG = TestTopicsFragment.class.getSimpleName();

  /**
   * Host callback; set on attach and on view creation, cleared on detach and on view destruction.
   */
  public TopicSelectionListener listener;
  /**
   * Clone of the argument test; submit writes the chosen topic's id, name and online test type
   * into it.
   */
  public TestBaseModel test;
  /**
   * When both lists are null, no lists were passed in and setupTopicLists fetches them.
   */
  public ArrayList tutorTopics;
  public ArrayList allTopics;
  public Selectable selectedTopic;
  /**
   * Title of the tab that holds the selection, matched against the TopicTab titles to choose the
   * page.
   */
  public String selectedTabName;

  public TestTopicsBinding binding;
  public ProfilePagerAdapter pagerAdapter;
  public ChapterPickerSheet allTopicsFragment;
  public ChapterPickerSheet tutorTopicsFragment;
  /**
   * Tab on screen, kept current by the page listener; submit reads the selection from this tab's
   * sheet.
   */
  public TopicTab selectedTab;
  public int loadedCount;

  @Inject public TestTopicsPresenter presenter;

  public TestTopicsFragment() {
    // Required empty public constructor
  }

  /**
   * Stores every input in the argument bundle, which setUp reads back under the same keys.
   */
  public static TestTopicsFragment newInstance(TestBaseModel test,
      ArrayList tutorTopics,
      ArrayList allTopics, Selectable selectedTopic,
      String selectionContainingFragment) {
    TestTopicsFragment fragment = new TestTopicsFragment();
    Bundle args = new Bundle();
    args.putParcelable("param_test", test);
    args.putParcelableArrayList("param_tutor_topics", tutorTopics);
    args.putParcelableArrayList("param_all_topics", allTopics);
    args.putParcelable("param_selected_topic", selectedTopic);
    args.putString("param_selection_containing_fragment",
        selectionContainingFragment);
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    listener = (TopicSelectionListener) requireContext();
    this.binding = TestTopicsBinding.inflate(inflater, container, false);
    View view = binding.getRoot();
    setupView(view);
    return binding.getRoot();
  }

  @Override
  public void showLoading() {
    binding.loaderLayout.progressBar.setVisibility(View.VISIBLE);
    onLoadingStarted();
  }

  @Override
  public void hideLoading() {
    binding.loaderLayout.progressBar.setVisibility(View.GONE);
    onLoadingFinished();
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    if (context instanceof TopicSelectionListener) {
      listener = (TopicSelectionListener) context;
    }
    else {
      throw new RuntimeException(
          context.toString() + " must implement OnFragmentInteractionListener");
    }
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Only request code 8324 with RESULT_OK reruns the submit logic, as if the button had been
    // pressed.
    if (requestCode == 8324) {
      if (resultCode == Activity.RESULT_OK) {
        onSubmitClicked();
      }
    }
  }

  @Override
  public void onDetach() {
    super.onDetach();
    listener = null;
  }

  @Override
  public void onDestroyView() {
    if (presenter != null) {
      presenter.onDetach();
    }
    listener = null;
    super.onDestroyView();
  }

  @Override
  public void setUp(View view) {
    // If cloning fails, the trace is only printed and test keeps its prior value, which is null on
    // a first set up.
    TestBaseModel testObject = (TestBaseModel) getArguments().getParcelable("param_test");

      // work on a copy of the passed test
      try {
          test = (TestBaseModel) testObject.clone();
      }
      catch(CloneNotSupportedException e) {
          e.printStackTrace();
      }

    tutorTopics = getArguments().getParcelableArrayList("param_tutor_topics");
    allTopics = getArguments().getParcelableArrayList("param_all_topics");
    selectedTopic = (Selectable) getArguments().getParcelable("param_selected_topic");
    selectedTabName = getArguments().getString("param_selection_containing_fragment");

    // Must run before the listener calls below, since it creates both sheets they attach to.
    setupTabs();
    allTopicsFragment.setOnListLoadedListener(this::onAllListReady);

    tutorTopicsFragment.setOnListLoadedListener(this::onTutorListReady);

    setupClickListeners();
  }

  @Override
  public void openTopicPreview(Topic topic) {
    Intent intent = new Intent(requireContext(), CMSWebviewActivity.class)
        .putExtra("PARAM_CMS_URL", topic.getPreviewUrl());
    startActivity(intent);
  }

  /**
   * Replaces both lists, forwards them to the host, refreshes the counted tab titles, then fills
   * the sheets and restores any earlier selection.
   */
  @Override
  public void showTopics(ArrayList tutorTopics, ArrayList allTopics) {
    this.tutorTopics = tutorTopics;
    this.allTopics = allTopics;
    listener.setTutorTopics(tutorTopics);
    listener.setAllTopics(allTopics);
    pagerAdapter.setTitles(buildTabTitles());
    restoreSelection();
  }

  private void setupView(View view) {
    // Injection comes first because the presenter field stays null until it runs.
    getComponent().inject(this);
    presenter.onAttach(this);

    setRootView((ViewGroup) view);
  }

  private void setupClickListeners() {

    binding.submitButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        onSubmitClicked();
      }
    });
  }

  /**
   * Fills both sheets and, if a topic was chosen before, marks it in both; a stored tab name equal
   * to the all-topics title then selects page 1, and any other name selects page 0.
   */
  public final void restoreSelection() {
    // Initialize lists.
    allTopicsFragment.setItems(allTopics);
    tutorTopicsFragment.setItems(tutorTopics);

    // Restore state.
    if (selectedTopic != null) {
      allTopicsFragment.setSelectedItem(selectedTopic);
      tutorTopicsFragment.setSelectedItem(selectedTopic);

      if (selectedTabName != null) {
        if (selectedTabName.equals(TopicTab.ALL_TOPICS.toString())) {
          binding.viewPager.setCurrentItem(TopicTab.ALL_TOPICS.getName());
        } else {
          binding.viewPager.setCurrentItem(TopicTab.TUTOR_TOPICS.getName());
        }
      }
    }
  }

  /**
   * Builds the pager with the tutor sheet at index 0 and the all-topics sheet at index 1, the same
   * indices TopicTab holds; each title is added before its index is looked up.
   */
  public final void setupTabs() {
    pagerAdapter = new ProfilePagerAdapter(getChildFragmentManager());
    pagerAdapter.addTitle(TopicTab.TUTOR_TOPICS.toString());

    tutorTopicsFragment =
        (ChapterPickerSheet) ProfilePagerAdapter.findFragment(getChildFragmentManager(), binding.viewPager.getId(),
            pagerAdapter.indexOfTitle(TopicTab.TUTOR_TOPICS.toString()));

    // Reuse the fragment kept by the fragment manager, or create a new one.
    if (tutorTopicsFragment == null) {
      tutorTopicsFragment = ChapterPickerSheet.newInstance(new ArrayList<>(), true, false, true);
    }

    // Add the tutor topics fragment to the pager adapter.
    pagerAdapter.addFragment(tutorTopicsFragment);

    pagerAdapter.addTitle(TopicTab.ALL_TOPICS.toString());

    allTopicsFragment = (ChapterPickerSheet) ProfilePagerAdapter.findFragment(getChildFragmentManager(),
        binding.viewPager.getId(),
        pagerAdapter.indexOfTitle(TopicTab.ALL_TOPICS.toString()));

    if (allTopicsFragment == null) {
      allTopicsFragment = ChapterPickerSheet.newInstance(new ArrayList<>(), true, false, true);
    }

    pagerAdapter.addFragment(allTopicsFragment);

    binding.viewPager.setAdapter(pagerAdapter);
    // With two pages the limit is 2, so neither sheet is destroyed when it goes off screen.
    binding.viewPager.setOffscreenPageLimit(pagerAdapter.getCount());
    binding.tabLayout.setupWithViewPager(binding.viewPager);

    pagerAdapter.setTitles(buildTabTitles());

    binding.viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
      @Override
      public void onPageScrolled(int i, float v, int i1) {
      }

      @Override
      public void onPageScrollStateChanged(int i) {
      }

      @Override
      public void onPageSelected(int i) {
        if (i == TopicTab.ALL_TOPICS.getName()) {
          selectedTab = TopicTab.ALL_TOPICS;
        } else {
          selectedTab = TopicTab.TUTOR_TOPICS;
        }
      }
    });

    // The listener fires only on later page changes, so the starting tab is read from the current
    // page here.
    if (binding.viewPager.getCurrentItem() == TopicTab.ALL_TOPICS.getName()) {
      this.selectedTab = TopicTab.ALL_TOPICS;
    } else {
      this.selectedTab = TopicTab.TUTOR_TOPICS;
    }
  }

  /**
   * Appends each list's size in brackets to its tab name, tutor first; a null list counts as 0,
   * e.g. three tutor topics and a null all-topics list give (3) and (0).
   */
  public final ArrayList<String> buildTabTitles() {
    ArrayList<String> titles = new ArrayList<>();

    int allTopicsCount = (this.allTopics == null) ? 0 : this.allTopics.size();
    int tutorTopicsCount = (this.tutorTopics == null) ? 0 : this.tutorTopics.size();

    titles.add(TopicTab.TUTOR_TOPICS.toString().concat(" (").concat(
        String.valueOf(tutorTopicsCount)).concat(")"));
    titles.add(TopicTab.ALL_TOPICS.toString().concat(" (").concat(
        String.valueOf(allTopicsCount)).concat(")"));
    return titles;
  }

  /**
   * A pick in one sheet clears the other, so at most one sheet holds a selection;
   * onAllTopicChanged does the reverse.
   */
  public final void onTutorTopicChanged(String name) {
    allTopicsFragment.clearSelection();
  }

  public final void onAllTopicChanged(String name) {
    tutorTopicsFragment.clearSelection();
  }

  // The topic lists are set up only once both tabs are ready.
  private void onTutorListReady() {
    // The count reads 1 after the first sheet reports and 2 after the second, whichever loads
    // first, so setup runs once; any later callback moves it past 2 and does nothing.
    if (++loadedCount == 2) {
      setupTopicLists();
    }
  }

  private void onAllListReady() {
    if (++loadedCount == 2) {
      setupTopicLists();
    }
  }

  /**
   * Wires the selection listeners on both sheets, with this fragment as their chapter selection
   * listener, before any lists are put into them.
   */
  public final void setupTopicLists() {
    tutorTopicsFragment.setOnSelectionChangedListener(this::onTutorTopicChanged);
    tutorTopicsFragment.setSelectionListener(this);

    allTopicsFragment.setOnSelectionChangedListener(this::onAllTopicChanged);
    allTopicsFragment.setSelectionListener(this);

    // Load topics only when no lists were passed in.
    if (tutorTopics == null && allTopics == null) {
      presenter.loadTopics(test.getChapterId(), test.getBatchId());
    } else {
      restoreSelection();
    }
  }

  /**
   * With nothing selected in the shown tab, only a snackbar appears. Otherwise the topic and tab
   * are stored, the test gets the topic's id, name and online test type, and the host is told the
   * topic, then the tab, then the test.
   */
  public void onSubmitClicked() {
    if (selectedTab == TopicTab.ALL_TOPICS) {
      if (allTopicsFragment.getSelectedItem() == null) {
        showSnackbar(getString(R.string.select_topic_snackbar_msg));
      } else {
        selectedTopic = allTopicsFragment.getSelectedItem();
        selectedTabName = TopicTab.ALL_TOPICS.toString();
        // The item id must parse as an int, e.g. "42" gives batch test id 42, or
        // NumberFormatException is thrown; the cast on the next line requires the selection to be
        // a Topic.
        test.setBatchTestId(Integer.parseInt(selectedTopic.getItemId()));
        test.setTestName(selectedTopic.getItemName());
        test.setOnlineTestType(((Topic)selectedTopic).getOnlineTestType());
        listener.onTopicSelected(selectedTopic);
        listener.onTabSelected(selectedTabName);
        listener.onTestUpdated(test);
      }
    } else {
      if (tutorTopicsFragment.getSelectedItem() == null) {
        showSnackbar(getString(R.string.select_topic_snackbar_msg));
      } else {
        selectedTopic = tutorTopicsFragment.getSelectedItem();
        selectedTabName = TopicTab.TUTOR_TOPICS.toString();
        test.setBatchTestId(Integer.parseInt(selectedTopic.getItemId()));
        test.setTestName(selectedTopic.getItemName());
        test.setOnlineTestType(((Topic)selectedTopic).getOnlineTestType());
        listener.onTopicSelected(selectedTopic);
        listener.onTabSelected(selectedTabName);
        listener.onTestUpdated(test);
      }
    }
  }

  /**
   * Each constant's int is its pager index, not a name; toString turns that index into the
   * localized tab title.
   */
  public enum TopicTab {
    ALL_TOPICS(1), TUTOR_TOPICS(0);

    private int name;

    TopicTab(int name) {
      this.name = name;
    }

    public int getName() {
      return name;
    }

    @Override
    public String toString() {
      return (name == 1) ? ValmeraApplication.getContext().getString(R.string.all_topics)
          : ValmeraApplication.getContext().getString(R.string.your_topics);
    }
  }

  /**
   * Host side: the two setters receive each fetched pair of lists, and the other three methods run
   * on a successful submit.
   */
  public interface TopicSelectionListener {

    void onTestUpdated(TestBaseModel test);

    void onTabSelected(String tabName);

    void setTutorTopics(ArrayList tutorTopics);

    void setAllTopics(ArrayList allTopics);

    void onTopicSelected(Selectable topic);
  }
}

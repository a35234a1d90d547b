package courselist

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.course.overview.CourseOverviewActivity
import app.filters.ui.GenericFiltersBottomSheet
import app.filters.ui.GenericFiltersDataModel
import co.valmera.app.R
import co.valmera.app.ValmeraApplication
import co.valmera.app.data.model.common.deeplink.DeeplinkModel
import co.valmera.app.data.model.videostore.course.CourseBaseModel
import co.valmera.app.data.model.videostore.course.CourseListModel
import co.valmera.app.ui.base.BaseFragment
import co.valmera.app.utils.DeeplinkNavigator
import io.reactivex.disposables.CompositeDisposable

/**
 * The course store (the Store tab, and the SCREEN_STORE deeplink's screen): the online courses in
 * CourseAdapter's cards, loaded by CourseListPresenter a page at a time as the list reaches its
 * end; a tap opens the course's overview. Its filter control opens GenericFiltersBottomSheet over the
 * store's sections, whose chosen options (each "returnKey:id") filter the courses.
 */
class CourseStoreFragment : BaseFragment(), CourseListContract.CourseListView, CourseClickListener {

    private lateinit var presenter: CourseListPresenter
    private lateinit var courseAdapter: CourseAdapter
    private var progress: View? = null
    private var empty: View? = null
    private val disposables = CompositeDisposable()
    private var filterSections = ArrayList<GenericFiltersDataModel>()
    private var filters = HashSet<String>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_course_store, container, false)

    override fun initViews(view: View) {
        val app = ValmeraApplication.instance
        presenter = CourseListPresenter(app.dataManager, app.schedulerProvider, disposables)
        presenter.onAttach(this)
        progress = view.findViewById(R.id.course_store_progress)
        empty = view.findViewById(R.id.course_store_empty)
        courseAdapter = CourseAdapter(requireContext(), ArrayList(), this)
        view.findViewById<RecyclerView>(R.id.course_store_list).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = courseAdapter
            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    if (!recyclerView.canScrollVertically(1) && !presenter.isLoading() && presenter.hasMore()) {
                        presenter.fetchOnlineCourses(false, null, filters = filters)
                    }
                }
            })
        }
        presenter.fetchOnlineCourses(true, null)
        // The filter control shows once the store's filter sections have come.
        val filtersButton = view.findViewById<View>(R.id.course_store_filters)
        filtersButton.setOnClickListener { showFilters() }
        disposables.add(app.dataManager.getStoreFilters(app.dataManager.accessToken)
            .subscribeOn(app.schedulerProvider.io())
            .observeOn(app.schedulerProvider.ui())
            .subscribe({
                filterSections = it.data?.list ?: ArrayList()
                filtersButton.visibility = if (filterSections.isEmpty()) View.GONE else View.VISIBLE
            }, { showError(it.message) }))
    }

    /** The sheet works on copies of the sections; Apply keeps its copies and reloads the store with their choices. */
    private fun showFilters() {
        val sheet = GenericFiltersBottomSheet()
        sheet.setSelectedFilters(filterSections)
        sheet.setListener(object : GenericFiltersBottomSheet.OnFiltersApplyListener {
            override fun onApply(filters: ArrayList<GenericFiltersDataModel>) {
                filterSections = filters
                this@CourseStoreFragment.filters = filters.flatMapTo(HashSet()) { section -> section.selectedItems.keys.map { "${section.returnKey}:$it" } }
                presenter.fetchOnlineCourses(true, null, filters = this@CourseStoreFragment.filters)
            }
        })
        sheet.show(childFragmentManager, "filters")
    }

    override fun onDestroyView() {
        presenter.onDetach()
        super.onDestroyView()
    }

    override fun showProgressBar() {
        progress?.visibility = View.VISIBLE
    }

    override fun hideProgressBar() {
        progress?.visibility = View.GONE
    }

    override fun showCourses(forceRefresh: Boolean, courseList: CourseListModel.CourseList) {
        if (forceRefresh) courseAdapter.clearCourses()
        courseAdapter.addCourses(courseList.courses)
        empty?.visibility = if (courseAdapter.itemCount == 0) View.VISIBLE else View.GONE
    }

    override fun onCourseClicked(course: CourseBaseModel) {
        DeeplinkNavigator.openDeeplink(requireActivity(), DeeplinkModel().apply {
            screen = CourseOverviewActivity.SCREEN
            paramOne = course.id.toString()
            paramTwo = course.name
        })
    }
}

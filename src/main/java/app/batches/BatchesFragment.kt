package app.batches

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.ViewPager
import adapters.ProfilePagerAdapter
import app.profile.performance.PerformanceFragment
import app.ui.batchtab.BatchTabFragment
import co.valmera.app.R
import co.valmera.app.data.model.studentprofile.MetaData
import co.valmera.app.data.model.studentprofile.Tab
import com.google.android.material.tabs.TabLayout
import com.google.gson.Gson

/**
 * A profile's Performance tab: one PerformanceFragment page for each of the tab's sub tabs (batch
 * tests, course tests...), each loading when it is first shown.
 */
class BatchesFragment : BatchTabFragment() {

    private var adapter: ProfilePagerAdapter? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_sub_tabs, container, false)

    override fun initViews(view: View) {
        val pager = view.findViewById<ViewPager>(R.id.subTabPager)
        adapter = ProfilePagerAdapter(childFragmentManager).also { pages ->
            tab?.subTabs.orEmpty().forEachIndexed { index, subTab ->
                val page = ProfilePagerAdapter.findFragment(childFragmentManager, pager.id, index) as PerformanceFragment?
                    ?: PerformanceFragment.newInstance(metaData, tab!!, subTab)
                pages.addFragment(page, subTab.name)
            }
        }
        pager.adapter = adapter
        pager.offscreenPageLimit = adapter?.count ?: 1
        pager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) = loadPage(position)
        })
        view.findViewById<TabLayout>(R.id.subTabLayout).setupWithViewPager(pager)
        if (isDataPending) reloadData()
    }

    override fun reloadData() {
        loadPage(view?.findViewById<ViewPager>(R.id.subTabPager)?.currentItem ?: 0)
        updateRefreshState(true)
    }

    private fun loadPage(position: Int) {
        (adapter?.getFragment(position) as? BatchTabFragment)?.let { if (!it.isDataLoaded()) it.loadProfileData() }
    }

    companion object {
        fun newInstance(metaData: MetaData?, tab: Tab): BatchesFragment = BatchesFragment().apply {
            arguments = Bundle().apply {
                putParcelable(EXTRA_META_DATA_KEY, metaData)
                putString(EXTRA_TAB_KEY, Gson().toJson(tab, Tab::class.java))
            }
        }
    }
}

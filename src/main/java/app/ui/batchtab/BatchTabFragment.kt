package app.ui.batchtab

import android.content.Context
import android.view.View
import co.valmera.app.data.model.studentprofile.MetaData
import co.valmera.app.data.model.studentprofile.SubTabs
import co.valmera.app.data.model.studentprofile.Tab
import co.valmera.app.ui.base.BaseFragment
import com.google.gson.Gson

abstract class BatchTabFragment : BaseFragment() {

    companion object {
        val EXTRA_META_DATA_KEY = "EXTRA_META_DATA"
        val EXTRA_TAB_KEY = "EXTRA_TAB"
        val EXTRA_SUB_TAB_KEY = "EXTRA_SUB_TAB"
        val EXTRA_OPENED_BATCH_CODE_KEY = "EXTRA_OPENED_BATCH_CODE"

        /** The argument keys, for the builders that name them as properties of argKeys. */
        val argKeys = ArgKeys

        /** A profile's list tab page (Batches, and any tab the profile has no page of its own for). */
        fun newInstance(metaData: MetaData?, tab: Tab): BatchTabFragment = app.batches.SmsSender.newInstance(metaData, tab)

        fun getMetaDataKey(): String = EXTRA_META_DATA_KEY

        fun getTabKey(): String = EXTRA_TAB_KEY

        fun getSubTabKey(): String = EXTRA_SUB_TAB_KEY

    }

    var metaData: MetaData? = null
    var tab: Tab? = null
    var subTab: SubTabs? = null

    val screenName: String = this::class.java.simpleName

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // With no arguments, all three fields stay null.
        arguments?.apply {
            metaData = getParcelable(EXTRA_META_DATA_KEY)
            // The tab arrives as a JSON string, not a parcelable, so it must be written with a
            // matching Gson mapping. A missing string leaves tab null.
            tab = Gson().fromJson(getString(EXTRA_TAB_KEY), Tab::class.java)
            subTab = getParcelable(EXTRA_SUB_TAB_KEY)
        }
    }

    /** The argument keys a tab page is created with. */
    object ArgKeys {
        fun metaDataKey(): String = EXTRA_META_DATA_KEY
        fun tabKey(): String = EXTRA_TAB_KEY
        val metaDataKey = EXTRA_META_DATA_KEY
        val tabKey = EXTRA_TAB_KEY
    }

    /** Whether the page is the one shown (a pager sets this false for the pages it keeps aside). */
    val isFragmentVisible: Boolean
        get() = userVisibleHint

    val isVisibleToUser: Boolean
        get() = isFragmentVisible

    override fun setUp(view: View) = setupViews(view)

    /** Sets the page's views up once its view is created. */
    open fun setupViews(view: View) {}

    /** Whose profile the page belongs to. */
    fun meta(): MetaData? = metaData

    /** A load asked for before the page's views existed; the page runs it once they are set up. */
    var isDataPending = false

    fun hasLoadedData(): Boolean = isDataLoaded()

    /** Records that the page's load has run (or must run again). */
    fun updateRefreshState(loaded: Boolean) {
        setDataLoaded(loaded)
        isDataPending = false
    }

    /** Loads the page's data again. */
    open fun reloadData() {}

    /** The profile shows the page for the first time: it loads now, or once its views exist. */
    override fun loadProfileData() {
        if (view == null) isDataPending = true else reloadData()
    }

    /** The Batches tab's add button (shown by the profile for tutors). */
    open fun showFabSheet() {}
}

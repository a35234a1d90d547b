package co.valmera.app.ui.tutor.home.cards

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.cards.WelleNiaCardsAdapter
import app.subjects.CategorySheet
import app.subjects.SubjectBottomSheet
import app.wellenia.base.AdapterCallback
import app.wellenia.base.CategoryCallback
import co.valmera.app.R
import co.valmera.app.utils.DeeplinkNavigator
import co.valmera.app.data.model.common.deeplink.DeeplinkModel
import co.valmera.app.ValmeraApplication
import co.valmera.app.data.DataManager
import co.valmera.app.data.model.wellenia.revampModels.RecentCourseInfoCardModel
import co.valmera.app.ui.base.BaseActivity
import co.valmera.app.ui.common.utils.customcheckout.CustomCheckoutActivity
import co.valmera.app.utils.AppLogger
import com.google.gson.Gson
import io.reactivex.disposables.CompositeDisposable
import presenter.factory.ConversationPresenterFactory

/**
 * A home tab's card feed: the cards that the server gives for the tab's screen, each drawn by its
 * card holder; pull to refresh loads them again.
 */
class HomeCardsFragment : Fragment(), AdapterCallback, CategoryCallback {

    private val compositeDisposable = CompositeDisposable()
    private lateinit var adapter: WelleNiaCardsAdapter
    private lateinit var refreshLayout: SwipeRefreshLayout
    private lateinit var messageView: TextView

    private val screen: String get() = requireArguments().getString(ARG_SCREEN, SCREEN_HOME)

    override fun getDataManager(): DataManager = ValmeraApplication.instance.dataManager

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_home_cards, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        adapter = WelleNiaCardsAdapter(requireContext(), this, screen)
        view.findViewById<RecyclerView>(R.id.rv_home_cards).apply {
            layoutManager = LinearLayoutManager(requireContext())
            adapter = this@HomeCardsFragment.adapter
        }
        messageView = view.findViewById(R.id.tv_home_cards_message)
        refreshLayout = view.findViewById(R.id.srl_home_cards)
        refreshLayout.setOnRefreshListener { loadCards() }
        loadCards()
    }

    private fun loadCards() {
        val application = ValmeraApplication.instance
        refreshLayout.isRefreshing = true
        compositeDisposable.add(
            getDataManager().fetchHomeCards(getDataManager().accessToken, screen)
                .subscribeOn(application.schedulerProvider.io())
                .observeOn(application.schedulerProvider.ui())
                .subscribe({ response ->
                    refreshLayout.isRefreshing = false
                    val cards = response.data?.cards.orEmpty()
                    adapter.setItems(cards)
                    messageView.visibility = if (cards.isEmpty()) View.VISIBLE else View.GONE
                    messageView.setText(R.string.home_cards_empty)
                }) {
                    refreshLayout.isRefreshing = false
                    messageView.visibility = View.VISIBLE
                    messageView.text = it.message ?: getString(R.string.home_cards_error)
                }
        )
    }

    /** The sheets' SubjectViewModel, built over the home screen. */
    private val sheetViewModels = object : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T = ConversationPresenterFactory.newInstance(
            getDataManager(), CompositeDisposable(), ValmeraApplication.instance.schedulerProvider, requireActivity() as BaseActivity) as T
    }

    /** A card's deeplink: the group's category or subject sheet over the feed, else its screen. */
    private fun open(deeplink: DeeplinkModel?) {
        when (deeplink?.screen) {
            null -> return
            SCREEN_CATEGORIES -> CategorySheet(deeplink, sheetViewModels, this).apply { setFromHome(true) }
                .show(childFragmentManager, SCREEN_CATEGORIES)
            SCREEN_SUBJECTS -> SubjectBottomSheet(deeplink, sheetViewModels, this).show(childFragmentManager, SCREEN_SUBJECTS)
            else -> DeeplinkNavigator.openDeeplink(requireContext(), deeplink)
        }
    }

    override fun onDone() {}

    /** The feed follows the subjects chosen. */
    override fun onSubjectsSaved() = loadCards()

    /** A section card's chip, "view all" and CTA open their deeplinks. */
    override fun onSubcategoryClick(deeplink: DeeplinkModel?, isSelected: Boolean) = open(deeplink)

    override fun onViewAllClick(deeplink: DeeplinkModel?) = open(deeplink)

    override fun onDeeplinkClicked(deeplink: DeeplinkModel?, extras: HashMap<String, Any>?) = open(deeplink)

    /** A buy-now card's Buy: the course's order (as the course screen gets it), then its checkout. */
    override fun onPaymentCheckout(cardDeeplink: DeeplinkModel?, buyDeeplink: DeeplinkModel?) {
        val courseId = runCatching { Gson().fromJson(buyDeeplink?.paramFour, RecentCourseInfoCardModel::class.java) }
            .getOrNull()?.courseList?.firstOrNull() ?: return
        val application = ValmeraApplication.instance
        compositeDisposable.add(getDataManager().getCourseDetails(getDataManager().accessToken, courseId)
            .subscribeOn(application.schedulerProvider.io())
            .observeOn(application.schedulerProvider.ui())
            .subscribe({ response ->
                val course = response.course ?: return@subscribe
                DeeplinkNavigator.openDeeplink(requireContext(), DeeplinkModel().apply {
                    screen = CustomCheckoutActivity.SCREEN
                    paramOne = course.gatewayOrderId
                    paramTwo = course.price.toString()
                    paramThree = courseId.toString()
                    paramFour = course.name
                })
            }) { AppLogger.log("HomeCards", it.message) })
    }

    override fun onCardSelected(position: Int, card: Any?) {
        adapter.selectScheduleTab(position, card)
    }

    override fun onDestroyView() {
        compositeDisposable.clear()
        super.onDestroyView()
    }

    companion object {
        const val SCREEN_HOME = "HOME"
        const val SCREEN_CATEGORIES = "SELECT_CATEGORY"
        const val SCREEN_SUBJECTS = "SELECT_SUBJECTS"
        private const val ARG_SCREEN = "screen"

        fun newInstance(screen: String): HomeCardsFragment = HomeCardsFragment().apply {
            arguments = Bundle().apply { putString(ARG_SCREEN, screen) }
        }
    }
}

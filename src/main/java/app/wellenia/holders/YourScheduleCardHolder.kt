/*
 * Shows a schedule card: a horizontal list of schedule tabs, with the selected tab's detail below
 * in a pager that has error, no-data and content states. Tab taps arrive through
 * ScheduleCardListener and are forwarded to the AdapterCallback, which also owns the timer and the
 * data manager. bindData reuses one list adapter, selects the first tab when none is chosen, then
 * lets updateScheduleState choose the state and refresh the unread dots.
 */
package app.wellenia.holders

import android.content.Context
import android.view.View
import app.cards.ScheduleCardPagerAdapter
import app.cards.YourScheduleAdapter
import app.wellenia.base.AdapterCallback
import app.wellenia.base.BaseCardViewHolder
import app.wellenia.base.ScheduleCardListener
import app.extensions.isTrue
import app.extensions.isValid
import app.extensions.toVisibility
import co.valmera.app.R
import co.valmera.app.data.model.wellenia.cards.WelleNiaModel
import co.valmera.app.data.model.wellenia.revampModels.DynamicMyScheduleCardDataModel
import co.valmera.app.data.model.wellenia.revampModels.YourScheduleCardsDataModel
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

class YourScheduleCardHolder(
    itemView: View, viewType: Int, mContext: Context,
    private val adapterCallback: AdapterCallback
) : BaseCardViewHolder(itemView, viewType, mContext), ScheduleCardListener {

    /**
     * Created on the first bind and updated in place on later binds.
     */
    private lateinit var subcategoryAdapter: YourScheduleAdapter

    init {
        recyclerView()?.layoutManager = createLayoutManager(mContext)
        scheduleTabLayout()?.setupWithViewPager(scheduleViewPager(), true)
    }

    override fun onCardSelected(position: Int, yourScheduleCard: YourScheduleCardsDataModel?) {
        adapterCallback.onCardSelected(position, yourScheduleCard)
    }

    override fun bindData(option: WelleNiaModel) {
        // A missing or mismatched payload ends the bind instead of throwing.
        val scheduleModel = option.data?.data as? DynamicMyScheduleCardDataModel ?: return

        headingView()?.visibility = scheduleModel.heading.isValid().toVisibility()
        headingView()?.text = scheduleModel.heading

        if (!::subcategoryAdapter.isInitialized) {
            subcategoryAdapter = YourScheduleAdapter(
                scheduleModel.yourScheduleCards ?: emptyList(), this, scheduleModel.index
            ).also { recyclerView()?.adapter = it }
        }

        subcategoryAdapter.updateCards(scheduleModel.yourScheduleCards ?: emptyList(), scheduleModel.index)
        // Index -1 means nothing is selected. When cards exist, card 0 is written into the model
        // and reported to the callback, so the detail area shows it.
        if (scheduleModel.index == -1 && scheduleModel.yourScheduleCards?.isNotEmpty().isTrue()) {
            scheduleModel.index = 0
            adapterCallback.onCardSelected(0, scheduleModel.yourScheduleCards?.getOrNull(0))
        }
        updateScheduleState(scheduleModel.index, scheduleModel.yourScheduleCards)
    }

    /**
     * Returns early when the index is null or -1, or when the selected card has no cardData.
     * Otherwise responseStatus picks the state: -1 shows the error view, 1 shows the no-data
     * message and returns before bindCta, and anything else shows content or no-data depending on
     * whether data is present.
     */
    private fun updateScheduleState(integer: Int?, list: java.util.ArrayList<YourScheduleCardsDataModel>?) {
        integer ?: return

        if(integer == -1) return

        val yourScheduleCard = list?.get(integer)
        yourScheduleCard?.cardData ?: return

        // Runs before the state switch, so the dot map is updated even when the card then shows
        // error or no-data.
        updateDotVisibility(integer, list!!)
        when {
            yourScheduleCard.cardData?.responseStatus == -1 -> {
                errorView()?.visibility = View.VISIBLE
                contentView()?.visibility = View.GONE
                noDataView()?.visibility = View.GONE
                adapterCallback.stopTimer()
            }

            yourScheduleCard.cardData?.responseStatus == 1 -> {
                errorView()?.visibility = View.GONE
                contentView()?.visibility = View.GONE
                noDataView()?.visibility = View.VISIBLE
                descriptionView()?.text = context().getString(R.string.your_schedule_no_data, yourScheduleCard.emblem?.text)
                adapterCallback.stopTimer()
                return
            }

            else -> {
                errorView()?.visibility = View.GONE
                noDataView()?.visibility = (yourScheduleCard.cardData?.data == null).toVisibility()
                contentView()?.visibility = (yourScheduleCard.cardData?.data != null).toVisibility()

                // The timer runs only for a card in the content branch that is flagged isTimer.
                if (yourScheduleCard.isTimer.isTrue()) adapterCallback.startTimer() else adapterCallback.stopTimer()

                if (yourScheduleCard.cardData?.data != null) {
                    val pagerAdapter = ScheduleCardPagerAdapter(context(), yourScheduleCard.cardData?.data, adapterCallback)
                    setScheduleCount(yourScheduleCard.cardData?.data?.size ?: 0)
                    scheduleViewPager()?.adapter = pagerAdapter
                }else{
                    descriptionView()?.text = context().getString(R.string.no_available, yourScheduleCard.emblem?.text)
                }
            }
        }
        bindCta(yourScheduleCard.cta)
    }

    /**
     * Keeps a JSON map in the data manager from cardType to the last seen cardHashKey. A card seen
     * for the first time is stored without a dot. A card whose stored hash differs gets a dot,
     * except at the selected position, which is cleared and saved. Example: stored {"2":"a"} and
     * card type 2 now has hash "b": unselected it shows a dot; selected it clears and stores "b".
     */
    private fun updateDotVisibility(position : Int,listOfCards: ArrayList<YourScheduleCardsDataModel>){
        val dataManager = adapterCallback.dataManager()
        val type = object : TypeToken<HashMap<String, String>>() {}.type
        // A missing or empty stored string starts from an empty map instead of parsing.
        val hashMap: HashMap<String, String> =if(dataManager?.yourScheduleDotHashMap?.isNotEmpty() == true) {
            Gson().fromJson(dataManager?.yourScheduleDotHashMap, type)
        } else HashMap<String, String>()

        listOfCards.forEachIndexed { index, yourScheduleCard ->
            val responseDifference = yourScheduleCard.responseDifference
            if(responseDifference != null) {
                val key = yourScheduleCard.cardType.toString()
                val cardHashKey = responseDifference.cardHashKey.toString()
                if(!hashMap.containsKey(key)){
                    hashMap[key] = cardHashKey
                    dataManager?.yourScheduleDotHashMap = Gson().toJson(hashMap)
                    yourScheduleCard.showDotLocal = false
                }else{
                    yourScheduleCard.showDotLocal = !hashMap[key].equals(cardHashKey, ignoreCase = true)
                    if(position == index){
                        yourScheduleCard.showDotLocal = false
                        hashMap[key] = cardHashKey
                        dataManager?.yourScheduleDotHashMap = Gson().toJson(hashMap)
                    }
                }
            }
        }
    }
}

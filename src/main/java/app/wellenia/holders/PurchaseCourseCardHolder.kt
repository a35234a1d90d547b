/*
 * Binds a purchase-course card: a heading, a description and a background image above a swipeable
 * pager of course cards. The tab layout is tied to the view pager once in the constructor. Each
 * bind sets the texts and colours and shows or hides the description and image by whether their
 * strings are valid. It then installs a new pager adapter along with the total card count.
 */
package app.wellenia.holders

import android.content.Context
import android.view.View
import app.cards.PurchaseCardPagerAdapter
import app.wellenia.base.BaseCardViewHolder
import app.extensions.isValid
import app.extensions.toVisibility
import co.valmera.app.R
import co.valmera.app.data.model.wellenia.cards.WelleNiaModel
import co.valmera.app.data.model.wellenia.purchaseCourse.PurchaseCourseDataModel
import co.valmera.app.utils.getColorOrDefault
import co.valmera.app.utils.loadImage
import co.valmera.app.utils.setTextColorOrDefault

class PurchaseCourseCardHolder(itemView: View, viewType: Int, mContext: Context) :
    BaseCardViewHolder(itemView, viewType, mContext) {

    init {
        // The true flag makes the tabs refresh when the pager's adapter changes, so assigning a
        // new adapter in bindData updates the indicator.
        tabLayout()?.setupWithViewPager(viewPager(), true)
    }

    override fun bindData(option: WelleNiaModel) {
        val purchaseModel = option.data?.data as PurchaseCourseDataModel?
        setTitle(purchaseModel?.title)
        setViewAll(purchaseModel?.viewAll)

        headingView()?.text = purchaseModel?.heading
        descriptionView()?.text = purchaseModel?.description
        descriptionView()?.visibility = purchaseModel?.description?.isValid().toVisibility()
        headingView()?.setTextColorOrDefault(purchaseModel?.headingColor, getColorOrDefault(context(), R.color.colorPrimaryText))
        descriptionView()?.setTextColorOrDefault(purchaseModel?.descriptionColor, getColorOrDefault(context(), R.color.colorSecondaryText))

        imageView()?.visibility = purchaseModel?.bgImage?.isValid().toVisibility()
        purchaseModel?.bgImage?.let { imageView().loadImage(it, R.drawable.course_placeholder) }
        descriptionView()?.text = purchaseModel?.description

        val pagerAdapter = PurchaseCardPagerAdapter(context(), purchaseModel?.cards, option.cacheKey, sourceScreen()).apply {
            sectionTitle = purchaseModel?.title
        }
        // A null card list counts as 0.
        setTotalCount(purchaseModel?.cards?.size ?: 0)
        viewPager()?.adapter = pagerAdapter
    }
}

/*
 * Binds a card that shows its cards in a vertical list through RecentCardAdapter, with an optional
 * footer link below the list. The footer views are looked up once in init and reused across binds.
 * bindViewAllBottom shows or hides them, and a tap on the footer goes to onFooterViewAllClick,
 * which opens the footer's deeplink.
 */
package app.wellenia.viewholders

import android.content.Context
import android.view.View
import android.widget.TextView
import app.cards.RecentCardAdapter
import app.wellenia.base.AdapterCallback
import app.wellenia.base.BaseCardViewHolder
import app.extensions.gone
import app.extensions.isValidString
import app.extensions.show
import co.valmera.app.R
import co.valmera.app.data.model.wellenia.CTAModel
import co.valmera.app.data.model.wellenia.cards.WelleNiaModel
import co.valmera.app.data.model.wellenia.revampModels.DynamicCardCommonDataModel
import co.valmera.app.utils.AppUtils
import co.valmera.app.utils.DeeplinkNavigator
import co.valmera.app.utils.ViewUtils

class FooterCardViewHolder(
    itemView: View,
    viewType: Int,
    mContext: Context, private var adapterCallback: AdapterCallback
) : BaseCardViewHolder(
    itemView,
    viewType,
    mContext
) {
    /**
     * Divider above the footer text. It is null if the layout has no vw_line, and the safe calls
     * below then skip it.
     */
    private var lineView: View? = null
    private var footerView: TextView? = null

    init {
        lineView = itemView.findViewById(R.id.vw_line)
        footerView = itemView.findViewById(R.id.tv_footer)
        recyclerView?.layoutManager = getVerticalLayoutManager(mContext)
    }

    override fun bindData(option: WelleNiaModel) {
        val data = (option.data?.data as? DynamicCardCommonDataModel)

        setHeading(heading = data?.heading, textColor = data?.headingColor)
        setViewAll(viewAll = data?.viewAll, heading = data?.heading)
        bindViewAllBottom(data?.viewAllBottom)

        // rootLayout may be absent. The background is set from bgColor, with white passed as the
        // fallback.
        rootLayout?.let { layout ->
            ViewUtils.setBackgroundColor(
                layout,
                data?.bgColor,
                ViewUtils.getColor(mContext = context, colorRes = R.color.white)
            )
        }

        RecentCardAdapter(
            context = context,
            cards = data?.cards,
            callback = adapterCallback
        ).apply {
            // The heading is stored as the adapter's source. With a non-matching payload, both
            // source and cards are null.
            source = data?.heading
            recyclerView?.adapter = this
        }
    }

    // Shows the bottom "view all" footer only when it has text; hides it otherwise.
    private fun bindViewAllBottom(footerViewAll: CTAModel?) {
        if (footerViewAll?.text.isValidString()) {
            footerViewAll?.let { model ->
                lineView?.show()
                footerView?.show()
                footerView?.text = model.text
                // A new listener replaces the one from an earlier bind, so a recycled holder opens
                // the deeplink of the model it now shows.
                footerView?.setOnClickListener {
                    onFooterViewAllClick(footerViewAll = model, holder = this, view = it)
                }
                footerView?.also { textView ->
                    if (model.color.isValidString()) {
                        ViewUtils.setTextColor(
                            view = textView,
                            color = model.color,
                            fallBackColor = ViewUtils.getColor(
                                mContext = context,
                                colorRes = R.color.colorPrimary
                            )
                        )
                    }
                    // The background drawable is set only when bgColor is given, again with
                    // colorPrimary as the fallback.
                    if (model.bgColor.isValidString()) {
                        ViewUtils.setBackgroundDrawableColor(
                            drawable = AppUtils.getDrawable(
                                R.drawable.shape_rectangle_filled_primary_r8,
                                context
                            ),
                            view = textView,
                            color = model.bgColor,
                            fallBackColor = ViewUtils.getColor(
                                mContext = context,
                                colorRes = R.color.colorPrimary
                            )
                        )
                    }
                }
            }
        } else {
            // When there is no text, or no model at all, both the divider and the footer are
            // hidden.
            lineView?.gone()
            footerView?.gone()
        }
    }

    private fun onFooterViewAllClick(
        footerViewAll: CTAModel,
        holder: FooterCardViewHolder,
        view: View?
    ) {
        // Does nothing when the model has no deeplink. Otherwise the deeplink is opened with the
        // holder's context and null as the third argument.
        footerViewAll.deeplink?.let { deeplink ->
            DeeplinkNavigator.openDeeplink(
                holder.context,
                deeplink,
                null
            )
        }
    }
}

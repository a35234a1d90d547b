/*
 * Turns the bottom-tabs network response into a success result holding a HomeTab list, and turns a
 * failure into an error result carrying a message.
 */
package co.valmera.app.data.home.mapper

import co.valmera.app.data.model.tabs.BottomTabs
import co.valmera.app.data.model.tabs.BottomTabsResponse
import co.valmera.app.data.network.retrofit.RetrofitException
import hometabs.BottomTabsResult
import hometabs.HomeTab

internal class HomeMapper {
    /**
     * Null name and screen become empty strings; every other field is copied as it is.
     */
    private fun toHomeTab(tabs: BottomTabs) = HomeTab(
        tabs.name.orEmpty(),
        tabs.screen.orEmpty(),
        tabs.query,
        tabs.imageUrl,
        tabs.selectedImageUrl,
        tabs.isHighlighted,
        tabs.isNew,
        tabs.showSearchView,
        tabs.hasStoreCards,
        tabs.refTabCategoryId
    )

    fun toHomeBottomTabsResult(response: BottomTabsResponse): BottomTabsResult =
        BottomTabsResult.Success(
            response.data?.tabs.orEmpty().map(::toHomeTab),
            response.data?.isReviewer
        )

    /**
     * Uses the RetrofitException message when present, else the throwable's own message, which may
     * itself be null.
     */
    fun toError(throwable: Throwable): BottomTabsResult.Error {
        return BottomTabsResult.Error(
            (throwable as? RetrofitException)?.errorMessage ?: throwable.message
        )
    }
}

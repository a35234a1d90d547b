/*
 * Loads leaderboard pages from DataManager in offset/limit pages and hands the results to the
 * attached LeaderboardListView. It also answers the paging questions asked through
 * LeaderboardView. showRanking (batch-filtered ranking) and showPosition (subjective test
 * leaderboard) share one set of offset, limit, hasMore and loading fields, so a page from one
 * continues from wherever the other left off. When a call fails with any code other than 406, its
 * arguments are packed into a Bundle under an API name and passed to handleError.
 * onAuthTokenRefresh reads the same keys back and reruns the matching request, so the key names
 * must stay identical in both places.
 */
package app.leaderboard

import android.os.Bundle
import co.valmera.app.data.DataManager
import co.valmera.app.data.network.retrofit.RetrofitException
import co.valmera.app.ui.base.BasePresenter
import co.valmera.app.utils.NumberUtils
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject
import schedulers.SchedulerProvider

class LeaderboardPresenter @Inject constructor(
    dataManager: DataManager,
    schedulerProvider: SchedulerProvider,
    compositeDisposable: CompositeDisposable
) :
    BasePresenter<LeaderboardListView>(dataManager, schedulerProvider, compositeDisposable), LeaderboardView {
    companion object

    /**
     * Start index of the next page to request; it grows by limit after each full page and returns
     * to 0 when clearPrev is set.
     */
    private var offset: Int = 0
    private var limit: Int = 20
    /**
     * Becomes false once a page comes back shorter than limit; isLastPage reports its negation.
     */
    private var hasMore: Boolean = true
    /**
     * Set true when a request starts and cleared in either callback, but only while the view is
     * still attached.
     */
    private var loading: Boolean = false

    private fun resetOffset() {
        offset = 0
        setHasMore(true)
    }

    fun setHasMore(hasMore: Boolean) {
        this.hasMore = hasMore
    }

    override fun isLoading() = loading
    /**
     * Returns the sharing text stored by the latest successful showRanking, not a tab value.
     */
    override fun getSelectedTab(): String?= sharingText

    override fun isLastPage(): Boolean {
        return !hasMore
    }

    override fun setLoading(loading: Boolean) {
        this.loading = loading
    }

    private var sharingText: String? = null
    /**
     * A bId of -1 is sent as null, and batchIds are joined into one id string by NumberUtils
     * before the call.
     */
    override fun showRanking(clearPrev: Boolean, courseId: Int, bId: Int, batchIds: HashSet<Int> , limitOffset: Int) {
        (getView() as LeaderboardListView).showLoading()
        setLoading(true)
        // -1 keeps the current page size
        if(limitOffset != -1) {
            limit = limitOffset
        }
        // The reset happens before the request is built, so a cleared load always asks for offset
        // 0.
        if (clearPrev) {
            resetOffset()
        }
        compositeDisposable.add(
            dataManager.getleaderBoard(
                dataManager.accessToken,
                courseId,
                limit,
                offset, if (bId != -1) bId.toString() else null, NumberUtils.toIdString(batchIds)
            )
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({
                    // Returning here when the view is detached also skips setLoading(false), so
                    // loading stays true.
                    if(!isViewAttached) return@subscribe
                    setLoading(false)
                    // A missing list counts as 0. Example with limit 20 and offset 0: 20 rows keep
                    // hasMore true and move offset to 20; 7 rows set hasMore false and leave
                    // offset unchanged.
                    val listSize = it.stats?.leaderboardList?.size ?: 0
                    if (listSize < limit) {
                        setHasMore(false)
                    } else {
                        setHasMore(true)
                        offset += limit
                    }

                    (getView() as LeaderboardListView).hideLoading()
                    sharingText = it.stats?.sharingDialogData?.sharingText
                    (getView() as LeaderboardListView).showEmptyState(true)
                    it.stats?.batches?.let { list ->
                        (getView() as LeaderboardListView).showLeaders(list)
                    }

                    it.stats?.leaderboardList?.let { list ->
                        (getView() as LeaderboardListView).showList(clearPrev, list)

                    }
                }, {
                    if (!isViewAttached) return@subscribe
                    setLoading(false)
                    (getView() as LeaderboardListView).hideLoading()
                    // Non-Retrofit errors cast to null, and null's errorCode is never 406, so they
                    // are always reported, with a null throwable.
                    val throwObj = it as? RetrofitException
                    // errors with code 406 are not reported
                    if (throwObj?.errorCode != 406) {
                        (getView() as LeaderboardListView).hideList()
                        val bundle = Bundle().apply {
                            putBoolean("PARAM_TO_CLEAR", clearPrev)
                            putInt("PARAM_TEST_ID", courseId)
                            putInt("PARAM_BATCH_TEST_ID", bId)
                            putSerializable("PARAM_BATCH_ID_ARRAY",batchIds)
                        }
                        handleError(throwObj, bundle, "API_GET_LEADERBOARD")
                    }
                })
        )
    }

    override fun onAuthTokenRefresh(bundle: Bundle?, errApi: String?) {
        if (errApi == "API_GET_LEADERBOARD") {
            bundle?.let {
                val clearPrev = it.getBoolean("PARAM_TO_CLEAR")
                val id = it.getInt("PARAM_TEST_ID")
                val bId = it.getInt("PARAM_BATCH_TEST_ID")
                val batchId = it.getSerializable("PARAM_BATCH_ID_ARRAY")
                // Passes the current limit as limitOffset so the retried page keeps the same size;
                // the cast assumes the stored value is a HashSet.
                showRanking(clearPrev, id, bId, batchId as HashSet<Int>, limit)
            }
        } else if (errApi == "SUBJECTIVE_TEST_LEADERBOARD") {
            bundle?.let {
                val clearPrev = it.getBoolean("PARAM_TO_CLEAR")
                val id = it.getInt("PARAM_COURSE_ID")
                val bId = it.getInt("PARAM_CONTENT_ID")
                showPosition(clearPrev, id, bId)
            }

        }
    }

    /**
     * Pages exactly like showRanking but never changes limit. On success it shows only the list;
     * on failure it reports the error without calling hideList.
     */
    override fun showPosition(clearPrev: Boolean, courseId: Int, attempId: Int) {
        (getView() as LeaderboardListView).showLoading()
        setLoading(true)
        if (clearPrev) {
            resetOffset()
        }
        compositeDisposable.add(
            dataManager.getSubjectiveTestLeaderboard(
                dataManager.accessToken, attempId, limit, offset, courseId
            )
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({
                    if(!isViewAttached) return@subscribe
                    setLoading(false)
                    val listSize = it.stats?.leaderboardList?.size ?: 0
                    if (listSize < limit) {
                        setHasMore(false)
                    } else {
                        setHasMore(true)
                        offset += limit
                    }

                    (getView() as LeaderboardListView).hideLoading()
                    it.stats?.leaderboardList?.let { list -> (getView() as LeaderboardListView).showList(clearPrev, list) }

                }, {
                    if (!isViewAttached) return@subscribe
                    setLoading(false)
                    (getView() as LeaderboardListView).hideLoading()
                    val throwObj = it as? RetrofitException
                    // As in showRanking, a 406 response is not reported.
                    if (throwObj?.errorCode != 406) {
                        val bundle = Bundle().apply {
                            putBoolean("PARAM_TO_CLEAR", clearPrev)
                            putInt("PARAM_COURSE_ID", courseId)
                            putInt("PARAM_CONTENT_ID", attempId)
                        }
                        handleError(throwObj, bundle, "SUBJECTIVE_TEST_LEADERBOARD")
                    }
                })
        )
    }

}

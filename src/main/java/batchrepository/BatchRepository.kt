package batchrepository

import batchlist.BatchListResponse
import io.reactivex.Observable

/** The signed-in user's batches, a page at a time. */
interface BatchRepository {
    fun fetchBatchList(
        offset: Int,
        limit: Int,
        search: String?,
        sort: String?,
        status: Int?,
        type: Int
    ): Observable<BatchListResponse>
}

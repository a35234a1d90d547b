/*
 * Adapts the data manager's batch endpoint to the BatchRepository interface. It attaches the
 * stored access token at call time and wraps each raw response in a BatchListResponse, and it
 * passes null search, sort and status through unchanged.
 */
package co.valmera.app.data.Batch.Repository

import co.valmera.app.data.DataManager
import io.reactivex.Observable
import javax.inject.Inject
import batchlist.BatchListResponse
import batchrepository.BatchRepository

class BatchRepositoryImpl @Inject constructor(
    private val dataManager: DataManager
) : BatchRepository {

    override fun fetchBatchList(
        offset: Int,
        limit: Int,
        search: String?,
        sort: String?,
        status: Int?,
        type: Int
    ): Observable<BatchListResponse> {
        return dataManager.getBatchesNew(
            dataManager.accessToken,
            offset,
            limit,
            search,
            sort,
            status,
            type,
        ).map { response -> BatchListResponse(response) }
    }
}

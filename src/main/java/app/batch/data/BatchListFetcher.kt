/*
 * Passes batch list paging, ordering, sorting and id filters unchanged to BatchRepository and
 * returns its Observable without subscribing or transforming it.
 */
package app.batch.data

import batchrepository.BatchRepository
import io.reactivex.Observable
import javax.inject.Inject

class BatchListFetcher @Inject constructor(private val batchRepository: BatchRepository) {

    fun fetchBatchList(
        page: Int, pageSize: Int, order: String?, sort: String?, id: Int?, identifier: Int
    ): Observable<*> = batchRepository.fetchBatchList(page, pageSize, order, sort, id, identifier)
}

/*
 * Mutable paging state: the next offset, whether more pages remain, and the loaded rows.
 */
package testlist

data class TestListPaginationParams(
    var offset: Int = 0,
    var hasMore: Boolean = false,
    val dataSet: MutableList<TestListUiModel> = mutableListOf()
)

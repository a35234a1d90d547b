/*
 * Resets pagination state in place; null params do nothing, and the defaults give offset 0, no
 * more pages and empty data.
 */
package testlist

fun resetPagination(
    params: TestListPaginationParams?,
    offset: Int = 0,
    hasMore: Boolean = false,
    defDataSet: MutableList<TestListUiModel> = mutableListOf()
) {
    params?.apply {
        this.offset = offset
        this.hasMore = hasMore
        this.dataSet.clear()
        this.dataSet.addAll(defDataSet)
    }
}

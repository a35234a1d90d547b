/*
 * Holds a test list page together with its search query and an updated flag.
 */
package testlist

data class PaginationResponseData(
    var searchQuery: String?,
    var updated: Boolean,
    val testList: List<TestListUiModel>
)

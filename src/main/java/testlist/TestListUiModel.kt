/*
 * Base for list rows; viewType selects the holder in TestListAdapter.
 */
package testlist

abstract class TestListUiModel(val viewType: ItemViewType)

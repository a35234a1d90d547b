/*
 * A list row of the Content view type that wraps one test.
 */
package testlist

import co.valmera.app.data.model.base.TestBaseModel

data class TestListContentModel(
    val data: TestBaseModel
) : TestListUiModel(ItemViewType.Content)

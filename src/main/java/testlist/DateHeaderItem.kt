package testlist

/** A date group's heading row; data is a TestBaseModel.TestDateType ordinal. */
data class DateHeaderItem(val data: Int) : TestListUiModel(ItemViewType.Header)

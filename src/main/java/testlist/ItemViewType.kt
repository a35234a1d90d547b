package testlist

/** The kinds of rows of a test list; order is the RecyclerView view type. */
enum class ItemViewType(val order: Int) {
    Header(0),
    Content(1)
}

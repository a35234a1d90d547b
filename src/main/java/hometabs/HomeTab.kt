package hometabs

/** A bottom tab of the home screen as the screen shows it: its title, the screen it opens and its look. */
data class HomeTab(
    val name: String,
    val screen: String,
    val query: String?,
    val imageUrl: String?,
    val selectedImageUrl: String?,
    val isHighlighted: Boolean?,
    val isNew: Boolean?,
    val showSearchView: Boolean?,
    val hasStoreCards: Boolean?,
    val refTabCategoryId: Int?
)

package co.valmera.app.data.model.wellenia.courseIn

import java.io.Serializable

/** A category or subject the user can choose; isSelected is a YesNoFlag value. */
class CategoryItem(
    var id: Int? = null,
    var name: String? = null,
    var iconUrl: String? = null,
    var coloredIconUrl: String? = null,
    var isSelected: Int? = null
) : Serializable

/** The categories or subjects of a deeplink's group, as the server lists them. */
class CategoryListResponse(var data: ArrayList<CategoryItem>? = null)

/** The server's answer to a saved choice. */
class CategorySelectionResponse(var data: String? = null)

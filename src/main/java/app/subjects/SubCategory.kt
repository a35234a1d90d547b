package app.subjects

import co.valmera.app.data.model.wellenia.courseIn.CategoryItem

/** A subject in the subject sheet: a category item of the chosen category. */
typealias SubCategory = CategoryItem

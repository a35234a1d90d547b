package app.wellenia.base

/** What the category and subject sheets tell the screen that opened them. */
interface CategoryCallback {
    /** The category sheet is done (a category saved, or closed in the home flow). */
    fun onDone()

    /** The subject sheet saved the chosen subjects. */
    fun onSubjectsSaved()
}

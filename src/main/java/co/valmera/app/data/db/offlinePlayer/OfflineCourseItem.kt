/*
 * Holds one course's id, its optional name and the count of its items.
 */
package co.valmera.app.data.db.offlinePlayer

data class OfflineCourseItem(
    val courseItemCount: Int,
    val courseId: Int,
    val courseName: String?
)

package co.valmera.app.data.db.offlinePlayer

/** Content downloaded for offline use. */
interface ContentHelper {

    /** The download status of the content with this id; -1 when it was never saved. */
    fun getContentStatus(id: String): Int

    /** Saves the content, replacing an earlier copy with its id. */
    fun insertContent(contentItem: ContentItem)

    fun removeContent(id: String)
}

package co.valmera.app.data.db.offlinePlayer

import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import co.valmera.app.ValmeraApplication
import com.google.gson.Gson
import javax.inject.Inject

/** Keeps offline content in the app's database, one row per content id. */
class ContentHelperImpl @Inject constructor() : ContentHelper {

    private val database: SQLiteDatabase by lazy {
        object : SQLiteOpenHelper(ValmeraApplication.context, "valmera_v2.db", null, 1) {
            override fun onCreate(db: SQLiteDatabase) {
                db.execSQL("CREATE TABLE IF NOT EXISTS content (id TEXT PRIMARY KEY, status INTEGER NOT NULL, item TEXT NOT NULL)")
            }

            override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {}

            override fun onOpen(db: SQLiteDatabase) {
                onCreate(db)
            }
        }.writableDatabase
    }

    override fun getContentStatus(id: String): Int =
        database.rawQuery("SELECT status FROM content WHERE id = ?", arrayOf(id)).use { cursor ->
            if (cursor.moveToFirst()) cursor.getInt(0) else -1
        }

    override fun insertContent(contentItem: ContentItem) {
        val values = ContentValues().apply {
            put("id", contentItem.id)
            put("status", contentItem.status)
            put("item", Gson().toJson(contentItem))
        }
        database.insertWithOnConflict("content", null, values, SQLiteDatabase.CONFLICT_REPLACE)
    }

    override fun removeContent(id: String) {
        database.delete("content", "id = ?", arrayOf(id))
    }
}

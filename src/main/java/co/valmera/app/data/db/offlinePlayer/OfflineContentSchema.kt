package co.valmera.app.data.db.offlinePlayer

/** The offline content table of the app's database ("valmera_v2.db"), one row per content id. */
object OfflineContentSchema {

    const val DATABASE = "valmera_v2.db"
    const val VERSION = 2
    const val TABLE = "offline_content"

    const val CREATE = """CREATE TABLE IF NOT EXISTS offline_content (
        id TEXT PRIMARY KEY NOT NULL,
        name TEXT, description TEXT,
        status INTEGER NOT NULL,
        type TEXT NOT NULL,
        url TEXT,
        folder_id INTEGER NOT NULL,
        vid_key TEXT,
        duration INTEGER NOT NULL,
        course_name TEXT,
        expiry_date TEXT,
        expiry_notified INTEGER NOT NULL DEFAULT 0,
        is_expired INTEGER NOT NULL DEFAULT 0,
        original_course_id INTEGER, subscriber_id INTEGER, content_hash_id TEXT, original_live_session_id INTEGER,
        host TEXT,
        last_seek INTEGER,
        video_count_available INTEGER NOT NULL DEFAULT -1,
        video_duration_available INTEGER,
        video_max_duration INTEGER, video_max_count INTEGER,
        is_count_restricted INTEGER NOT NULL DEFAULT 0,
        is_duration_restricted INTEGER NOT NULL DEFAULT 0,
        is_encrypted INTEGER,
        is_synced INTEGER NOT NULL DEFAULT -1,
        download_size INTEGER NOT NULL DEFAULT -1,
        last_sync_timestamp TEXT, last_access_timestamp TEXT, created_at TEXT, availability_timestamp TEXT,
        is_pdf_outside INTEGER,
        file_name TEXT,
        num_offline_views INTEGER NOT NULL DEFAULT 0,
        num_offline_duration INTEGER NOT NULL DEFAULT 0,
        expiry_date_course INTEGER NOT NULL DEFAULT 0)"""
}

package co.valmera.app.ui.common.offline.player

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.media3.common.MediaItem
import androidx.media3.common.MimeTypes
import androidx.media3.common.util.UnstableApi
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.ui.PlayerView
import co.valmera.app.data.model.videostore.content.ContentBaseModel
import co.valmera.app.ui.base.BaseActivity

/**
 * Plays a course video from its url (HLS for .m3u8), from the last watched position. Leaving
 * returns RESULT_OK with the extras it was opened with (the sampling flag and duration), so the
 * list can offer the purchase once a free sample has been watched.
 */
@UnstableApi
class OnlineExoPlayerActivity : BaseActivity() {

    private var player: ExoPlayer? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val content = intent.getSerializableExtra(PARAM_CONTENT) as ContentBaseModel
        val playerView = PlayerView(this)
        setContentView(playerView)
        title = content.name
        val url = content.url ?: return
        val item = MediaItem.Builder().setUri(Uri.parse(url))
            .setMimeType(if (url.endsWith(".m3u8")) MimeTypes.APPLICATION_M3U8 else null)
            .build()
        player = ExoPlayer.Builder(this).build().also {
            playerView.player = it
            it.setMediaItem(item, content.lastSeek ?: 0L)
            it.prepare()
            it.playWhenReady = true
        }
        setResult(Activity.RESULT_OK, Intent().putExtras(intent))
    }

    override fun onDestroy() {
        player?.release()
        player = null
        super.onDestroy()
    }

    companion object {
        private const val PARAM_CONTENT = "PARAM_CONTENT"
        private const val PARAM_SOURCE_TYPE = "PARAM_SOURCE_TYPE"
        private const val PARAM_CONTENT_HASH_ID = "PARAM_CONTENT_HASH_ID"

        fun newIntent(context: Context, content: ContentBaseModel, sourceType: Int, contentHashId: String? = null): Intent =
            Intent(context, OnlineExoPlayerActivity::class.java)
                .putExtra(PARAM_CONTENT, content)
                .putExtra(PARAM_SOURCE_TYPE, sourceType)
                .putExtra(PARAM_CONTENT_HASH_ID, contentHashId)
    }
}

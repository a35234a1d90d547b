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
import app.subscriber.SubscriberUpdater
import co.valmera.app.data.model.jwplayer.SubscriberData
import co.valmera.app.data.model.videostore.content.ContentBaseModel
import co.valmera.app.ui.base.BaseActivity
import co.valmera.app.utils.AppConstants
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Plays a course video from its url (HLS for .m3u8), from the last watched position. Leaving
 * returns RESULT_OK with the extras it was opened with (the sampling flag and duration), so the
 * list can offer the purchase once a free sample has been watched. Leaving also reports the view
 * (SubscriberUpdater): the time watched past the start and where it stopped go to the server as the
 * subscriber's activity, and an offline copy's views and watch time left are written down.
 */
@UnstableApi
class OnlineExoPlayerActivity : BaseActivity() {

    private var player: ExoPlayer? = null
    private var startPosition = 0L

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
            startPosition = content.lastSeek ?: 0L
            it.setMediaItem(item, startPosition)
            it.prepare()
            it.playWhenReady = true
        }
        setResult(Activity.RESULT_OK, Intent().putExtras(intent))
    }

    override fun finish() {
        player?.let { reportView(intent.getSerializableExtra(PARAM_CONTENT) as ContentBaseModel, it.currentPosition) }
        super.finish()
    }

    override fun onDestroy() {
        player?.release()
        player = null
        super.onDestroy()
    }

    private fun reportView(content: ContentBaseModel, position: Long) {
        val watched = (position - startPosition).coerceAtLeast(0L) / 1000
        val contentId = content.id.toString()
        val view = SubscriberData(content.courseId, contentId, content.type, AppConstants.ActivityType.VIEW.value,
            intent.getIntExtra(PARAM_SOURCE_TYPE, 0), content.subscriberId, watched, position)
        val updater = SubscriberUpdater(dataManager)
        CoroutineScope(Dispatchers.IO).launch {
            updater.updateContentRecord(contentId, watched, 1, position, 1)
            updater.updateContentRecord(contentId, watched, 1, position, 2)
            updater.updateSubscriber(view, null)
        }
    }

    companion object {
        private const val PARAM_CONTENT = "PARAM_CONTENT"
        private const val PARAM_SOURCE_TYPE = "PARAM_SOURCE_TYPE"
        private const val PARAM_CONTENT_HASH_ID = "PARAM_CONTENT_HASH_ID"

        private const val PARAM_FULLSCREEN = "PARAM_FULLSCREEN"

        /** [from]: where the player was opened (1 course content, 2 the home feed). */
        fun createIntent(
            context: Context, content: ContentBaseModel, from: Int,
            fullscreen: Boolean = false, contentHashId: String? = null
        ): Intent = Intent(context, OnlineExoPlayerActivity::class.java)
            .putExtra(PARAM_CONTENT, content)
            .putExtra(PARAM_SOURCE_TYPE, from)
            .putExtra(PARAM_FULLSCREEN, fullscreen)
            .putExtra(PARAM_CONTENT_HASH_ID, contentHashId)

        fun newIntent(
            context: Context, content: ContentBaseModel, from: Int,
            fullscreen: Boolean = false, contentHashId: String? = null
        ): Intent = createIntent(context, content, from, fullscreen, contentHashId)
    }
}

package co.valmera.app.ui.common.offline.player

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.ui.PlayerView
import co.valmera.app.data.model.videostore.content.ContentBaseModel
import co.valmera.app.utils.PriceFormatter

/**
 * Plays one online video (HLS) over the whole screen, from where the viewer last stopped, and
 * starts it at once.
 */
class OnlineExoPlayerActivity : AppCompatActivity() {

    private var player: ExoPlayer? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val content = intent.getSerializableExtra(EXTRA_CONTENT) as ContentBaseModel?
        val playerView = PlayerView(this)
        setContentView(playerView, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        title = content?.name
        player = ExoPlayer.Builder(this).build().apply {
            setMediaSource(PriceFormatter.getInstance().getHlsMediaSource(this@OnlineExoPlayerActivity, content?.getUrl()))
            prepare()
            seekTo(content?.lastSeek ?: 0L)
            playWhenReady = true
        }
        playerView.player = player
    }

    override fun onDestroy() {
        player?.release()
        player = null
        super.onDestroy()
    }

    companion object {
        const val EXTRA_CONTENT = "content"
        /** Where the player was opened from (1 course content, 2 the home feed). */
        const val EXTRA_FROM = "from"
        const val EXTRA_FULLSCREEN = "fullscreen"
        const val EXTRA_CONTENT_HASH_ID = "contentHashId"

        fun createIntent(
            context: Context, content: ContentBaseModel, from: Int,
            fullscreen: Boolean = false, contentHashId: String? = null
        ): Intent = Intent(context, OnlineExoPlayerActivity::class.java)
            .putExtra(EXTRA_CONTENT, content)
            .putExtra(EXTRA_FROM, from)
            .putExtra(EXTRA_FULLSCREEN, fullscreen)
            .putExtra(EXTRA_CONTENT_HASH_ID, contentHashId)

        fun newIntent(
            context: Context, content: ContentBaseModel, from: Int,
            fullscreen: Boolean = false, contentHashId: String? = null
        ): Intent = createIntent(context, content, from, fullscreen, contentHashId)
    }
}

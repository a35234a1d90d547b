/*
 * Shows a list of streaming video cards in a RecyclerView. Each card gets its own ExoPlayer when
 * it is bound, fed with an HLS source for the item's URL. Binding restores the item's saved
 * lastSeek. A PlayerListener on each player writes the playback position back into the item and
 * records the active player in currentPlayer. A subscription to the application's event bus lets
 * outside code pause the players. Attaching to a RecyclerView subscribes again if needed, and
 * detaching disposes the subscription and releases the players of every view the adapter created.
 */
package app.cards

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.hls.HlsMediaSource
import androidx.media3.ui.PlayerView
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.ItemPlayerControlsBinding
import app.ui.binding.ItemVideoPlayerBinding
import co.valmera.app.ValmeraApplication
import co.valmera.app.data.model.videostore.content.ContentBaseModel
import co.valmera.app.ui.common.offline.player.OnlineExoPlayerActivity
import co.valmera.app.utils.AppConstants.PlayerActionType.PLAYER_ACTION
import co.valmera.app.utils.AppConstants.PlayerActionType.PLAYER_ACTION_PAUSE
import co.valmera.app.utils.AppConstants.PlayerActionType.PLAYER_ACTION_STOP
import co.valmera.app.utils.AppUtils
import co.valmera.app.utils.PriceFormatter
import co.valmera.app.utils.ViewUtils
import extensions.FlagUtils
import events.PlayerActionEvent

class VideoPlayerAdapter(
    private val context: Context,
    private val items: ArrayList<ContentBaseModel>?,
    private val autoPlay: Boolean,
    private val singleItem: Boolean
) : RecyclerView.Adapter<VideoPlayerAdapter.PlayerViewHolder>() {

    private var tag: String? = null
    /**
     * The player treated as active. togglePlayback pauses it before switching to another card, and
     * the listeners set it whenever their player starts playing.
     */
    private var currentPlayer: Player? = null
    private var subscription: io.reactivex.disposables.Disposable? = null

    init {
        subscribeToEvents()
    }

    private val inflater: LayoutInflater = LayoutInflater.from(context)
    /**
     * Every PlayerView made by onCreateViewHolder, kept for the adapter's lifetime so that pause
     * and release also reach players in recycled or offscreen holders.
     */
    private val playerViews = ArrayList<PlayerView>()

    /**
     * Adapter position of the holder bound most recently, compared with event positions in
     * handleEvent.
     */
    private var currentPosition: Int = -1

    /**
     * Set once the first card autoplays, so later binds of position 0 do not start it again.
     */
    private var playbackStarted: Boolean = false

    fun setTag(tag: String?) {
        this.tag = tag
    }


    override fun onBindViewHolder(holder: PlayerViewHolder, position: Int) {
        bindItem(holder, position)
    }

    override fun getItemCount(): Int = items?.size ?: 0

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        // True when there is no subscription or an earlier detach disposed it, so a reattached
        // adapter receives events again without holding two subscriptions.
        if (subscription?.isDisposed != false) subscribeToEvents()
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        // Players are released and unset here, so any holder bound later builds a fresh one in
        // bindModel.
        subscription?.dispose()
        for (playerView in playerViews) {
            playerView.player?.release()
            playerView.player = null
        }
        currentPlayer = null
        super.onDetachedFromRecyclerView(recyclerView)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PlayerViewHolder {
        // Inflated without a parent; the holder's init sets its layout params itself.
        val viewHolder = ItemVideoPlayerBinding.inflate(inflater)
        playerViews.add(viewHolder.playerExo)
        return PlayerViewHolder(viewHolder)
    }

    private fun newPlayerListener(player: ExoPlayer, position: Int): Player.Listener {
        return PlayerListener(player, this, position)
    }

    private fun bindItem(holder: PlayerViewHolder, position: Int) {
        val item = items?.get(position)
        holder.bindModel(item)
    }

    private fun handleEvent(it: Any?) {
        if (it is PlayerActionEvent) {
            val event = it
            when (event.action) {
                PLAYER_ACTION_PAUSE -> {
                    pauseAllPlayers()
                }

                PLAYER_ACTION_STOP -> {
                    stopAllPlayers()
                }

                PLAYER_ACTION -> {
                    val position = event.position ?: -1
                    // A playback report for a different known position pauses all players. For
                    // example, with currentPosition 3, an event for position 1 pauses everything,
                    // while an event for position 3 or -1 does nothing.
                    if (position != -1 && currentPosition != -1 && currentPosition != position && position != -1) {
                        pauseAllPlayers()
                    }
                }
            }
        }
    }

    private fun pauseAllPlayers() {
        for (playerView in playerViews) {
            // Only players that are currently playing are paused.
            if (playerView.player != null && playerView.player?.isPlaying == true)
                playerView.player?.pause()
        }
    }

    private fun stopAllPlayers() {
        for (playerView in playerViews) {
            // Pauses each player without releasing it, so the views keep their players.
            playerView.player?.pause()
        }
    }

    private fun subscribeToEvents() {
        try {
            subscription = io.reactivex.disposables.CompositeDisposable()
            // The cast requires the application to be a ValmeraApplication; any failure is
            // logged and the adapter then simply receives no events.
            subscription = (context.applicationContext as ValmeraApplication).eventBus.toObservable().subscribe {
                handleEvent(it)
            }

        } catch (e: Exception) {
            AppUtils.logException(e)
        }
    }

    inner class PlayerViewHolder(val binding: ItemVideoPlayerBinding) : RecyclerView.ViewHolder(binding.root) {

        private val playerView: PlayerView = binding.playerExo
        private var seekPosition: Long = 0

        init {
            val width = context.resources.displayMetrics.widthPixels
            // Because && binds tighter than ||, a card is full width minus 16dp when the list has
            // exactly one item or singleItem is set. Otherwise it takes 80% of the screen width,
            // for example 864px on a 1080px display.
            if (items != null && items.size == 1 || singleItem == true)
                itemView.layoutParams = RecyclerView.LayoutParams(width - ViewUtils.dpToPx(16f), ViewGroup.LayoutParams.WRAP_CONTENT)
            else
                itemView.layoutParams = RecyclerView.LayoutParams((width * 0.8).toInt(), ViewGroup.LayoutParams.WRAP_CONTENT)

        }

        fun bindModel(item: ContentBaseModel?) {
            currentPosition = bindingAdapterPosition
            val player: Player? = playerView.player
            // Any player left from an earlier bind is released before a new one is built, so a
            // recycled holder never keeps two players.
            if (player == null) {
                seekPosition = item?.lastSeek ?: 0L
            } else {
                seekPosition = item?.lastSeek ?: 0L
                playerView.player?.release()
                playerView.player = null
            }
            playerView.player = ExoPlayer.Builder(binding.root.context).build()
            val mediaSource: HlsMediaSource = PriceFormatter.getInstance().getHlsMediaSource(binding.root.context, item?.getUrl())
            val exoPlayer = playerView.player as ExoPlayer
            exoPlayer.apply {
                setMediaSource(mediaSource)
                prepare()
                // Starting from the saved lastSeek lets a rebound card resume where its listener
                // last recorded the position.
                seekTo(seekPosition)
                removeListener(newPlayerListener(this, bindingAdapterPosition))
                addListener(newPlayerListener(this, bindingAdapterPosition))
            }
            val playerBinding = ItemPlayerControlsBinding.inflate(inflater)
            playerBinding.title.text = item?.name
            // Clearing the overlay first keeps a rebind from stacking a second set of controls.
            playerView.overlayFrameLayout?.apply { removeAllViews(); addView(playerBinding.root) }

            playerBinding.fullScreenButton.setOnClickListener {
                openFullScreen(this@VideoPlayerAdapter, item, this, it)
            }
            playerBinding.playPauseButton.setOnClickListener {
                togglePlayback(exoPlayer, this@VideoPlayerAdapter, this, it)
            }

            // Only position 0 autoplays, and only once per adapter. It becomes currentPlayer, so a
            // later toggle on another card pauses it.
            if (!playbackStarted && autoPlay && bindingAdapterPosition == 0) {
                if (!exoPlayer.isPlaying) {
                    currentPlayer = playerView.player
                    exoPlayer.playWhenReady = true
                    playbackStarted = true
                }
            }
        }

        /**
         * Both branches first make sure currentPlayer refers to a player. While this card plays,
         * both it and the previous current player are paused. Otherwise the previous one is
         * paused, and this card's player becomes current and is set to play. For example, with
         * card A playing and B's button tapped, A gets playWhenReady false and B gets true.
         */
        private fun togglePlayback(exoPlayer: ExoPlayer, adapter: VideoPlayerAdapter, holder: PlayerViewHolder, it: View) {
            if (exoPlayer.isPlaying) {
                if (currentPlayer == null) currentPlayer = holder.playerView.player
                if (currentPlayer != holder.playerView.player) {
                    currentPlayer?.playWhenReady = false
                    currentPlayer = holder.playerView.player
                    currentPlayer?.playWhenReady = false
                } else {
                    currentPlayer?.playWhenReady = false
                }
            } else {
                // The ExoPlayer player has ended playback, so seek to 0
                if (exoPlayer.playbackState == Player.STATE_ENDED) {
                    exoPlayer.seekTo(0)
                }
                if (currentPlayer == null) currentPlayer = holder.playerView.player

                if (currentPlayer != holder.playerView.player) {
                    currentPlayer?.playWhenReady = false
                    currentPlayer = holder.playerView.player
                    currentPlayer?.playWhenReady = true
                } else {
                    currentPlayer?.playWhenReady = true
                }
            }
        }

        /**
         * All players are paused before the full-screen activity opens, and a null item opens
         * nothing. contentHashId is passed only when FlagUtils.isValidId accepts the item's
         * liveSessionId.
         */
        private fun openFullScreen(adapter: VideoPlayerAdapter, item: ContentBaseModel?, holder: PlayerViewHolder, it: View) {
            adapter.pauseAllPlayers()
            item?.let {
                holder.binding.root.context?.let { context ->
                    context.startActivity(
                        OnlineExoPlayerActivity.createIntent(
                            context, item,
                            from = 2,
                            fullscreen = true,
                            contentHashId = if (FlagUtils.isValidId(item.liveSessionId)) (item.contentHashId) else null
                        )
                    )
                }
            }
        }

    }

    /**
     * Tied to one player and to the item position captured at bind time. Each callback marks the
     * player current once it is playing and copies its currentPosition into that item's lastSeek,
     * which the next bindModel seeks to.
     */
    private class PlayerListener(private val player: ExoPlayer, private val adapter: VideoPlayerAdapter, private val position: Int) : Player.Listener {
        override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
            if (playWhenReady && player.isPlaying) {
                adapter.currentPlayer = player
            }
            adapter.items?.get(position)?.lastSeek = player.currentPosition
        }

        override fun onPlayWhenReadyChanged(playWhenReady: Boolean, reason: Int) {
            if (playWhenReady && player.isPlaying) {
                adapter.currentPlayer = player
            }
            adapter.items?.get(position)?.lastSeek = player.currentPosition
        }

        override fun onIsPlayingChanged(isPlaying: Boolean) {
            if (isPlaying) {
                adapter.currentPlayer = player
            }
            adapter.items?.get(position)?.lastSeek = player.currentPosition
        }
    }
}

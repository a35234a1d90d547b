package live.hms.video.sdk

import android.content.Context
import live.hms.video.connection.stats.HMSStatsObserver
import live.hms.video.error.HMSException
import live.hms.video.media.settings.HMSTrackSettings
import live.hms.video.media.tracks.HMSAudioTrack
import live.hms.video.media.tracks.HMSLocalAudioTrack
import live.hms.video.media.tracks.HMSLocalVideoTrack
import live.hms.video.media.tracks.HMSRemoteAudioTrack
import live.hms.video.media.tracks.HMSRemoteVideoTrack
import live.hms.video.media.tracks.HMSTrack
import live.hms.video.media.tracks.HMSVideoTrack
import live.hms.video.sdk.models.HMSConfig
import live.hms.video.sdk.models.HMSHLSConfig
import live.hms.video.sdk.models.HMSHLSStreamingState
import live.hms.video.sdk.models.HMSHLSVariant
import live.hms.video.sdk.models.HMSLocalPeer
import live.hms.video.sdk.models.HMSMessage
import live.hms.video.sdk.models.HMSPeer
import live.hms.video.sdk.models.HMSRemotePeer
import live.hms.video.sdk.models.HMSRemovedFromRoom
import live.hms.video.sdk.models.HMSRoom
import live.hms.video.sdk.models.enums.HMSPeerUpdate
import live.hms.video.sdk.models.enums.HMSRoomUpdate
import live.hms.video.sdk.models.enums.HMSTrackUpdate
import live.hms.video.sdk.models.role.HMSRole
import live.hms.video.sessionstore.HmsSessionStore
import java.util.UUID

/**
 * Stand-in for the 100ms SDK (not served on Maven Central, and its media engine can't run here):
 * rooms live in this process. Joining puts this SDK's peer in the room the auth token names (see
 * HMSConfig) and tells the peers already there; a peer whose role publishes (tutor, studentwebrtc,
 * studenthandraise) gets a camera and a mic track (no media). Messages, role and metadata changes,
 * HLS start/stop, ending and leaving the room reach every peer's listener. Listeners are called on
 * the calling thread.
 */
class HMSSDK private constructor(val context: Context, val trackSettings: HMSTrackSettings?) {

    class Builder(private val context: Context) {
        private var settings: HMSTrackSettings? = null
        fun setTrackSettings(settings: HMSTrackSettings) = apply { this.settings = settings }
        fun build() = HMSSDK(context, settings)
    }

    private class Room(val id: String) {
        val members = mutableListOf<HMSSDK>()
        val store = mutableMapOf<String, Any?>()
        var hls: HMSHLSStreamingState? = null
    }

    private var room: Room? = null
    private var localPeer: HMSLocalPeer? = null
    private var listener: HMSUpdateListener? = null
    private val remotePeers = linkedMapOf<String, HMSRemotePeer>()
    private var statsObserver: HMSStatsObserver? = null

    fun join(config: HMSConfig, listener: HMSUpdateListener) {
        val parts = config.authtoken.split("/")
        val roomId = parts[0]
        val role = HMSRole(parts.getOrNull(1)?.takeIf { it.isNotEmpty() } ?: "student")
        val peer = HMSLocalPeer(UUID.randomUUID().toString(), config.userName, config.metadata.ifEmpty { null }, parts.getOrNull(2), role)
        if (publishes(role)) {
            peer.videoTrack = HMSLocalVideoTrack(UUID.randomUUID().toString(), "regular").also {
                it.settings = trackSettings?.videoSettings ?: it.settings
            }
            peer.audioTrack = HMSLocalAudioTrack(UUID.randomUUID().toString(), "regular")
        }
        val joined = synchronized(rooms) { rooms.getOrPut(roomId) { Room(roomId) } }
        this.room = joined
        this.localPeer = peer
        this.listener = listener
        val others = joined.members.toList()
        joined.members.add(this)
        others.forEach { other -> remotePeers[other.localPeer!!.peerID] = other.localPeer!!.asRemote() }
        listener.onJoin(hmsRoom())
        listener.onSessionStoreAvailable(HmsSessionStore(joined.store))
        peer.videoTrack?.let { listener.onTrackUpdate(HMSTrackUpdate.TRACK_ADDED, it, peer) }
        peer.audioTrack?.let { listener.onTrackUpdate(HMSTrackUpdate.TRACK_ADDED, it, peer) }
        remotePeers.values.forEach { remote -> remote.tracks().forEach { listener.onTrackUpdate(HMSTrackUpdate.TRACK_ADDED, it, remote) } }
        others.forEach { it.peerJoined(peer) }
    }

    private fun HMSPeer.asRemote() = HMSRemotePeer(peerID, name, metadata, customerUserID, hmsRole).also { remote ->
        remote.videoTrack = videoTrack?.let { HMSRemoteVideoTrack(it.trackId, it.source) }
        remote.audioTrack = audioTrack?.let { HMSRemoteAudioTrack(it.trackId, it.source) }
    }

    private fun HMSPeer.tracks(): List<HMSTrack> = listOfNotNull(videoTrack, audioTrack)

    private fun peerJoined(peer: HMSPeer) {
        val remote = peer.asRemote()
        remotePeers[remote.peerID] = remote
        listener?.onPeerUpdate(HMSPeerUpdate.PEER_JOINED, remote)
        remote.tracks().forEach { listener?.onTrackUpdate(HMSTrackUpdate.TRACK_ADDED, it, remote) }
    }

    private fun peerLeft(peerId: String) {
        val remote = remotePeers.remove(peerId) ?: return
        remote.tracks().forEach { listener?.onTrackUpdate(HMSTrackUpdate.TRACK_REMOVED, it, remote) }
        listener?.onPeerUpdate(HMSPeerUpdate.PEER_LEFT, remote)
    }

    private fun hmsRoom(): HMSRoom = HMSRoom(room?.id ?: "", room?.id ?: "").also {
        it.peerList = getPeers()
        it.hlsStreamingState = room?.hls
    }

    private fun others(): List<HMSSDK> = room?.members?.filter { it !== this }.orEmpty()

    fun getLocalPeer(): HMSLocalPeer? = localPeer

    fun getRemotePeers(): List<HMSPeer> = remotePeers.values.toList()

    fun getPeers(): List<HMSPeer> = listOfNotNull<HMSPeer>(localPeer) + remotePeers.values

    fun getRoles(): List<HMSRole> = ROLES.map { HMSRole(it) }

    fun getRoom(): HMSRoom? = room?.let { hmsRoom() }

    fun leave(listener: HMSActionResultListener? = null) {
        val joined = room
        val peer = localPeer
        if (joined == null || peer == null) {
            listener?.onError(HMSException(2003, "NotConnected", "Not in a room", "leave: not in a room"))
            return
        }
        joined.members.remove(this)
        joined.members.forEach { it.peerLeft(peer.peerID) }
        room = null
        localPeer = null
        remotePeers.clear()
        listener?.onSuccess()
    }

    fun endRoom(reason: String, lock: Boolean, listener: HMSActionResultListener) {
        val joined = room ?: return listener.onError(HMSException(2003, "NotConnected", "Not in a room", "endRoom: not in a room"))
        val by = localPeer
        others().forEach { other ->
            other.listener?.onRemovedFromRoom(HMSRemovedFromRoom(reason, by?.let { other.remotePeers[it.peerID] }, true))
            other.room = null
            other.localPeer = null
            other.remotePeers.clear()
        }
        joined.members.clear()
        synchronized(rooms) { rooms.remove(joined.id) }
        room = null
        localPeer = null
        remotePeers.clear()
        listener.onSuccess()
    }

    fun changeRoleOfPeer(peer: HMSPeer, role: HMSRole, force: Boolean, listener: HMSActionResultListener) {
        val target = room?.members?.firstOrNull { it.localPeer?.peerID == peer.peerID }
            ?: return listener.onError(HMSException(3008, "PeerNotFound", "No such peer", "changeRoleOfPeer: ${peer.peerID} is not in the room"))
        target.localPeer?.hmsRole = role
        room?.members?.forEach { member ->
            val seen = if (member === target) member.localPeer else member.remotePeers[peer.peerID]
            seen?.let { it.hmsRole = role; member.listener?.onPeerUpdate(HMSPeerUpdate.ROLE_CHANGED, it) }
        }
        listener.onSuccess()
    }

    fun changeMetadata(metadata: String, listener: HMSActionResultListener) {
        val peer = localPeer ?: return listener.onError(HMSException(2003, "NotConnected", "Not in a room", "changeMetadata: not in a room"))
        peer.metadata = metadata
        listener.onSuccess()
        others().forEach { other ->
            other.remotePeers[peer.peerID]?.let { it.metadata = metadata; other.listener?.onPeerUpdate(HMSPeerUpdate.METADATA_CHANGED, it) }
        }
    }

    fun startHLSStreaming(config: HMSHLSConfig?, listener: HMSActionResultListener) {
        val joined = room ?: return listener.onError(HMSException(2003, "NotConnected", "Not in a room", "startHLSStreaming: not in a room"))
        joined.hls = HMSHLSStreamingState(true, config?.meetingURLVariants.orEmpty().map {
            HMSHLSVariant("http://localhost:8089/hls/${joined.id}/index.m3u8", it.meetingUrl)
        }.ifEmpty { listOf(HMSHLSVariant("http://localhost:8089/hls/${joined.id}/index.m3u8", null)) })
        listener.onSuccess()
        joined.members.toList().forEach { it.listener?.onRoomUpdate(HMSRoomUpdate.HLS_STREAMING_STATE_UPDATED, it.hmsRoom()) }
    }

    fun stopHLSStreaming(config: HMSHLSConfig?, listener: HMSActionResultListener) {
        val joined = room ?: return listener.onError(HMSException(2003, "NotConnected", "Not in a room", "stopHLSStreaming: not in a room"))
        joined.hls = HMSHLSStreamingState(false, emptyList())
        listener.onSuccess()
        joined.members.toList().forEach { it.listener?.onRoomUpdate(HMSRoomUpdate.HLS_STREAMING_STATE_UPDATED, it.hmsRoom()) }
    }

    fun sendBroadcastMessage(message: String, type: String, listener: HMSMessageResultListener) =
        send(message, type, null, listener)

    fun sendGroupMessage(message: String, type: String, roles: List<HMSRole>, listener: HMSMessageResultListener) =
        send(message, type, roles.map { it.name }, listener)

    fun sendDirectMessage(message: String, type: String, peer: HMSPeer, listener: HMSMessageResultListener) {
        val local = localPeer ?: return listener.onError(HMSException(2003, "NotConnected", "Not in a room", "send: not in a room"))
        val target = others().firstOrNull { it.localPeer?.peerID == peer.peerID }
            ?: return listener.onError(HMSException(3008, "PeerNotFound", "No such peer", "sendDirectMessage: ${peer.peerID} is not in the room"))
        listener.onSuccess(HMSMessage(message, type, local))
        target.listener?.onMessageReceived(HMSMessage(message, type, target.remotePeers[local.peerID]))
    }

    private fun send(message: String, type: String, roles: List<String>?, listener: HMSMessageResultListener) {
        val peer = localPeer ?: return listener.onError(HMSException(2003, "NotConnected", "Not in a room", "send: not in a room"))
        listener.onSuccess(HMSMessage(message, type, peer, roles))
        others().filter { roles == null || it.localPeer?.hmsRole?.name in roles }.forEach { other ->
            other.listener?.onMessageReceived(HMSMessage(message, type, other.remotePeers[peer.peerID], roles))
        }
    }

    fun addRtcStatsObserver(observer: HMSStatsObserver) { statsObserver = observer }

    fun removeRtcStatsObserver() { statsObserver = null }

    companion object {
        private val rooms = mutableMapOf<String, Room>()
        private val ROLES = listOf("tutor", "student", "studentwebrtc", "studenthandraise", "popout", "beam")
        private fun publishes(role: HMSRole) = role.name in listOf("tutor", "studentwebrtc", "studenthandraise")
    }
}

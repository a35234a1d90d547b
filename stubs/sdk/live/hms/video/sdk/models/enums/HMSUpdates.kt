package live.hms.video.sdk.models.enums

// Stand-ins for the 100ms SDK's update kinds (the SDK is not served on Maven Central).

enum class HMSPeerUpdate { PEER_JOINED, PEER_LEFT, ROLE_CHANGED, METADATA_CHANGED, NAME_CHANGED, HAND_RAISED_CHANGED }

enum class HMSRoomUpdate { ROOM_PEER_COUNT_UPDATED, HLS_STREAMING_STATE_UPDATED, RECORDING_STATE_UPDATED }

enum class HMSTrackUpdate { TRACK_ADDED, TRACK_REMOVED, TRACK_MUTED, TRACK_UNMUTED }

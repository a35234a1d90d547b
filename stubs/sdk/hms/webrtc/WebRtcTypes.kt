package hms.webrtc

// Stand-ins for the 100ms SDK's WebRTC build (renamed package `hms.webrtc`, not served on Maven
// Central): WebRTC's own classes of the same names.

typealias RTCStats = org.webrtc.RTCStats
typealias RTCStatsReport = org.webrtc.RTCStatsReport
typealias IceCandidate = org.webrtc.IceCandidate
typealias CandidatePairChangeEvent = org.webrtc.CandidatePairChangeEvent
typealias AudioTrack = org.webrtc.AudioTrack

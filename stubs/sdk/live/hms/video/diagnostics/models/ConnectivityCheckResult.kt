package live.hms.video.diagnostics.models

import hms.webrtc.IceCandidate
import live.hms.video.connection.stats.HMSRTCStatsReport
import live.hms.video.error.HMSException

// Stand-in for the 100ms SDK's connectivity check report (the SDK is not served on Maven Central).

class ConnectivityCheckResult {
    var connectivityState: ConnectivityState = ConnectivityState.STARTING
    var testTimestamp: Long = 0
    var isPublishICEConnected = false
    var isSubscribeICEConnected = false
    val errors: List<HMSException> = ArrayList()
    val networkQualityValues = ArrayList<Float>()
    val signallingReport = SignallingReport()
    val mediaServerReport = MediaServerReport()
    val deviceTestReport = DeviceTestReport()

    class SignallingReport {
        var connected = false
        var initConnected = false
        var websocketUrl: String? = null
    }

    class CandidatePair {
        var local: IceCandidate? = null
        var remote: IceCandidate? = null
    }

    class MediaServerReport {
        var stats: HMSRTCStatsReport? = null
        var publishICEConnected = false
        var subcribeICEConnected = false
        var connectionQualityScore = 0f
        val publishIceCandidatesGathered: List<IceCandidate> = ArrayList()
        val subscribeIceCandidatesGathered: List<IceCandidate> = ArrayList()
        val publishICECandidatePairSelected = CandidatePair()
        val subscribeICECandidatePairSelected = CandidatePair()
    }

    class DeviceReport {
        var passed: Boolean? = null
    }

    class DeviceTestReport {
        val videoInputReport = DeviceReport()
        val audioInputReport = DeviceReport()
        val audioOutputReport = DeviceReport()
    }
}

// Stand-in for the mediasoup-style client's RTCUtils (shipped with that client, not with the
// served org.webrtc AAR): builds an RTP encoding from its parameters.
package org.webrtc;

public final class RTCUtils {

    public static final RTCUtils INSTANCE = new RTCUtils();

    private RTCUtils() {
    }

    public RtpParameters.Encoding genRtpEncodingParameters(String rid, boolean active, double bitratePriority,
            int networkPriority, Integer maxBitrateBps, Integer minBitrateBps, Integer maxFramerate,
            Integer numTemporalLayers, Double scaleResolutionDownBy, Long ssrc, boolean adaptiveAudioPacketTime) {
        RtpParameters.Encoding encoding = new RtpParameters.Encoding(rid, active, scaleResolutionDownBy);
        encoding.bitratePriority = bitratePriority;
        encoding.networkPriority = networkPriority;
        encoding.maxBitrateBps = maxBitrateBps;
        encoding.minBitrateBps = minBitrateBps;
        encoding.maxFramerate = maxFramerate;
        encoding.numTemporalLayers = numTemporalLayers;
        encoding.ssrc = ssrc;
        encoding.adaptiveAudioPacketTime = adaptiveAudioPacketTime;
        return encoding;
    }
}

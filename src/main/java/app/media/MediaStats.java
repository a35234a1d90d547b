/*
 * Gathers nineteen statistics and callback interfaces from app.stats into one type, so one object
 * can be passed wherever any of them is expected.
 */
package app.media;

import app.stats.AudioCodecStats;
import app.stats.AudioLevelStats;
import app.stats.BandwidthStats;
import app.stats.CertificateStats;
import app.stats.CodecStats;
import app.stats.FeedbackUpdateCallback;
import app.stats.IceStats;
import app.stats.JitterStats;
import app.stats.PacketStats;
import app.stats.ReceiverStats;
import app.stats.RoundTripStats;
import app.stats.RtpStatsSource;
import app.stats.SenderStats;
import app.stats.SsrcStats;
import app.stats.TrackStats;
import app.stats.TransportStats;
import app.stats.VideoBitrateStats;
import app.stats.VideoCodecStats;
import app.stats.VideoFrameStats;

/**
 * Declares no members of its own; every method an implementor must supply comes from the extended
 * interfaces.
 */
public interface MediaStats extends FeedbackUpdateCallback, RtpStatsSource, SenderStats,
        ReceiverStats, CodecStats, TransportStats, IceStats, CertificateStats,
        AudioLevelStats, AudioCodecStats, VideoCodecStats, VideoBitrateStats,
        VideoFrameStats, PacketStats, JitterStats, RoundTripStats, BandwidthStats,
        SsrcStats, TrackStats {
}

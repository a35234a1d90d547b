package app.meeting;

import app.meeting2.MediaFactory;

import org.webrtc.MediaStreamTrack;
import org.webrtc.VideoSource;

/**
 * A local track the app made in advance (VideoSdk.createCustomAudioTrack / createCustomVideoTrack):
 * the track, the name of its encoder config and the factory that captures it.
 */
public class CustomAudioTrackWrapper {

    /** What a video track keeps when the network is short. */
    public enum DegradationPreference {
        TEXT, DETAIL, MOTION
    }

    private final MediaStreamTrack track;
    private final String config;
    private final MediaFactory mediaFactory;
    private final DegradationPreference optimizationMode;
    private final boolean multiStream;
    private final VideoSource videoSource;
    private final String facingMode;

    public CustomAudioTrackWrapper(MediaStreamTrack track, String config, MediaFactory mediaFactory) {
        this(track, config, mediaFactory, null, false, null, null);
    }

    public CustomAudioTrackWrapper(MediaStreamTrack track, String config, MediaFactory mediaFactory,
            DegradationPreference optimizationMode, boolean multiStream, VideoSource videoSource, String facingMode) {
        this.track = track;
        this.config = config;
        this.mediaFactory = mediaFactory;
        this.optimizationMode = optimizationMode;
        this.multiStream = multiStream;
        this.videoSource = videoSource;
        this.facingMode = facingMode;
    }

    public MediaStreamTrack getTrack() { return track; }

    /** The config name; packet times and presets are looked up by it. */
    public String getId() { return config; }

    public String getConfig() { return config; }

    public String getEncoderConfig() { return config; }

    public MediaFactory getMediaFactory() { return mediaFactory; }

    public MediaFactory getMediaTrack() { return mediaFactory; }

    public MediaFactory getSource() { return mediaFactory; }

    public MediaFactory getCapturer() { return mediaFactory; }

    public MediaFactory getController() { return mediaFactory; }

    public VideoSource getVideoSource() { return videoSource; }

    public String getFacingMode() { return facingMode; }

    public DegradationPreference getOptimizationMode() { return optimizationMode; }

    public boolean isMultiStream() { return multiStream; }

    /** Always true: the app made this track itself. */
    public boolean isCustomTrack() { return true; }
}

package meeting;

import org.webrtc.RendererCommon;
import org.webrtc.SurfaceViewRenderer;
import org.webrtc.VideoTrack;

import app.meeting2.EglContextHolder;

/**
 * Shows one video track in a renderer: the first attach sets the renderer up on the SDK's shared
 * EGL context, attaching another track replaces the shown one, clear stops showing it and release
 * frees the renderer (a later attach sets it up again).
 */
public class VideoViewManager {
    private final SurfaceViewRenderer renderer;
    private VideoTrack track;
    private boolean initialized;

    public VideoViewManager(SurfaceViewRenderer renderer) {
        this.renderer = renderer;
    }

    public void attach(VideoTrack track, RendererCommon.RendererEvents rendererEvents) {
        clear();
        if (!initialized) {
            EglContextHolder.getInstance();
            renderer.init(EglContextHolder.getEglContext(), rendererEvents);
            initialized = true;
        }
        track.addSink(renderer);
        this.track = track;
    }

    public void clear() {
        if (track != null) {
            track.removeSink(renderer);
            track = null;
        }
        if (initialized) renderer.clearImage();
    }

    public void release() {
        clear();
        if (initialized) {
            renderer.release();
            initialized = false;
        }
    }
}

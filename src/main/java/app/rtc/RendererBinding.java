package app.rtc;

import hms.webrtc.SurfaceViewRenderer;

/**
 * Surface renderer and peer track binding.
 */
public interface RendererBinding {
    /**
     * The track is typed as Object, so callers must know and cast to its concrete type.
     */
    Object getTrack();
    void addRenderer(SurfaceViewRenderer renderer);
    void removeRenderer(SurfaceViewRenderer renderer);
}

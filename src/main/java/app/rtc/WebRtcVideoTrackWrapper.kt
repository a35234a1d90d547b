/*
 * Adapts a WebRTC VideoTrack to RendererBinding: attaching or detaching a SurfaceViewRenderer adds
 * or removes it as a sink of the wrapped track.
 */
package app.rtc

import hms.webrtc.SurfaceViewRenderer
import org.webrtc.VideoSink
import org.webrtc.VideoTrack

class WebRtcVideoTrackWrapper(private val videoSdkTrack: VideoTrack) :
    RendererBinding {
    override fun addRenderer(surfaceView: SurfaceViewRenderer) {
        // The renderer is cast to org.webrtc.VideoSink because the track's addSink and removeSink
        // take that type.
        videoSdkTrack.addSink(surfaceView as VideoSink)
    }

    override fun removeRenderer(surfaceView: SurfaceViewRenderer) {
        videoSdkTrack.removeSink(surfaceView as VideoSink)
    }

    override fun getTrack(): VideoTrack {
        return videoSdkTrack
    }

}

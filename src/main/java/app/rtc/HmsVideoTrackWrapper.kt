/*
 * Adapts an HMSVideoTrack to RendererBinding: attaching or detaching a SurfaceViewRenderer adds or
 * removes it as a sink of the wrapped track, and getTrack returns that same track.
 */
package app.rtc

import hms.webrtc.SurfaceViewRenderer
import live.hms.video.media.tracks.HMSVideoTrack

class HmsVideoTrackWrapper(private val hmsVideoTrack: HMSVideoTrack) :
    RendererBinding {
    override fun addRenderer(surfaceView: SurfaceViewRenderer) {
        hmsVideoTrack.addSink(surfaceView)
    }

    override fun removeRenderer(surfaceView: SurfaceViewRenderer) {
        hmsVideoTrack.removeSink(surfaceView)
    }

    override fun getTrack(): HMSVideoTrack {
        return hmsVideoTrack
    }

}

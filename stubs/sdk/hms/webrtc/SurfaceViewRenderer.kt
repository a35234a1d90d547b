package hms.webrtc

import android.content.Context
import android.util.AttributeSet

/**
 * Stand-in for the renderer of the 100ms SDK's WebRTC build (renamed package `hms.webrtc`, not
 * served on Maven Central): WebRTC's own SurfaceViewRenderer, which is a VideoSink.
 */
open class SurfaceViewRenderer @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    org.webrtc.SurfaceViewRenderer(context, attrs)

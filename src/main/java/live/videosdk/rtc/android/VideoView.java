package live.videosdk.rtc.android;

import android.content.Context;
import android.util.AttributeSet;

import org.webrtc.RendererCommon;
import org.webrtc.SurfaceViewRenderer;
import org.webrtc.VideoTrack;

import meeting.VideoViewManager;

/**
 * Renders a WebRTC video track; attaching, clearing and releasing go through videoViewManager.
 */
public class VideoView extends SurfaceViewRenderer {

  public VideoView(Context context) {
    super(context);
  }

  public VideoView(Context context, AttributeSet attributeSet) {
    super(context, attributeSet);
  }

  /**
   * Field initializers run after the super constructor, so the manager does not exist during
   * SurfaceViewRenderer's constructor.
   */
  public final VideoViewManager videoViewManager = new VideoViewManager(this);

  private final VideoViewManager getVideoViewManager() {
    return videoViewManager;
  }

  /**
   * Set the mirror mode for the video view.
   *
   * @param mirror Whether to mirror the video view.
   */
  @Override
  public void setMirror(boolean mirror) {
    super.setMirror(mirror);
  }

  /**
   * Attach the video track to the video view.
   *
   * @param track              The video track.
   * @param rendererEventsImpl The renderer events.
   */
  public final void attachTrack(VideoTrack track, RendererCommon.RendererEvents rendererEventsImpl) {
    // A null track is ignored, leaving whatever was attached before.
    if (track != null) {
      this.getVideoViewManager().attach(track, rendererEventsImpl);
    }
  }

  /**
   * Clear the video content.
   */
  public final void clearVideo() {
    this.getVideoViewManager().clear();
  }

  /**
   * Set the scaling type for the video view.
   *
   * @param scalingType The scaling type.
   */
  @Override
  public void setScalingType(RendererCommon.ScalingType scalingType) {
    super.setScalingType(scalingType);
  }

  /**
   * Release the video renderer.
   */
  public final void releaseRenderer() {
    this.getVideoViewManager().release();
  }
}

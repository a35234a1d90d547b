package app.meeting2;

import android.content.Context;

import org.webrtc.AudioSource;
import org.webrtc.AudioTrack;
import org.webrtc.Camera1Enumerator;
import org.webrtc.Camera2Enumerator;
import org.webrtc.CameraEnumerator;
import org.webrtc.CameraVideoCapturer;
import org.webrtc.DefaultVideoDecoderFactory;
import org.webrtc.DefaultVideoEncoderFactory;
import org.webrtc.EglBase;
import org.webrtc.MediaConstraints;
import org.webrtc.PeerConnectionFactory;
import org.webrtc.SurfaceTextureHelper;
import org.webrtc.VideoSource;
import org.webrtc.VideoTrack;

import app.telemetry.EventCategory;
import app.telemetry.TelemetryHub;

/**
 * Creates the session's local media on WebRTC: the peer connection factory, the microphone track
 * and the camera capturer, source and track; it stops and releases them again. Where the native
 * WebRTC library can't be loaded, no factory is created and no track is made.
 */
public class MediaFactory {

    public static PeerConnectionFactory peerConnectionFactory;
    private static MediaFactory instance;
    private static String cameraFacing = "front";

    private AudioSource audioSource;
    private AudioTrack audioTrack;
    private CameraVideoCapturer capturer;
    private SurfaceTextureHelper textureHelper;
    private VideoSource videoSource;
    private VideoTrack videoTrack;
    private VideoTrack screenTrack;

    public static MediaFactory getInstance() {
        if (instance == null) {
            instance = new MediaFactory();
        }
        return instance;
    }

    /** Forgets the shared factory and instance, so the next session builds new ones. */
    public static void resetShared() {
        if (peerConnectionFactory != null) {
            peerConnectionFactory.dispose();
            peerConnectionFactory = null;
        }
        instance = null;
    }

    public static String getCurrentFacing() {
        return cameraFacing;
    }

    public static void setCameraFacing(String facing) {
        cameraFacing = facing;
    }

    public PeerConnectionFactory createPeerConnectionFactory(Context context) {
        try {
            PeerConnectionFactory.initialize(PeerConnectionFactory.InitializationOptions.builder(context)
                    .createInitializationOptions());
            EglBase.Context eglContext = EglContextHolder.getInstance() != null ? EglContextHolder.getEglContext() : null;
            return PeerConnectionFactory.builder()
                    .setVideoEncoderFactory(new DefaultVideoEncoderFactory(eglContext, true, true))
                    .setVideoDecoderFactory(new DefaultVideoDecoderFactory(eglContext))
                    .createPeerConnectionFactory();
        } catch (UnsatisfiedLinkError | ExceptionInInitializerError | NoClassDefFoundError e) {
            TelemetryHub.logComponent("WebRTC native library not available: " + e.getMessage(), EventCategory.MEDIA);
            return null;
        }
    }

    public void prepareAudio() {
        if (peerConnectionFactory != null && audioSource == null) {
            audioSource = peerConnectionFactory.createAudioSource(new MediaConstraints());
        }
    }

    public void prepareVideo() {
        if (peerConnectionFactory != null && textureHelper == null) {
            textureHelper = SurfaceTextureHelper.create("CaptureThread", EglContextHolder.getEglContext());
        }
    }

    public AudioTrack createAudioTrack(Context context, String id) {
        prepareAudio();
        if (audioSource == null) return null;
        audioTrack = peerConnectionFactory.createAudioTrack(id, audioSource);
        audioTrack.setEnabled(true);
        return audioTrack;
    }

    private CameraVideoCapturer createCapturer(Context context, String facing, String cameraName) {
        CameraEnumerator enumerator = Camera2Enumerator.isSupported(context)
                ? new Camera2Enumerator(context) : new Camera1Enumerator();
        String chosen = null;
        for (String name : enumerator.getDeviceNames()) {
            if (cameraName != null ? name.equals(cameraName)
                    : ("back".equals(facing) ? enumerator.isBackFacing(name) : enumerator.isFrontFacing(name))) {
                chosen = name;
                break;
            }
        }
        if (chosen == null && enumerator.getDeviceNames().length > 0) chosen = enumerator.getDeviceNames()[0];
        return chosen == null ? null : enumerator.createCapturer(chosen, null);
    }

    public VideoSource createVideoSource(Context context, int height, int width, int frameRate, String facing,
            CameraVideoCapturer existing, String cameraName) {
        prepareVideo();
        if (peerConnectionFactory == null) return null;
        capturer = existing != null ? existing : createCapturer(context, facing, cameraName);
        if (capturer == null) return null;
        videoSource = peerConnectionFactory.createVideoSource(capturer.isScreencast());
        capturer.initialize(textureHelper, context, videoSource.getCapturerObserver());
        capturer.startCapture(width, height, frameRate);
        cameraFacing = facing;
        return videoSource;
    }

    public VideoTrack createVideoTrack(Context context, String id, int height, int width, int frameRate, String facing,
            VideoSource source, String cameraName) {
        VideoSource useSource = source != null ? source
                : createVideoSource(context, height, width, frameRate, facing, null, cameraName);
        if (useSource == null) return null;
        videoTrack = peerConnectionFactory.createVideoTrack(id, useSource);
        videoTrack.setEnabled(true);
        return videoTrack;
    }

    public VideoTrack createCameraVideoTrack(Context context, String id, int width, int height, int frameRate,
            String facing, VideoSource source, String cameraName) {
        return createVideoTrack(context, id, height, width, frameRate, facing, source, cameraName);
    }

    public void switchCamera(CameraVideoCapturer.CameraSwitchHandler handler, String cameraName) {
        if (capturer == null) {
            handler.onCameraSwitchError("No camera is capturing");
            return;
        }
        capturer.switchCamera(handler, cameraName);
    }

    public void stopVideo() {
        if (capturer != null) {
            try {
                capturer.stopCapture();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    public void stopAudio() {
        if (audioTrack != null) audioTrack.setEnabled(false);
    }

    public void stopScreen() {
        if (screenTrack != null) screenTrack.setEnabled(false);
    }

    public void releaseVideo() {
        stopVideo();
        if (capturer != null) {
            capturer.dispose();
            capturer = null;
        }
        if (videoSource != null) {
            videoSource.dispose();
            videoSource = null;
        }
    }

    public void releaseVideoTrack() {
        if (videoTrack != null) {
            videoTrack.dispose();
            videoTrack = null;
        }
        releaseVideo();
    }

    public void releaseAudio() {
        if (audioSource != null) {
            audioSource.dispose();
            audioSource = null;
        }
        audioTrack = null;
    }

    /** Releases whatever this factory captured. */
    public void release() {
        releaseAudio();
        releaseVideo();
    }

    public void disposeScreenShareTrack() {
        if (screenTrack != null) {
            screenTrack.dispose();
            screenTrack = null;
        }
    }

    public void dispose() {
        releaseAudio();
        releaseVideoTrack();
        disposeScreenShareTrack();
        if (textureHelper != null) {
            textureHelper.dispose();
            textureHelper = null;
        }
    }
}

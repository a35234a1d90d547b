package app.events;

/** Answer to a host's request to turn the camera on. */
public abstract class WebcamRequestListener {
}

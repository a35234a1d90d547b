package app.events;

/** Answer to a host's request to turn the microphone on. */
public abstract class MicRequestListener {
}

package app.events;

/** Answer to a request to relay media to another meeting. */
public abstract class RelayRequestListener {
}

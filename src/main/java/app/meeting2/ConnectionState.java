/*
 * Names five meeting connection states, from connecting through reconnecting to failed.
 */
package app.meeting2;

public enum ConnectionState {
    CONNECTING,
    CONNECTED,
    RECONNECTING,
    DISCONNECTED,
    FAILED,
}

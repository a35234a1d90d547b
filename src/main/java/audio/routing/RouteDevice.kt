package audio.routing

/** An audio output route; NONE when no route is applied. */
enum class RouteDevice {
    SPEAKER_PHONE, EARPIECE, WIRED_HEADSET, BLUETOOTH, NONE
}

/*
 * Reports whether a track was added and needs a sink; wrappedTrack defaults to null.
 */
package app.rtc

data class TrackUpdateState (val isAdded: Boolean, val isRequireSink: Boolean, val wrappedTrack: MediaTrack? = null)

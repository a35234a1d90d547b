/*
 * Pairs a Stream with a Boolean isEnabled flag.
 */
package co.valmera.app.ui.antmedia.ui.session.rtc.models

import app.meeting.Stream

data class RTCStreamUpdate(val stream: Stream, val isEnabled: Boolean)

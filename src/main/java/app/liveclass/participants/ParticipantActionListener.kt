package app.liveclass.participants

import co.valmera.app.data.model.antmedia.RoomParticipants

/** The people list's hand-raise answers, carried out by its host (the people panel). */
interface ParticipantActionListener {
    /** A raised hand is turned down, or an accepted student stops speaking. */
    fun onRoleChangeRequested(participant: RoomParticipants, isVideoOnly: Boolean, onRoleChangeResult: (Boolean) -> Unit)

    /** A raised hand is accepted: the student may speak. */
    fun onRoleChangeApplied(participant: RoomParticipants, isVideoOnly: Boolean, onRoleChangeResult: (Boolean) -> Unit)
}

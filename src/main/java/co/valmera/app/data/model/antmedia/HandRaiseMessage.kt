package co.valmera.app.data.model.antmedia

/** A hand-raise reply sent to one student's peer (message: HR_REQ_REJ...; userId: the student's user id). */
data class HandRaiseMessage(val message: String?, val userId: String?)

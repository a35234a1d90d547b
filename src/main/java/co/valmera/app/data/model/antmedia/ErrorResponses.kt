package co.valmera.app.data.model.antmedia

/** A failed live-class call: the server's message and a code. */
data class ErrorResponses(val message: String, val code: Int)

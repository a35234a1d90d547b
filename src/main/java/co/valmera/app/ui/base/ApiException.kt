package co.valmera.app.ui.base

import co.valmera.app.data.network.retrofit.RetrofitException

/** A failure handed to a screen: the server's message when it sent one. */
class ApiException(val error: Throwable?) : Exception(
    (error as? RetrofitException)?.errorMessage ?: error?.message, error
) {
    /** The HTTP status code of a server error; -1 otherwise. */
    val errorCode: Int
        get() = (error as? RetrofitException)?.errorCode ?: -1

    /** The server's error reply (its status code and message); null when none came. */
    fun getErrorResponse(): ErrorResponse? =
        (error as? RetrofitException)?.takeIf { it.response != null }?.let { ErrorResponse(it.errorCode, it.errorMessage) }

    class ErrorResponse(private val errorCode: Int, private val errorMessage: String?) {
        fun getErrorCode(): Int = errorCode
        fun getErrorMessage(): String? = errorMessage
    }
}

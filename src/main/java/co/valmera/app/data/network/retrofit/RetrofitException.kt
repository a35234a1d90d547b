package co.valmera.app.data.network.retrofit

import com.google.gson.JsonParser
import retrofit2.Response
import retrofit2.Retrofit
import java.io.IOException

/** A failed REST call: the server's error (HTTP), a network failure, or an unexpected one. */
class RetrofitException(
    message: String?,
    /** The request URL. */
    val url: String?,
    /** The response of an HTTP error; null for the other kinds. */
    val response: Response<*>?,
    val kind: Kind,
    exception: Throwable?,
    val retrofit: Retrofit?
) : RuntimeException(message, exception) {

    enum class Kind { NETWORK, HTTP, UNEXPECTED }

    /** The HTTP status code; -1 when the call got no response. */
    val errorCode: Int
        get() = response?.code() ?: -1

    /** The message the server put in its error body ("message" or "error"), else this one's. */
    val errorMessage: String?
        get() = serverMessage ?: message

    private val serverMessage: String? by lazy {
        val json = errorJsonObject ?: return@lazy null
        listOf("message", "error").firstNotNullOfOrNull { key ->
            json.get(key)?.takeIf { it.isJsonPrimitive }?.asString
        }
    }

    /** The server's error body as JSON (read once); null when there is none or it isn't an object. */
    val errorJsonObject: com.google.gson.JsonObject? by lazy {
        try {
            val body = response?.errorBody()?.string() ?: return@lazy null
            JsonParser.parseString(body).asJsonObject
        } catch (e: Exception) {
            null
        }
    }

    /** The server answers 401 when the access token has expired. */
    fun isTokenExpired(): Boolean = kind == Kind.HTTP && errorCode == 401

    companion object {
        @JvmStatic
        fun httpError(url: String?, response: Response<*>, retrofit: Retrofit?): RetrofitException =
            RetrofitException("${response.code()} ${response.message()}", url, response, Kind.HTTP, null, retrofit)

        @JvmStatic
        fun networkError(exception: IOException): RetrofitException =
            RetrofitException(exception.message, null, null, Kind.NETWORK, exception, null)

        @JvmStatic
        fun unexpectedError(exception: Throwable): RetrofitException =
            RetrofitException(exception.message, null, null, Kind.UNEXPECTED, exception, null)
    }
}

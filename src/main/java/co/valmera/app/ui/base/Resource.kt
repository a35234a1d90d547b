package co.valmera.app.ui.base

/** A value that a screen observes while it loads, with its status and, on failure, the error. */
data class Resource<out T>(val status: ResourceStatus, val data: T?, val exception: Throwable?) {

    companion object {
        @JvmStatic
        fun <T> success(data: T?): Resource<T> = Resource(ResourceStatus.SUCCESS, data, null)

        @JvmStatic
        fun <T> error(exception: Throwable?): Resource<T> = Resource(ResourceStatus.ERROR, null, exception)

        @JvmStatic
        fun <T> apiError(exception: ApiException): Resource<T> = Resource(ResourceStatus.ERROR, null, exception)

        @JvmStatic
        fun <T> loading(): Resource<T> = Resource(ResourceStatus.LOADING, null, null)
    }

    /** The failure, under the name the screens read it by. */
    val error: Throwable?
        get() = exception
}

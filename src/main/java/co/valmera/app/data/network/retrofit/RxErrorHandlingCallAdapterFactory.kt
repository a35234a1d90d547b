package co.valmera.app.data.network.retrofit

import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.Single
import retrofit2.Call
import retrofit2.CallAdapter
import retrofit2.HttpException
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import java.io.IOException
import java.lang.reflect.Type

/** RxJava 2 calls whose errors arrive as RetrofitException. */
class RxErrorHandlingCallAdapterFactory private constructor() : CallAdapter.Factory() {

    private val original = RxJava2CallAdapterFactory.create()

    override fun get(returnType: Type, annotations: Array<Annotation>, retrofit: Retrofit): CallAdapter<*, *>? {
        @Suppress("UNCHECKED_CAST")
        val wrapped = original.get(returnType, annotations, retrofit) as CallAdapter<Any, Any>? ?: return null
        return RxCallAdapterWrapper(retrofit, wrapped)
    }

    private class RxCallAdapterWrapper(
        private val retrofit: Retrofit,
        private val wrapped: CallAdapter<Any, Any>
    ) : CallAdapter<Any, Any> {

        override fun responseType(): Type = wrapped.responseType()

        override fun adapt(call: Call<Any>): Any = when (val result = wrapped.adapt(call)) {
            is Observable<*> -> result.onErrorResumeNext { e: Throwable -> Observable.error(convert(e)) }
            is Single<*> -> result.onErrorResumeNext { e: Throwable -> Single.error(convert(e)) }
            is Maybe<*> -> result.onErrorResumeNext { e: Throwable -> Maybe.error(convert(e)) }
            is Flowable<*> -> result.onErrorResumeNext { e: Throwable -> Flowable.error(convert(e)) }
            is Completable -> result.onErrorResumeNext { e: Throwable -> Completable.error(convert(e)) }
            else -> result
        }

        private fun convert(throwable: Throwable): RetrofitException = when (throwable) {
            is RetrofitException -> throwable
            is HttpException -> {
                val response = throwable.response()!!
                RetrofitException.httpError(response.raw().request().url().toString(), response, retrofit)
            }
            is IOException -> RetrofitException.networkError(throwable)
            else -> RetrofitException.unexpectedError(throwable)
        }
    }

    companion object {
        @JvmStatic
        fun create(): CallAdapter.Factory = RxErrorHandlingCallAdapterFactory()
    }
}

package co.valmera.app.utils

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

/** The app-wide event bus: any object sent reaches every current subscriber. */
class RxBus {
    private val bus = PublishSubject.create<Any>()

    fun send(event: Any) = bus.onNext(event)

    fun toObservable(): Observable<Any> = bus

    fun post(event: Any) = send(event)
}

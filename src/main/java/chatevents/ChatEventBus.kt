package chatevents

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

/** The live chat managers' event bus: each posted event goes to every current subscriber. */
class ChatEventBus {
    private val subject = PublishSubject.create<Any>().toSerialized()

    fun post(event: Any) {
        subject.onNext(event)
    }

    fun toObservable(): Observable<Any> = subject
}

// Stand-in for rxlifecycle-android-lifecycle-kotlin's bindToLifecycle (the served one is typed on the pre-AndroidX
// LifecycleOwner), built on the served rxlifecycle core with androidx Lifecycle events: a stream bound at an event
// ends at the opposite one (CREATE-DESTROY, START-STOP, RESUME-PAUSE; PAUSE ends at STOP, STOP at DESTROY); bound
// after DESTROY it ends with OutsideLifecycleException.
package com.trello.rxlifecycle2.android.lifecycle.kotlin

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.trello.rxlifecycle2.LifecycleTransformer
import com.trello.rxlifecycle2.OutsideLifecycleException
import com.trello.rxlifecycle2.RxLifecycle
import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.functions.Function
import io.reactivex.subjects.BehaviorSubject

private val correspondingEvent = Function<Lifecycle.Event, Lifecycle.Event> { event ->
    when (event) {
        Lifecycle.Event.ON_CREATE -> Lifecycle.Event.ON_DESTROY
        Lifecycle.Event.ON_START -> Lifecycle.Event.ON_STOP
        Lifecycle.Event.ON_RESUME -> Lifecycle.Event.ON_PAUSE
        Lifecycle.Event.ON_PAUSE -> Lifecycle.Event.ON_STOP
        Lifecycle.Event.ON_STOP -> Lifecycle.Event.ON_DESTROY
        Lifecycle.Event.ON_DESTROY -> throw OutsideLifecycleException("Cannot bind to lifecycle after it is destroyed.")
        else -> throw UnsupportedOperationException("Binding to $event not yet implemented")
    }
}

private fun <T> transformer(owner: LifecycleOwner): LifecycleTransformer<T> {
    val events = BehaviorSubject.create<Lifecycle.Event>()
    val observer = object : LifecycleEventObserver {
        override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
            events.onNext(event)
            if (event == Lifecycle.Event.ON_DESTROY) source.lifecycle.removeObserver(this)
        }
    }
    // the library's lifecycle took observers on any thread (a stream may be bound on a worker thread); androidx's only on the main one
    if (Looper.myLooper() == Looper.getMainLooper()) owner.lifecycle.addObserver(observer)
    else Handler(Looper.getMainLooper()).post { owner.lifecycle.addObserver(observer) }
    return RxLifecycle.bind(events, correspondingEvent)
}

fun <T> Observable<T>.bindToLifecycle(owner: LifecycleOwner): Observable<T> = compose(transformer<T>(owner))

fun <T> Flowable<T>.bindToLifecycle(owner: LifecycleOwner): Flowable<T> = compose(transformer<T>(owner))

fun <T> Single<T>.bindToLifecycle(owner: LifecycleOwner): Single<T> = compose(transformer<T>(owner))

fun <T> Maybe<T>.bindToLifecycle(owner: LifecycleOwner): Maybe<T> = compose(transformer<T>(owner))

fun Completable.bindToLifecycle(owner: LifecycleOwner): Completable = compose(transformer<Any>(owner))

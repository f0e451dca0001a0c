package com.orange.liveboxlib.domain.usecase

import com.vicpinm.autosubscription.UnsubscribeListener

import io.reactivex.Flowable
import io.reactivex.Scheduler
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import io.reactivex.subscribers.DisposableSubscriber

/*
    An use case is an operation performed by the system being represented.
    An use case operation is the behavior of the entire use case without regard to any details.
*/
abstract class UseCase<T> : UnsubscribeListener {

    private var inProgress: Boolean = false
    //Optional (can be null)
    private var onError: ((throwable: Throwable) -> Unit)? = null
    //Optional (can be null)
    private var onNext: ((data: T?) -> Unit)? = null
    //Optional (can be null)
    private var onComplete: (() -> Unit)? = null
    //Optional (can be null)
    private var finally_:  (() -> Unit)? = null

    private var subscriber: DisposableSubscriber<T>? = null

    open fun getSubscriptionThread(): Scheduler = Schedulers.io()

    //Lets the closure set the callbacks, then subscribes to the use case
    fun execute(closure: (usecase: UseCase<T>) -> Unit) {
        // Disposes the previous run so its observer cannot call the callbacks set below.
        if (subscriber != null) unsubscribe()

        closure.invoke(this)

        Flowable.defer {
            // Set when the deferred work starts on getSubscriptionThread(), not when execute is
            // called.
            inProgress = true
            buildUseCase() }.
                subscribeOn(getSubscriptionThread()).
                observeOn(AndroidSchedulers.mainThread()).
                doOnError { it.printStackTrace() }.
                subscribe(getSubscriber())
    }


    // * Getters and Setters

    //Add callback
    fun onNext(closure: (data: T?) -> Unit) {
        onNext = closure
    }

    //Add callback
    fun onError(closure: (throwable: Throwable) -> Unit) {
        onError = closure
    }

    //Add callback
    fun onComplete(closure: () -> Unit) {
        onComplete = closure
    }

    fun finally_(closure: () -> Unit) {
        finally_ = closure
    }

    // * Internal stuff

    //This is the part that each UseCase needs to implement
    abstract fun buildUseCase(): Flowable<T>

    private fun getSubscriber(): DisposableSubscriber<T> {
        if (subscriber != null && subscriber!!.isDisposed)
            subscriber = null

        if (subscriber == null) {
            subscriber = object : DisposableSubscriber<T>() {
                override fun onComplete() {
                    onComplete?.let { it() }
                    finally_?.let { it() }
                    // Cleared after the callbacks, so they still see isInProgress() as true.
                    inProgress = false
                }

                override fun onError(e: Throwable) {
                    onError?.let { it(e) }
                    finally_?.let { it() }
                    inProgress = false
                }

                // finally_ runs and inProgress clears after every item, so a Flowable of three
                // items runs finally_ three times, then once more on completion.
                override fun onNext(data: T) {
                    onNext?.let{ it(data) }
                    finally_?.let { it() }
                    inProgress = false
                }
            }
        }

        return subscriber!!
    }

    /**
     * Private here: a run stops only through onUnsubscribe or the next execute.
     */
    private fun unsubscribe() {
        try {
            subscriber?.dispose()
            // Reset only if dispose returns normally; an Exception leaves inProgress as it was.
            inProgress = false
        } catch (e: Exception) {
            e.printStackTrace()
        }
        subscriber = null
    }

    override fun onUnsubscribe() {
        unsubscribe()
    }

    fun isInProgress() = inProgress

}

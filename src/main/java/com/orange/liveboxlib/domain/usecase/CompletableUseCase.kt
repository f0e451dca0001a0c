package com.orange.liveboxlib.domain.usecase

import com.vicpinm.autosubscription.UnsubscribeListener

import io.reactivex.Completable
import io.reactivex.Scheduler
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.observers.DisposableCompletableObserver
import io.reactivex.schedulers.Schedulers

/*
    An use case is an operation performed by the system being represented.
    An use case operation is the behavior of the entire use case without regard to any details.
*/
abstract class CompletableUseCase: UnsubscribeListener {

    //Optional (can be null)
    private var onError: ((throwable: Throwable) -> Unit)? = null
    //Optional (can be null)
    private var onComplete: (() -> Unit)? = null
    //Optional (can be null)
    private var finally_:  (() -> Unit)? = null

    private var subscriber: DisposableCompletableObserver? = null

    open fun getSubscriptionThread(): Scheduler = Schedulers.io()

    //Lets the closure set the callbacks, then subscribes to the use case
    fun execute(closure: (usecase: CompletableUseCase) -> Unit) {
        // Disposes the previous run first; its observer reads these same callback fields and would
        // otherwise report to the new ones.
        if (subscriber != null) unsubscribe()

        // Callbacks left unset here keep the values from an earlier execute.
        closure.invoke(this)

        // defer runs buildUseCase at subscription, on getSubscriptionThread(), not on the caller's
        // thread; callbacks arrive on the Android main thread.
        Completable.defer { this.buildUseCase() }.
                subscribeOn(getSubscriptionThread()).
                observeOn(AndroidSchedulers.mainThread()).
                doOnError { it.printStackTrace() }.
                subscribe(getSubscriber())
    }


    // * Getters and Setters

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
    abstract fun buildUseCase(): Completable

    private fun getSubscriber(): DisposableCompletableObserver {
        if (subscriber != null && subscriber!!.isDisposed)
            subscriber = null

        if (subscriber == null) {
            subscriber = object : DisposableCompletableObserver() {
                override fun onComplete() {
                    onComplete?.let { it() }
                    // finally_ runs last, and is skipped if onComplete throws.
                    finally_?.let { it() }
                }

                override fun onError(e: Throwable) {
                    onError?.let { it(e) }
                    finally_?.let { it() }
                }
            }
        }

        return subscriber!!
    }

    fun unsubscribe() {
        try {
            // An Exception from dispose is only printed, so the reference is still cleared.
            subscriber?.dispose()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        subscriber = null
    }

    override fun onUnsubscribe() {
        unsubscribe()
    }
}

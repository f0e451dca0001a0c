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
abstract class VoidUseCase: UnsubscribeListener {

    //Optional (can be null)
    private var onError: ((throwable: Throwable) -> Unit)? = null
    //Optional (can be null)
    private var onComplete: (() -> Unit)? = null
    //Optional (can be null)
    private var finally_:  (() -> Unit)? = null

    private var subscriber: DisposableCompletableObserver? = null

    open fun getSubscriptionThread(): Scheduler = Schedulers.io()

    //This is the part that each UseCase needs to implement
    abstract fun buildUseCase()

    //Lets the closure set the callbacks, then subscribes to the use case
    fun execute(closure: (usecase: VoidUseCase) -> Unit) {
        // Disposes the previous run so its observer cannot call the callbacks set below.
        if (subscriber != null) unsubscribe()

        closure.invoke(this)

        // defer builds the Completable at subscription, so buildUseCase runs on
        // getSubscriptionThread() and callbacks on the Android main thread.
        Completable.defer { this.createCompletable() }.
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

    //Wraps buildUseCase so that it completes, or emits the exception it throws
    private fun createCompletable(): Completable = Completable.create { emitter ->
        try {
            // buildUseCase is synchronous: completion is signalled only after it returns.
            buildUseCase()
            emitter.onComplete()
        } catch (e: Exception) {
            e.printStackTrace()
            emitter.onError(e)
        }
    }

    private fun getSubscriber(): DisposableCompletableObserver {
        if (subscriber != null && subscriber!!.isDisposed)
            subscriber = null

        if (subscriber == null) {
            subscriber = object : DisposableCompletableObserver() {
                override fun onComplete() {
                    onComplete?.let{ it() }
                    // finally_ runs last and is skipped if onComplete throws.
                    finally_?.let { it() }
                }

                override fun onError(e: Throwable) {
                    onError?.let{ it(e) }
                    finally_?.let { it() }
                }
            }
        }

        return subscriber!!
    }

    fun unsubscribe() {
        try {
            subscriber?.dispose()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Cleared even if dispose threw, so the next execute starts a fresh observer.
        subscriber = null
    }

    override fun onUnsubscribe() {
        unsubscribe()
    }
}

package com.orange.liveboxlib.domain.usecase

import com.vicpinm.autosubscription.UnsubscribeListener

import io.reactivex.Scheduler
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.observers.DisposableSingleObserver
import io.reactivex.schedulers.Schedulers

/*
    An use case is an operation performed by the system being represented.
    An use case operation is the behavior of the entire use case without regard to any details.
*/
abstract class SingleThreadUseCase<T : Any> : UnsubscribeListener {

    /**
     * True from the start of buildUseCase until onSuccess or onError.
     */
    private var inProgress: Boolean = false
    //Optional (can be null)
    private var onError: ((throwable: Throwable) -> Unit)? = null
    //Optional (can be null)
    private var onComplete: ((data: T) -> Unit)? = null
    //Optional (can be null)
    private var finally_: (() -> Unit)? = null

    private var subscriber: DisposableSingleObserver<T>? = null

    open fun getSubscriptionThread(): Scheduler = Schedulers.io()

    /**
     * Schedulers.single() is one shared thread, so runs of every use case on the default queue up
     * behind each other.
     */
    open fun getSingleThread(): Scheduler = Schedulers.single()

    //Lets the closure set the callbacks, then subscribes to the use case
    fun execute(closure: (usecase: SingleThreadUseCase<T>) -> Unit) {
        // Disposes the previous run first; its observer reads these same callback fields and would
        // otherwise report to the new ones.
        if (subscriber != null) unsubscribe()

        closure.invoke(this)

        Single.defer {
            // Set inside defer, so it turns true only once work starts on the single thread, not
            // when execute is called.
            inProgress = true
            buildUseCase()
        }.
                subscribeOn(getSingleThread()).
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
    fun onComplete(closure: (data: T) -> Unit) {
        onComplete = closure
    }

    fun finally_(closure: () -> Unit) {
        finally_ = closure
    }

    // * Internal stuff

    //This is the part that each UseCase needs to implement
    abstract fun buildUseCase(): Single<T>

    private fun getSubscriber(): DisposableSingleObserver<T> {
        if (subscriber != null && subscriber!!.isDisposed)
            subscriber = null

        if (subscriber == null) {
            subscriber = object : DisposableSingleObserver<T>() {
                override fun onError(e: Throwable) {
                    // Cleared before the callbacks run, so they already see isInProgress() as
                    // false.
                    inProgress = false
                    onError?.let { it(e) }
                    finally_?.let { it() }
                }

                override fun onSuccess(data: T) {
                    inProgress = false
                    onComplete?.let { it(data) }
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
        subscriber = null
    }

    override fun onUnsubscribe() {
        unsubscribe()
    }

    fun isInProgress() = inProgress
}

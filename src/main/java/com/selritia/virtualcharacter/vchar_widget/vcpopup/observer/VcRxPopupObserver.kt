/*
 * Wraps an RxJava Observer and binds it to an optional Android lifecycle. On subscribe, it stores
 * the Disposable, posts its own registration as a lifecycle observer to the main thread, and calls
 * onBefore. Each emitted value goes to onSuccess. Completion calls onCompleted and an error calls
 * onFail, and both then call onDestroy. The lifecycle's ON_DESTROY event also calls onDestroy,
 * which disposes an active subscription and posts the observer's removal.
 */
package com.selritia.virtualcharacter.vchar_widget.vcpopup.observer

import android.os.Handler
import android.os.Looper

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

abstract class VcRxPopupObserver<T>(private var lifecycleOwner: LifecycleOwner? = null) : Observer<T>,
    LifecycleObserver {
    private var disposable: Disposable? = null
    private var handler: Handler? = Handler(Looper.getMainLooper())

    override fun onNext(value: T) {
        onSuccess(value)
    }

    override fun onSubscribe(disposable: Disposable) {
        // 在主线程中注册生命周期观察者
        handler?.post {
            lifecycleOwner?.lifecycle?.addObserver(this)
        }
        this.disposable = disposable
        onBefore()
    }

    override fun onComplete() {
        onCompleted()
        onDestroy()
    }

    override fun onError(e: Throwable) {
        onFail(e)
        onDestroy()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        if (disposable != null && !disposable!!.isDisposed) {
            disposable?.dispose()
        }
        // The owner is captured before the field is cleared below, so the posted removal still
        // reaches it.
        val owner = lifecycleOwner
        handler?.post {
            owner?.lifecycle?.removeObserver(this)
        }
        lifecycleOwner = null
        handler = null
    }

    open fun onBefore() {}

    open fun onCompleted() {}

    protected abstract fun onFail(error: Throwable)

    protected abstract fun onSuccess(bean: T)
}

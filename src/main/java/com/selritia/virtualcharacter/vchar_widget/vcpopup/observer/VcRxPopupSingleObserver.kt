/*
 * Wraps an RxJava SingleObserver and binds it to an optional Android lifecycle. On subscribe, it
 * keeps the Disposable, posts its registration as a lifecycle observer to the main thread, and
 * calls onBefore. The single result goes to onSucceed and an error goes to onFail, and each is
 * followed by onDestroy. onDestroy also runs on the lifecycle's ON_DESTROY event, disposing an
 * active subscription and posting the observer's removal.
 */
package com.selritia.virtualcharacter.vchar_widget.vcpopup.observer

import android.os.Handler
import android.os.Looper

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent

import io.reactivex.SingleObserver
import io.reactivex.disposables.Disposable

abstract class VcRxPopupSingleObserver<T>(private var lifecycleOwner: LifecycleOwner? = null) : SingleObserver<T>,
    LifecycleObserver {
    private var disposable: Disposable? = null
    private var handler: Handler? = Handler(Looper.getMainLooper())

    override fun onSuccess(t: T) {
        onSucceed(t)
        onDestroy()
    }

    override fun onSubscribe(disposable: Disposable) {
        // 在主线程中注册生命周期观察者
        handler?.post {
            lifecycleOwner?.lifecycle?.addObserver(this)
        }
        this.disposable = disposable
        onBefore()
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
        val owner = lifecycleOwner
        handler?.post {
            owner?.lifecycle?.removeObserver(this)
        }
        lifecycleOwner = null
        handler = null
    }

    open fun onBefore() {}

    protected abstract fun onFail(error: Throwable)

    protected abstract fun onSucceed(bean: T)
}

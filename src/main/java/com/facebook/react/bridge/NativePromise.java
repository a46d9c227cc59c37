/*
 * A minimal promise: each NativePromise holds a state, a value and a queue of handlers. then()
 * registers a handler that pairs up to two weakly held callbacks with a new promise chained behind
 * this one. handle() queues handlers while the promise is pending and runs them at once after it
 * settles; resolve and reject settle only once, and then finale replays the queue. A callback's
 * return value fulfills the chained promise, anything it throws rejects it, and a missing callback
 * passes the outcome straight through.
 */
package com.facebook.react.bridge;

import android.util.Log;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class NativePromise {
    /**
     * mState starts at STATE_PENDING, which is 0 and so the int default, and changes only once, to
     * FULFILLED or REJECTED.
     */
    private static final int STATE_PENDING = 0;
    private static final int STATE_FULFILLED = 1;
    private static final int STATE_REJECTED = 2;
    private static final String TAG = "NativePromise";

    private static class Handler {
        /**
         * Held weakly: once a callback has been collected, handleResolve returns without settling
         * mPromise, which then stays pending.
         */
        WeakReference<Callback> mOnFulfilled;
        WeakReference<Callback> mOnRejected;
        NativePromise mPromise;

        Handler(Callback onFulfilled, Callback onRejected, NativePromise promise) {
            // 未传入的回调保持为 null，使结果直接传递给下一个 promise
            mOnFulfilled = onFulfilled != null ? new WeakReference<>(onFulfilled) : null;
            mOnRejected = onRejected != null ? new WeakReference<>(onRejected) : null;
            mPromise = promise;
        }
    }

    public interface Callback {
        Object call(Object value);
    }

    private int mState;
    private Object mValue;
    private ArrayList<Handler> mDeferredList;
    /**
     * Set when a handler was queued while the promise was pending; finale walks mDeferredList only
     * when this is true.
     */
    private boolean mHandled;

    private NativePromise() {
    }

    public NativePromise then(Callback onFulfilled, Callback onRejected) {
        NativePromise promise = new NativePromise();
        handle(this, new Handler(onFulfilled, onRejected, promise));

        return promise;
    }

    /**
     * Equal to then with no fulfillment callback, so a fulfilled value passes through unchanged.
     */
    public NativePromise catching(Callback onRejected) {
        return then(null, onRejected);
    }

    private void resolve(Object value) {
        Log.i(TAG, "Java promise resolve");

        resolve(this, value);
    }

    private void reject(Object value) {
        Log.i(TAG, "Java promise reject");

        reject(this, value);
    }

    private static void handle(NativePromise self, Handler handler) {
        // The state check and the enqueue happen under the promise's lock, the same lock resolve
        // and reject hold while they change the state.
        synchronized (self) {
            int state = self.mState;
            if (state == STATE_PENDING) {
                self.mHandled = true;
                if (self.mDeferredList == null) {
                    self.mDeferredList = new ArrayList<>();
                }
                self.mDeferredList.add(handler);

                return;
            }
        }

        handleResolve(self, handler);
    }

    private static void handleResolve(NativePromise self, Handler handler) {
        WeakReference<Callback> onHandler;
        // Picks the callback for the settled state; when there is none, the chained promise gets
        // the same outcome, so catching on a fulfilled promise passes its value on untouched.
        if (self.mState == STATE_FULFILLED) {
            onHandler = handler.mOnFulfilled;
        } else {
            onHandler = handler.mOnRejected;
        }
        if (onHandler == null) {
            if (self.mState == STATE_FULFILLED) {
                resolve(handler.mPromise, self.mValue);
            } else {
                reject(handler.mPromise, self.mValue);
            }

            return;
        }

        try {
            Callback callback = onHandler.get();
            if (callback == null) {
                return;
            }

            // Whatever the callback returns, null included, fulfills the next promise; a Throwable
            // it throws rejects that promise instead.
            Object res = callback.call(self.mValue);
            resolve(handler.mPromise, res);
        } catch (Throwable ex) {
            reject(handler.mPromise, ex);
        }
    }

    private static void resolve(NativePromise self, Object value) {
        synchronized (self) {
            if (self.mState != STATE_PENDING) {
                return;
            }

            // Resolving with another NativePromise does not adopt its result; it rejects with
            // UnsupportedOperationException instead.
            if (value instanceof NativePromise) {
                self.mState = STATE_REJECTED;
                self.mValue = new UnsupportedOperationException("Cannot be resolved with NativePromise");
            } else {
                self.mState = STATE_FULFILLED;
                self.mValue = value;
            }
        }

        finale(self);
    }

    private static void reject(NativePromise self, Object value) {
        synchronized (self) {
            if (self.mState != STATE_PENDING) {
                return;
            }

            self.mState = STATE_REJECTED;
            // A non-Throwable reason is wrapped, so a rejection value is always a Throwable;
            // rejecting with "late" stores a RuntimeException whose message is "late".
            if (value instanceof Throwable) {
                self.mValue = value;
            } else {
                self.mValue = new RuntimeException(value.toString());
            }
        }

        finale(self);
    }

    /**
     * Replays each queued handler through handle, which now finds a settled state and calls
     * handleResolve directly; the queue is then dropped.
     */
    private static void finale(NativePromise self) {
        if (self.mHandled) {
            for (Handler handler : self.mDeferredList) {
                handle(self, handler);
            }
            self.mDeferredList = null;
        }
    }
}

/*
 * Server side of the cross-process call: binding returns one ICrossEngineIPC stub, and that stub
 * hands every incoming call's arguments unchanged to ipcInvoke, which a concrete subclass
 * implements.
 */
package com.facebook.react.bridge;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.ParcelFileDescriptor;

public abstract class CrossEngineIPCService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    private final IBinder mBinder = new ICrossEngineIPC.Stub() {

        public void invoke(String module, String method, ParcelFileDescriptor fd, int size, int source,
                           int target, String sourceProcess, String targetProcess) {
            ipcInvoke(module, method, fd, size, source, target, sourceProcess, targetProcess);
        }
    };

    /**
     * Reached from the stub's onTransact on a Binder thread; fd is null when the sender wrote no
     * descriptor.
     */
    public abstract void ipcInvoke(String module, String method, ParcelFileDescriptor fd, int size, int source,
                                   int target, String sourceProcess, String targetProcess);
}

/*
 * Binder interface for one one-way call that carries module and method names, an optional
 * shared-memory descriptor, a size, two ints and two process names. Stub is the receiving side:
 * onTransact reads the arguments back in the order Proxy writes them and calls invoke. asInterface
 * returns the Stub itself when the binder lives in this process and a Proxy otherwise. Proxy
 * writes the arguments into a Parcel and sends them with FLAG_ONEWAY, so the caller does not wait
 * and gets no reply. Default does nothing.
 */
package com.facebook.react.bridge;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.ParcelFileDescriptor;
import android.os.RemoteException;

public interface ICrossEngineIPC extends IInterface {
    String DESCRIPTOR = "com.facebook.react.bridge.ICrossEngineIPC";

    void invoke(String module, String method, ParcelFileDescriptor fd, int size, int source, int target,
                String sourceProcess, String targetProcess) throws RemoteException;

    public abstract class Stub extends Binder implements ICrossEngineIPC {
        public Stub() {
            // Registering under DESCRIPTOR lets queryLocalInterface in the same process return
            // this object instead of a Proxy.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * A null binder gives null; a binder from this process returns the Stub directly, so calls
         * skip parceling; a remote binder gets a new Proxy on each call.
         */
        public static ICrossEngineIPC asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            } else {
                IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
                return (iin != null && iin instanceof ICrossEngineIPC) ? (ICrossEngineIPC) iin : new ICrossEngineIPC.Stub.Proxy(obj);
            }
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // For code 1598968902 the Stub writes DESCRIPTOR into the reply; code 1 is invoke; any
            // other code goes to Binder's default handling.
            if (code != 1598968902) {
                String descriptor = DESCRIPTOR;
                switch(code) {
                    case 1:
                        // Rejects a Parcel whose interface token is not DESCRIPTOR, then reads
                        // fields in exactly the order Proxy.invoke writes them; changing only one
                        // side misaligns every later field.
                        data.enforceInterface(descriptor);
                        String module = data.readString();
                        String method = data.readString();
                        ParcelFileDescriptor fd;
                        // A leading int says whether a descriptor follows: non-zero means read
                        // one, zero means fd is null.
                        if ((data.readInt()) != 0) {
                            fd = ParcelFileDescriptor.CREATOR.createFromParcel(data);
                        } else {
                            fd = null;
                        }
                        int size = data.readInt();
                        int source = data.readInt();
                        int target = data.readInt();
                        String sourceProcess = data.readString();
                        String targetProcess = data.readString();
                        // No reply is written, because Proxy sends one-way with a null reply
                        // Parcel.
                        this.invoke(module, method, fd, size, source, target, sourceProcess, targetProcess);
                        return true;
                    default:
                        return super.onTransact(code, data, reply, flags);
                }
            } else {
                reply.writeString(DESCRIPTOR);
                return true;
            }
        }

        static final int TRANSACTION_invoke = 1;

        private static class Proxy implements ICrossEngineIPC {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            public void invoke(String module, String method, ParcelFileDescriptor fd, int size, int source, int target, String sourceProcess, String targetProcess) throws RemoteException {
                Parcel _data = Parcel.obtain();

                try {
                    // This token is what enforceInterface in Stub.onTransact checks.
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(module);
                    _data.writeString(method);
                    // Writes 1 and then the descriptor, or 0 alone for null; flags of 0 leave the
                    // caller's descriptor open, so closing it stays with the caller.
                    if (fd != null) {
                        _data.writeInt(1);
                        fd.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }

                    _data.writeInt(size);
                    _data.writeInt(source);
                    _data.writeInt(target);
                    _data.writeString(sourceProcess);
                    _data.writeString(targetProcess);
                    // FLAG_ONEWAY sends without waiting for the remote side; if transact returns
                    // false and a default implementation has been set, the call goes to that
                    // implementation instead.
                    boolean _status = this.mRemote.transact(Stub.TRANSACTION_invoke, _data, null, FLAG_ONEWAY);
                    if (!_status && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().invoke(module, method, fd, size, source, target, sourceProcess, targetProcess);
                        return;
                    }
                } finally {
                    // The Parcel goes back to the pool on every path, including when transact
                    // throws.
                    _data.recycle();
                }

            }

            public static ICrossEngineIPC sDefaultImpl;
        }

        /**
         * Once a default is set, any later call throws; a null impl is ignored and returns false.
         */
        public static boolean setDefaultImpl(ICrossEngineIPC impl) {
            if (Stub.Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            } else if (impl != null) {
                Stub.Proxy.sDefaultImpl = impl;
                return true;
            } else {
                return false;
            }
        }

        public static ICrossEngineIPC getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }
    }

    class Default implements ICrossEngineIPC {
        public void invoke(String module, String method, ParcelFileDescriptor fd, int size, int source, int target, String sourceProcess, String targetProcess) throws RemoteException {
        }

        public IBinder asBinder() {
            return null;
        }
    }
}

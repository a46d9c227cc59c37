/*
 * Sends a module and method call, with a shared-memory region, from this process to a bound
 * service in another process over Binder. createSharedMemory makes the region and yields a raw int
 * descriptor plus the object that owns it. invoke wraps that descriptor in a ParcelFileDescriptor
 * and passes it to the ICrossEngineIPC held in sCrossEngineIPC. While no interface is connected,
 * invoke queues the call in sPendingInvokes and binds the service the Provider names for the
 * target process, and sConn's onServiceConnected replays the queue on a new thread. A Provider
 * must be set through setProvider before invoke will send anything.
 */
package com.facebook.react.bridge;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.IBinder;
import android.os.MemoryFile;
import android.os.ParcelFileDescriptor;
import android.os.SharedMemory;
import android.util.Log;

import java.io.FileDescriptor;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;

public class CrossEngineIPCChannel {
    /**
     * Supplies what the channel cannot work out by itself: the Context, the service class for each
     * process name, and the process-name queries.
     */
    public static interface Provider {
        Context getContext();

        Class<?> getServiceClass(String processName);

        boolean isCurrentProcess(String processName);

        String getCurrentProcess();
    }

    /**
     * Null until setProvider is called; while it is null, isCurrentProcess returns true for any
     * name and getCurrentProcess returns an empty string.
     */
    private static Provider sProvider;

    public static void setProvider(Provider provider) {
        sProvider = provider;
    }

    public static boolean isCurrentProcess(String processName) {
        if (sProvider == null) {
            return true;
        }

        return sProvider.isCurrentProcess(processName);
    }

    public static String getCurrentProcess() {
        if (sProvider == null) {
            return "";
        }

        return sProvider.getCurrentProcess();
    }

    /**
     * Each reflected method is looked up once and cached; volatile with check, lock, check lets
     * concurrent first callers race without reading a half-published Method.
     */
    private static volatile Method sGetFd;
    private static volatile Method sDeactivate;
    private static volatile Method sGetFileDescriptor;
    private static volatile Method sGetInt$;

    /**
     * Returns {descriptor, owner}, where the owner is a SharedMemory on API 27 and above or a
     * MemoryFile below it; on any failure it returns {-1} alone, so callers must check element 0
     * before reading element 1. The owner must later go to closeSharedMemory.
     */
    public static Object[] createSharedMemory(int size) {
        // Declared outside the try so the catch block can release a region that was created before
        // a later reflective step threw.
        Object created = null;
        try {
            String name = "cross_engine_ipc";

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
                SharedMemory mem = SharedMemory.create(name, size);
                created = mem;
                // 通过反射拿到文件描述符， fd
                if (sGetFd == null) {
                    synchronized (SharedMemory.class) {
                        if (sGetFd == null) {
                            sGetFd = SharedMemory.class.getDeclaredMethod("getFd");
                        }
                    }
                }

                int fd = (int)sGetFd.invoke(mem);
                return new Object[]{
                        fd,
                        mem
                };
            } else {
                MemoryFile mem = new MemoryFile(name, size);
                created = mem;

                // The MemoryFile path takes three reflective steps in order: deactivate the file,
                // fetch its FileDescriptor, then read the raw int from that descriptor through
                // getInt$.
                if (sDeactivate == null) {
                    synchronized (MemoryFile.class) {
                        if (sDeactivate == null) {
                            sDeactivate = MemoryFile.class.getDeclaredMethod("deactivate");
                        }
                    }
                }
                sDeactivate.invoke(mem);

                if (sGetFileDescriptor == null) {
                    synchronized (MemoryFile.class) {
                        if (sGetFileDescriptor == null) {
                            sGetFileDescriptor = MemoryFile.class.getDeclaredMethod("getFileDescriptor");
                        }
                    }
                }
                FileDescriptor fd$ = (FileDescriptor)sGetFileDescriptor.invoke(mem);

                if (sGetInt$ == null) {
                    synchronized (FileDescriptor.class) {
                        if (sGetInt$ == null) {
                            sGetInt$ = FileDescriptor.class.getDeclaredMethod("getInt$");
                        }
                    }
                }

                int fd = (int)sGetInt$.invoke(fd$);

                return new Object[]{
                        fd,
                        mem
                };
            }
        } catch (Throwable ex) {
            // Catches any Throwable, from allocation or from any reflective step, and frees
            // whatever was created; a size of 0, for example, makes SharedMemory.create throw, and
            // the caller gets {-1}.
            Log.e(TAG, "Create shared memory failed");
            ex.printStackTrace();
            closeSharedMemory(created);

            return new Object[]{
                -1
            };
        }
    }

    /**
     * Null or any other object is ignored; the SDK check short-circuits first, so the SharedMemory
     * type is never touched below API 27.
     */
    public static void closeSharedMemory(Object obj) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1 && obj instanceof SharedMemory) {
            ((SharedMemory)obj).close();
        } else if (obj instanceof MemoryFile) {
            ((MemoryFile)obj).close();
        }
    }

    /**
     * Snapshot of one invoke call, held until the service connects; it owns mFd, which is closed
     * once the call has been sent.
     */
    private static class PendingInvoke {
        final String mModule;
        final String mMethod;
        final ParcelFileDescriptor mFd;
        final int mSize;
        final int mSource;
        final int mTarget;
        final String mSourceProcess;
        final String mTargetProcess;

        PendingInvoke(String module, String method, ParcelFileDescriptor fd, int size,
                      int source, int target, String sourceProcess, String targetProcess) {
            mModule = module;
            mMethod = method;
            mFd = fd;
            mSize = size;
            mSource = source;
            mTarget = target;
            mSourceProcess = sourceProcess;
            mTargetProcess = targetProcess;
        }
    }

    private static final String TAG = "CrossEngineIPCChannel";
    /**
     * Guarded by its own monitor; calls are added here only while sCrossEngineIPC is null, and the
     * connection's replay thread drains and clears the list.
     */
    private static final ArrayList<PendingInvoke> sPendingInvokes = new ArrayList<>();

    /**
     * Returns true once the call is delivered, or queued behind a successful bindService; returns
     * false when there is no provider, the descriptor cannot be wrapped, no service class is
     * known, binding fails, or the Binder call throws. ParcelFileDescriptor.fromFd duplicates fd,
     * so the caller still owns fd, and only the duplicate is closed here.
     */
    public static boolean invoke(String module, String method, int fd, int size, int source,
                                 int target, String sourceProcess, String targetProcess) {
        if (sProvider == null) {
            Log.e(TAG, "sProvider is null");
            return false;
        }

        ParcelFileDescriptor parcelFileDescriptor = null;
        try {
            parcelFileDescriptor = ParcelFileDescriptor.fromFd(fd);
        } catch (IOException ex) {
            Log.e(TAG, "Create ParcelFileDescriptor from " + fd + " failed");
            ex.printStackTrace();
            return false;
        }

        // Reads the volatile field once so that the null check and the send use the same instance.
        ICrossEngineIPC crossEngineIPC = sCrossEngineIPC;
        if (crossEngineIPC == null) {
            synchronized(sConn) {
                Context context = sProvider.getContext();
                Class<?> serviceClass = sProvider.getServiceClass(targetProcess);
                if (serviceClass == null) {
                    closeFd(parcelFileDescriptor);
                    Log.e(TAG, "Service for process " + targetProcess + " is null");

                    return false;
                }

                PendingInvoke pi = new PendingInvoke(module, method, parcelFileDescriptor,
                        size, source, target, sourceProcess, targetProcess);
                // Re-reading under the queue lock closes the race with onServiceConnected: either
                // the new connection is already visible and the call goes out directly, or the
                // call is queued before the replay thread can drain the list.
                synchronized(sPendingInvokes) {
                    crossEngineIPC = sCrossEngineIPC;
                    if (crossEngineIPC == null) {
                        sPendingInvokes.add(pi);
                    }
                }
                if (crossEngineIPC != null) {
                    return invoke(crossEngineIPC, module, method, parcelFileDescriptor,
                            size, source, target, sourceProcess, targetProcess);
                }
                try {
                    // A false result from bindService is turned into an exception, so a refused
                    // bind and a thrown error share the cleanup below.
                    if (context.bindService(new Intent(context, serviceClass), sConn, Context.BIND_AUTO_CREATE)) {
                        return true;
                    }
                    throw new IllegalStateException("Bind service refused");
                } catch (Throwable ex) {
                    synchronized(sPendingInvokes) {
                        sPendingInvokes.remove(pi);
                    }

                    closeFd(parcelFileDescriptor);
                    Log.e(TAG, "Bind service failed");

                    ex.printStackTrace();
                    return false;
                }
            }
        }

        return invoke(crossEngineIPC, module, method, parcelFileDescriptor,
                size, source, target, sourceProcess, targetProcess);
    }

    private static volatile ICrossEngineIPC sCrossEngineIPC;

    /**
     * The same instance is passed to every bindService call, and it also serves as the lock for
     * the binding path in invoke.
     */
    private static final ServiceConnection sConn = new ServiceConnection() {
        public void onServiceConnected(ComponentName className,
                                       IBinder service) {
            // Written before the replay thread starts, so an invoke that re-checks under the queue
            // lock after this point sends directly.
            sCrossEngineIPC = ICrossEngineIPC.Stub.asInterface(service);

            // bindService 连接会在主线程中建立
            // 在新线程中执行积压的 Invoke，避免主线程做过多工作
            Thread thread = new Thread(() -> {
                ICrossEngineIPC crossEngineIPC = sCrossEngineIPC;
                if (crossEngineIPC != null) {
                    synchronized(sPendingInvokes) {
                        // Each replayed call closes its own descriptor inside the private invoke;
                        // a failure is only logged and does not stop the remaining calls.
                        for (PendingInvoke pi : sPendingInvokes) {
                            invoke(crossEngineIPC, pi.mModule, pi.mMethod, pi.mFd, pi.mSize, pi.mSource,
                                    pi.mTarget, pi.mSourceProcess, pi.mTargetProcess);
                        }
                        sPendingInvokes.clear();
                    }
                } else {
                    Log.e(TAG, "Service disconnect quickly after connected");
                }
            });
            thread.start();
        }

        // 目标进程被直接杀掉等，可能会出现
        public void onServiceDisconnected(ComponentName className) {
            // After this, invoke sees null again and binds anew, queueing calls until the next
            // connection.
            sCrossEngineIPC = null;
            Log.e(TAG, "Service " + className.getClassName() + " disconnected");
        }
    };

    /**
     * Closes fd in finally whether the transaction succeeded or not; returns false only when the
     * Binder call throws.
     */
    private static boolean invoke(ICrossEngineIPC crossEngineIPC, String module, String method,
                                  ParcelFileDescriptor fd, int size, int source, int target,
                                  String sourceProcess, String targetProcess) {
        try {
            crossEngineIPC.invoke(module, method, fd, size, source, target, sourceProcess, targetProcess);
        } catch (Throwable ex) {
            Log.e(TAG, "AIDL invoke failed");
            ex.printStackTrace();
            return false;
        } finally {
            // 调用结束后关闭本进程持有的 ParcelFileDescriptor
            closeFd(fd);
        }

        return true;
    }

    /**
     * Close errors are printed and swallowed so that cleanup paths continue.
     */
    private static void closeFd(ParcelFileDescriptor fd) {
        try {
            fd.close();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }
}

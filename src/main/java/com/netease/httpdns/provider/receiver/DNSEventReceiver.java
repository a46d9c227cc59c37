/*
 * Carries HTTPDNS refresh requests from the app back to itself as broadcasts. The send methods
 * wrap a Parcelable request in an intent aimed at the app's own package, under an action built
 * from the app name. register fills a handler map keyed by request type and registers one shared
 * receiver instance. onReceive checks the action and queues the intent on a small thread pool,
 * where syncProcessData reads the request and passes it to the handler for its type. Handlers
 * exist only between register and unregister, so requests that arrive outside that window are
 * logged and dropped.
 */
package com.netease.httpdns.provider.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.netease.httpdns.HttpDnsService;
import com.netease.httpdns.provider.receiver.handler.IReceiveHandler;
import com.netease.httpdns.provider.receiver.handler.RefreshDNSItemsBroadcastReceiveHandler;
import com.netease.httpdns.provider.receiver.handler.RefreshServerIpBroadcastReceiveHandler;
import com.netease.httpdns.provider.receiver.request.BroadcastRequest;
import com.netease.httpdns.provider.receiver.request.RefreshDNSItemsBroadcastRequest;
import com.netease.httpdns.provider.receiver.request.RefreshServerIpBroadcastRequest;
import com.netease.httpdns.util.NAppUtil;
import com.netease.httpdns.util.S;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * DNSEventReceiver
 */
@Deprecated
public class DNSEventReceiver extends BroadcastReceiver {

    private static final String ACTION_EVENT_BROADCAST = "ACTION_EVENT_BROADCAST";
    private static final String PARAM_REQUEST = "PARAM_REQUEST";

    /**
     * One core thread, up to three threads, and a queue of ten tasks; extra threads exit after two
     * idle seconds. When all three threads are busy and the queue is full, DiscardOldestPolicy
     * drops the oldest queued request so the newest one can run.
     */
    private static final ExecutorService SYNC_EXECUTOR_SERVICE = new ThreadPoolExecutor(1, 3,
            2, TimeUnit.SECONDS, new ArrayBlockingQueue<Runnable>(10), new ThreadFactory() {

        // Numbers worker threads from 1, so the first thread is HTTPDNS-PROCESS-SYNC-THREAD-1.
        private final AtomicInteger mCount = new AtomicInteger(1);

        @Override
        public Thread newThread(Runnable r) {
            return new Thread(r, "HTTPDNS-PROCESS-SYNC-THREAD-" + mCount.getAndIncrement());
        }
    }, new ThreadPoolExecutor.DiscardOldestPolicy());

    /**
     * Shared static map that register fills and unregister clears, read by syncProcessData on pool
     * threads.
     */
    private static final HashMap<String, IReceiveHandler<? extends BroadcastRequest>> RECEIVER_HANDLERS = new HashMap<String, IReceiveHandler<? extends BroadcastRequest>>();

    /**
     * Both register and unregister use this single instance, so unregister removes the same object
     * that was registered.
     */
    private static BroadcastReceiver receiver = new DNSEventReceiver();

    /**
     * Clears the map and installs fresh handlers, so calling this twice leaves two entries rather
     * than duplicates; any failure is logged and swallowed.
     */
    public static void register(Context context) {
        if (S.LOG.showLog()) {
            S.LOG.i("[DNSEventReceiver]register");
        }

        try {
            if (!RECEIVER_HANDLERS.isEmpty()) {
                RECEIVER_HANDLERS.clear();
            }

            // These keys must equal the values that the requests return from getType(), or
            // syncProcessData finds no handler.
            RECEIVER_HANDLERS.put("TYPE_REFRESH_SERVER", new RefreshServerIpBroadcastReceiveHandler());
            RECEIVER_HANDLERS.put("TYPE_REFRESH_DNS_ITEMS", new RefreshDNSItemsBroadcastReceiveHandler());

            IntentFilter filter = new IntentFilter(getActionEventBroadcast());
            // 注册广播
            // RECEIVER_NOT_EXPORTED keeps other apps from delivering to this receiver; before API
            // 33, ContextCompat lets only a sender holding the app's signature permission be heard.
            ContextCompat.registerReceiver(context, receiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
        } catch (Throwable e) {
            S.LOG.e("[DNSEventReceiver]register, error", e);
        }
    }

    /**
     * Clears the handlers first, so tasks still queued find no handler and only log a warning;
     * errors from unregistering are logged, not thrown.
     */
    public static void unregister(Context context) {
        if (receiver != null) {
            try {
                RECEIVER_HANDLERS.clear();
                context.unregisterReceiver(receiver);
            } catch (Throwable e) {
                S.LOG.e("[DNSEventReceiver]unregister, error", e);
            }
        }
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        if (S.LOG.showLog()) {
            S.LOG.i("[DNSEventReceiver]onReceive, intent: " + intent);
        }

        String action = intent.getAction();
        // Ignores intents whose action lacks the app-name prefix built by getActionEventBroadcast.
        if (!getActionEventBroadcast().equals(action)) {
            return;
        }
        // onReceive runs on the main thread, so handler work is moved onto the pool.
        SYNC_EXECUTOR_SERVICE.submit(new Runnable() {
            @Override
            public void run() {
                syncProcessData(intent);
            }
        });
    }

    private static void syncProcessData(Intent intent) {
        final BroadcastRequest broadcastRequest = intent.getParcelableExtra(PARAM_REQUEST);
        if (S.LOG.showLog()) {
            S.LOG.i("[DNSEventReceiver]syncProcessData, broadcastRequest: " + broadcastRequest);
        }

        if (broadcastRequest == null) {
            return;
        }
        // Unknown or null types find no handler; the request is dropped after a warning.
        IReceiveHandler receiveHandler = RECEIVER_HANDLERS.get(broadcastRequest.getType());
        if (receiveHandler == null) {
            S.LOG.w("[DNSEventReceiver]syncProcessData, receiveHandler is not found.");
            return;
        }

        // submit keeps any exception inside a Future that is never read, so without this catch a
        // failing handler would fail silently.
        try {
            //noinspection unchecked
            receiveHandler.handle(broadcastRequest);
        } catch (Throwable throwable) {
            S.LOG.e("[DNSEventReceiver]syncProcessData, receiveHandler.handle error: ", throwable);
        }
    }

    /**
     * Requires HttpDnsService to already hold a context; setPackage limits delivery to this app.
     */
    public static void sendRefreshServerAction(String reason) {
        String action = getActionEventBroadcast();
        Intent intent = new Intent(action);
        RefreshServerIpBroadcastRequest broadcastRequest = new RefreshServerIpBroadcastRequest(reason);
        intent.putExtra(PARAM_REQUEST, broadcastRequest);
        // 发送广播
        Context context = HttpDnsService.getInstance().getContext();
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

    /**
     * Same as the server refresh, but the request also carries the hosts to refresh.
     */
    public static void sendRefreshHostDNSAction(String reason, List<String> hosts) {
        String action = getActionEventBroadcast();
        Intent intent = new Intent(action);
        RefreshDNSItemsBroadcastRequest broadcastRequest = new RefreshDNSItemsBroadcastRequest(reason);
        broadcastRequest.setHosts(hosts);
        intent.putExtra(PARAM_REQUEST, broadcastRequest);
        // 发送广播
        Context context = HttpDnsService.getInstance().getContext();
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

    /**
     * Sender and receiver both call this, so they agree on the action; for an app name "Demo" it
     * gives "DemoACTION_EVENT_BROADCAST", and an empty name gives the bare constant.
     */
    public static String getActionEventBroadcast() {
        String appName = NAppUtil.getAppNameLazy();
        if (TextUtils.isEmpty(appName)) {
            return ACTION_EVENT_BROADCAST;
        }
        return appName + ACTION_EVENT_BROADCAST;
    }
}

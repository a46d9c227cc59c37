// Stand-in for the analytics SDK's A/B test part (com.cydanex.mobidroid.abtest, not served):
// fetches the experiments of this user from the DA server and stores them in the cache.
package com.cydanex.mobidroid.abtest;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.cydanex.mobidroid.DAClient;
import com.cydanex.mobidroid.DAConfig;
import com.cydanex.mobidroid.DeviceInfo;
import com.cydanex.mobidroid.DiskBasedCache;
import com.cydanex.mobidroid.utils.LogUtil;

import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;

import org.json.JSONObject;

public class ExperimentAsync {
    private static final String TAG = "DA.ExperimentAsync";
    private static final String PATH = "/abtest/app/experiments.json";
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    private final FutureTask<Void> mTask;

    public static class ExpRequestParam {
        public boolean isForce;
        public String uid;
        public String appKey;
        public String appVersion;
        public String appChannel;
        String deviceId;
        String os;
    }

    /**
     * Adds this device to the request.
     */
    public static ExpRequestParam getReqParam(Context context, ExpRequestParam param) {
        param.deviceId = DeviceInfo.getUDID(context);
        param.os = DeviceInfo.getOSVersion();
        return param;
    }

    /**
     * Without isForce, a cache younger than DAConfig's A/B test interval is kept and nothing is
     * requested. The listener (may be null) is told on the main thread either way.
     */
    public ExperimentAsync(final DiskBasedCache cache, final DAClient client, final ExpRequestParam param,
                           final OnExpReceived listener) {
        mTask = new FutureTask<>(() -> {
            try {
                DAConfig config = DAConfig.getInstance();
                boolean fresh = !cache.isEmpty()
                        && System.currentTimeMillis() - config.getExpModTime() < config.getAbTestInterval();
                if (param.isForce || !fresh) {
                    JSONObject body = new JSONObject();
                    body.put("uid", param.uid);
                    body.put("appKey", param.appKey);
                    body.put("appVersion", param.appVersion);
                    body.put("appChannel", param.appChannel);
                    body.put("deviceId", param.deviceId);
                    body.put("os", param.os);
                    String server = config.isDebugServer() ? config.getMainServerTest() : config.getMainServer();
                    String response = client.post(server + PATH, "application/json; charset=utf-8",
                            body.toString().getBytes(StandardCharsets.UTF_8));
                    cache.putExp(response);
                }
            } catch (Exception e) {
                LogUtil.e(TAG, "experiment fetch failed: " + e.getMessage());
            }
            if (listener != null) {
                new Handler(Looper.getMainLooper()).post(listener::onReceived);
            }
            return null;
        });
    }

    public void execute() {
        EXECUTOR.execute(mTask);
    }

    public Void get() throws InterruptedException, ExecutionException {
        return mTask.get();
    }
}

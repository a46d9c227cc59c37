/*
 * Turns a monitor data map into a flat JSON object and sends it under the event name
 * "mobile_monitor". It sends through the statistic stub held by MonitorUtils and relays the stub's
 * success or failure callbacks to the caller's LogResult.
 */
package com.netease.cloudmusic.android.corona.monitor;

import android.text.TextUtils;

import com.netease.cloudmusic.android.corona.statistic.StatisticResultCallback;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 打点处理类
 */
class LogHandler {

    Object handleImmediate(Map<String, Object> data, AppInfo appInfo, final LogResult logResult) throws MonitorException {
        JSONObject jsonObject = new JSONObject();
        fillMapToJson(jsonObject, data, null);
        String result = jsonObject.toString();
        // The stub must already be set with MonitorUtils.setMonitorStatisticStub. The returned
        // string is the JSON as built before sending, not the send outcome.
        MonitorUtils.getMonitorStatisticStub().logJSON("mobile_monitor", jsonObject, appInfo, new StatisticResultCallback() {
            @Override
            public void success(String eventCode, String status) {
                logResult.onSuccess(eventCode, status);
            }

            @Override
            public void failure(String eventCode, String status, String message) {
                logResult.onFailure(eventCode, status, message);
            }
        });
        return result;
    }

    /**
     * 将map封装进json对象
     *
     * @param prefix     为空则直接添加dataKey
     */
    private void fillMapToJson(JSONObject jsonObject, Map<String, Object> dataMap, String prefix) {
        if (null != dataMap && !dataMap.isEmpty()) {
            for (Map.Entry<String, Object> entry : dataMap.entrySet()) {
                String dataKey = entry.getKey();
                if (TextUtils.isEmpty(dataKey)) {
                    continue;
                }
                Object dataValue = entry.getValue();
                if (null == dataValue) {
                    continue;
                }
                try {
                    if (MonitorUtils.isValidLogString(dataValue) || MonitorUtils.isValidLogBoolean(dataValue) || MonitorUtils.isValidLogNumber(dataValue)) {
                        if (TextUtils.isEmpty(prefix)) {
                            jsonObject.put(dataKey, dataValue);
                        } else {
                            jsonObject.put(prefix + dataKey, dataValue);
                        }
                        continue;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                //illegal type exception
                MonitorUtils.throwDebugException(new IllegalArgumentException("illegal json value type, " + dataKey + " -> " + dataValue + " of " + dataValue.getClass()));
            }
        }
    }

}

/*
 * Runs a native UDP ping against a host and port from the task parameters and reshapes its
 * comma-separated key:value summary into a JSON report. The constructor reads the parameters and
 * clamps the probe count. taskRun sends them to udpPing and stores the returned text in mResult.
 * aggregateResult, which must come after taskRun, either passes on text that starts with c.h with
 * the prefix removed, or parses the known keys into typed JSON fields.
 */
package com.netease.yunxin.artemis.ArtemisTask;

import android.content.Context;

import com.netease.yunxin.artemis.Artemis.YXArtemisRunTaskCallback;
import com.netease.yunxin.artemis.Artemis.b;
import com.netease.yunxin.artemis.Artemis.d;
import com.netease.yunxin.artemis.a.c;

import org.json.JSONObject;

public class YXArtemisUdpIpv6 extends b {
    private String mHostname;
    private int mCount;
    private String mPort;
    /**
     * Stays null until taskRun completes; while it is null, aggregateResult reports nothing.
     */
    private String mResult;

    public native String udpPing(String domain, int port, int count);

    public YXArtemisUdpIpv6(
            String taskId,
            String taskPeriod,
            String taskType,
            int taskTimeout,
            JSONObject params,
            String sdkVersion,
            String serialNo,
            int detectCnt,
            String userId,
            Context context,
            String reportAddr,
            YXArtemisRunTaskCallback taskRunCallback) {
        super(taskId, taskPeriod, taskType, taskTimeout, params, sdkVersion, serialNo, detectCnt, userId, reportAddr, taskRunCallback);

        // getString and getInt throw when a key is absent. The catch leaves every later field at
        // its default, for example mPort stays null if "count" is missing.
        try {
            mHostname = params.getString("hostname");
            mCount = params.getInt("count");
            // Clamped into 3..10: 0 becomes 3, 12 becomes 10, and 7 is kept.
            mCount = Math.min(mCount, 10);
            mCount = Math.max(mCount, 3);
            mPort = params.getString("port");
        } catch (Throwable throwable) {
        }
    }

    @Override
    public void taskRun() {
        // mPort must be a decimal integer string, otherwise parseInt throws here and udpPing is
        // never called.
        mResult = udpPing(mHostname, Integer.parseInt(mPort), mCount);
    }

    @Override
    public void aggregateResult() {
        if (mResult != null) {
            JSONObject resultObj = new JSONObject();
            // In org.json, putting a null value removes the key, so a hostname or port that was
            // never read is simply absent from the report.
            try {
                resultObj.put("hostname", mHostname);
                resultObj.put("port", mPort);
            } catch (Throwable throwable) {
            }

            if (mResult.startsWith(c.h)) {
                mResult = mResult.replace(c.h, "");
                d.a().a(this, mResult, resultObj.toString(), mReportAddr);
                return;
            }
            String[] results = mResult.split(",");
            for (String result : results) {
                // Splits an entry such as "total_recv:3" into its key and value. An entry without
                // a colon leaves keyValue[1] out of range, and the catch below skips that entry
                // alone.
                String[] keyValue = result.split(":");
                try {
                    if (keyValue[0].equals("total_send")) {
                        resultObj.put("total_send", Integer.parseInt(keyValue[1]));
                    } else if (keyValue[0].equals("total_recv")) {
                        // Counts and cost_time are parsed as int, while packet_loss and the rtt
                        // values are parsed as double. A fractional value under an int key, such
                        // as "cost_time:12.5", throws and is left out.
                        resultObj.put("total_recv", Integer.parseInt(keyValue[1]));
                    } else if (keyValue[0].equals("packet_loss")) {
                        resultObj.put("packet_loss", Double.parseDouble(keyValue[1]));
                    } else if (keyValue[0].equals("cost_time")) {
                        resultObj.put("cost_time", Integer.parseInt(keyValue[1]));
                    } else if (keyValue[0].equals("rtt_min")) {
                        resultObj.put("rtt_min", Double.parseDouble(keyValue[1]));
                    } else if (keyValue[0].equals("rtt_avg")) {
                        resultObj.put("rtt_avg", Double.parseDouble(keyValue[1]));
                    } else if (keyValue[0].equals("rtt_max")) {
                        resultObj.put("rtt_max", Double.parseDouble(keyValue[1]));
                    }
                } catch (Throwable throwable) {
                }
            }
            // null is passed where the c.h branch passes the stripped text, so the parsed figures
            // travel only in the JSON string.
            d.a().a(this, null, resultObj.toString(), mReportAddr);
            return;
        }
    }

    @Override
    public void finishTask() {

    }
}

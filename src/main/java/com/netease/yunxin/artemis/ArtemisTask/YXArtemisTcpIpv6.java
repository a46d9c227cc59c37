/*
 * Runs a native TCP ping against a host and port from the task parameters and converts its
 * comma-separated key:value summary into JSON. The constructor reads hostname, count and port and
 * clamps count to 3..10. taskRun passes them to tcpPing and keeps the text in mResult for
 * aggregateResult to parse afterwards. Text that starts with c.h has that prefix removed and is
 * passed on instead of being parsed.
 */
package com.netease.yunxin.artemis.ArtemisTask;

import android.content.Context;

import com.netease.yunxin.artemis.Artemis.YXArtemisRunTaskCallback;
import com.netease.yunxin.artemis.Artemis.b;
import com.netease.yunxin.artemis.Artemis.d;
import com.netease.yunxin.artemis.a.c;

import org.json.JSONObject;

public class YXArtemisTcpIpv6 extends b {
  private String hostname;
  private int count;
  private String port;
  private String mResult;

  public native String tcpPing(String domain, int port, int count);

  public YXArtemisTcpIpv6(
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

    // Keys are read in order, so a missing or invalid "count" also leaves port null, because
    // getInt throws before port is read.
    try {
      hostname = params.getString("hostname");
      count = params.getInt("count");
      // Applying min and then max clamps count into 3..10: 20 gives 10, 1 gives 3, and 5 stays 5.
      count = Math.min(count, 10);
      count = Math.max(count, 3);
      port = params.getString("port");
    } catch (Throwable throwable) {
    }
  }

  @Override
  public void taskRun() {

    // port must hold a decimal integer string, otherwise parseInt throws out of taskRun before
    // tcpPing runs.
    mResult = tcpPing(hostname, Integer.parseInt(port), count);
  }

  @Override
  public void aggregateResult() {
    if (mResult != null) {
      JSONObject resultObj = new JSONObject();
      try {
        resultObj.put("hostname", hostname);
        resultObj.put("port", port);
      } catch (Throwable throwable) {
      }

      if (mResult.startsWith(c.h)) {
        mResult = mResult.replace(c.h, "");
        d.a().a(this, mResult, resultObj.toString(), mReportAddr);
        return;
      }
      String[] results = mResult.split(",");
      for (String result : results) {
        // An entry like "rtt_avg:12.5" splits into key and value. An entry with no value, or with
        // a number that does not parse, throws, and the inner catch skips only that key.
        String[] keyValue = result.split(":");
        try {
          if (keyValue[0].equals("total_send")) {
            resultObj.put("total_send", Integer.parseInt(keyValue[1]));
          } else if (keyValue[0].equals("total_recv")) {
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
      // Unlike the c.h branch, the raw text is not passed on here; null goes in its place, and
      // only the parsed JSON carries the figures.
      d.a().a(this, null, resultObj.toString(), mReportAddr);
      return;
    }
  }

  @Override
  public void finishTask() {

  }
}

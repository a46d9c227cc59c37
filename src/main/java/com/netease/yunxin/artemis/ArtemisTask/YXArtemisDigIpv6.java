/*
 * Runs a native DNS lookup for one hostname taken from the task parameters and turns the text it
 * returns into a JSON object. taskRun loads the native side with the stored Context and keeps
 * dig's text in mResult. aggregateResult then reads mResult, so it must run after taskRun and does
 * nothing while mResult is null. Text that starts with c.h has that prefix removed and is passed
 * on without parsing. Otherwise the fields of the first record whose type is AAAA are copied into
 * the JSON.
 */
package com.netease.yunxin.artemis.ArtemisTask;

import android.content.Context;

import com.netease.yunxin.artemis.Artemis.YXArtemisRunTaskCallback;
import com.netease.yunxin.artemis.Artemis.b;
import com.netease.yunxin.artemis.Artemis.d;
import com.netease.yunxin.artemis.a.c;

import org.json.JSONObject;

public class YXArtemisDigIpv6 extends b {
  private Context mContext;

  /**
   * Defaults to empty so that dig still gets a non-null string when params has no "hostname" and
   * getString throws into the empty catch.
   */
  private String hostname = "";
  private String mResult;

  private static native int initialize_native(Context context);

  public native String dig(String host);

  /**
   * The native return value is ignored and this always reports true; taskRun calls it again before
   * every lookup.
   */
  public static boolean initialize(Context context) {
    initialize_native(context);
    return true;
  }

  public YXArtemisDigIpv6(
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

    mContext = context;

    try {
      hostname = params.getString("hostname");
    } catch (Throwable throwable) {
    }
  }

  @Override
  public void taskRun() {
    initialize(mContext);
    mResult = dig(hostname);
  }

  @Override
  public void aggregateResult() {
    try {
      if (mResult != null) {
        JSONObject resultObj = new JSONObject();
        resultObj.put("hostname", hostname);
        if (mResult.startsWith(c.h)) {
          mResult = mResult.replace(c.h, "");
          d.a().a(this, mResult, resultObj.toString(), mReportAddr);
          return;
        }
        // Newlines are removed first so that the lookahead split only has to find "name:". For
        // example, "name:a,type:A,name:b,type:AAAA" becomes "name:a,type:A," and
        // "name:b,type:AAAA", and each piece keeps its "name:".
        mResult = mResult.replace("\n", "");

        // Records start with "name:"; only the first AAAA record is reported
        String[] splitResult = mResult.split("(?=name:)");
        int splitRuslt_length = splitResult.length;
        for (int i = 0; i < splitRuslt_length; i++) {
          String name_type_data = splitResult[i];
          String[] data = name_type_data.split(",");
          int resultLen = data.length;
          boolean isIpv6 = false;
          for (int j = 0; j < resultLen; j++) {
            if (data[j] != null && data[j].equals("type:AAAA")) {
              isIpv6 = true;
              break;
            }
          }
          if (!isIpv6) {
            continue;
          }
          for (int j = 0; j < resultLen; j++) {
            // This local d hides the imported class d only inside this loop, so the call after the
            // loop still reaches the class.
            String d = data[j];
            if (d!=null && d.length()!=0) {
              if (d.startsWith("name:")) {
                resultObj.put("name", d.replace("name:", ""));
              } else if (d.startsWith("ttl:")) {
                String ttl = d.replace("ttl:", "");
                // An empty ttl becomes 0. A non-numeric ttl makes parseInt throw, and the outer
                // catch then drops the whole report.
                if (ttl.length() <= 0) {
                  ttl = "0";
                }
                resultObj.put("ttl", Integer.parseInt(ttl));
              } else if (d.startsWith("type:")) {
                resultObj.put("type", d.replace("type:", ""));
              } else if (d.startsWith("rr_data:")) {
                resultObj.put("rr_data", d.replace("rr_data:", ""));
              }
            }
          }
          break;
        }

        // When no record has type AAAA, the JSON passed here holds only hostname.
        d.a().a(this, mResult, resultObj.toString(), mReportAddr);
      }
    } catch (Throwable throwable) {
    }
  }

  @Override
  public void finishTask() {

  }
}

// Stand-in for the maker's network-probe SDK (not served): the base of a probe task; run() probes, aggregates
// the result and finishes.
package com.netease.yunxin.artemis.Artemis;

import org.json.JSONObject;

public abstract class b {
    protected final String mTaskId;
    protected final String mTaskPeriod;
    protected final String mTaskType;
    protected final int mTaskTimeout;
    protected final JSONObject mParams;
    protected final String mSdkVersion;
    protected final String mSerialNo;
    protected final int mDetectCnt;
    protected final String mUserId;
    protected final String mReportAddr;
    protected final YXArtemisRunTaskCallback mTaskRunCallback;

    public b(String taskId, String taskPeriod, String taskType, int taskTimeout, JSONObject params, String sdkVersion,
             String serialNo, int detectCnt, String userId, String reportAddr, YXArtemisRunTaskCallback taskRunCallback) {
        mTaskId = taskId;
        mTaskPeriod = taskPeriod;
        mTaskType = taskType;
        mTaskTimeout = taskTimeout;
        mParams = params;
        mSdkVersion = sdkVersion;
        mSerialNo = serialNo;
        mDetectCnt = detectCnt;
        mUserId = userId;
        mReportAddr = reportAddr;
        mTaskRunCallback = taskRunCallback;
    }

    public abstract void taskRun();

    public abstract void aggregateResult();

    public abstract void finishTask();

    public void run() {
        taskRun();
        aggregateResult();
        finishTask();
    }
}

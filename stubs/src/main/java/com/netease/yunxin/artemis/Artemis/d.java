// Stand-in for the maker's network-probe SDK (not served): the reporter; the report server is not available, so a
// task's report goes to the task's own callback.
package com.netease.yunxin.artemis.Artemis;

public final class d {
    private static final d INSTANCE = new d();

    public static d a() {
        return INSTANCE;
    }

    public void a(b task, String rawResult, String result, String reportAddr) {
        if (task.mTaskRunCallback != null) {
            task.mTaskRunCallback.onTaskResult(task.mTaskId, rawResult, result, reportAddr);
        }
    }
}

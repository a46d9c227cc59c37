// Stand-in for the maker's network-probe SDK (not served): receives the report of a finished probe task.
package com.netease.yunxin.artemis.Artemis;

public interface YXArtemisRunTaskCallback {
    void onTaskResult(String taskId, String rawResult, String result, String reportAddr);
}

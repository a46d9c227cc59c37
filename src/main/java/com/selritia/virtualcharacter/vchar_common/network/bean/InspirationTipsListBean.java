/*
 * Holds a batch of inspiration tip strings, a last message id, a task success flag and a
 * millisecond delay before the next call.
 */
package com.selritia.virtualcharacter.vchar_common.network.bean;

public class InspirationTipsListBean {
    String[] inspirationTips;
    String lastMsgId;
    boolean taskSuccess;
    /**
     * A plain int, so the largest delay it can hold is about 24.8 days.
     */
    int nextInvokeMillis;

    public String[] getInspirationTips() {
        return inspirationTips;
    }

    public void setInspirationTips(String[] inspirationTips) {
        this.inspirationTips = inspirationTips;
    }

    public String getLastMsgId() {
        return lastMsgId;
    }

    public void setLastMsgId(String lastMsgId) {
        this.lastMsgId = lastMsgId;
    }

    public boolean isTaskSuccess() {
        return taskSuccess;
    }

    public void setTaskSuccess(boolean taskSuccess) {
        this.taskSuccess = taskSuccess;
    }

    public int getNextInvokeMillis() {
        return nextInvokeMillis;
    }

    public void setNextInvokeMillis(int nextInvokeMillis) {
        this.nextInvokeMillis = nextInvokeMillis;
    }
}

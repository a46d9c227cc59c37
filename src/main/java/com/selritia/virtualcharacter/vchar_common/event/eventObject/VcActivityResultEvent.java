package com.selritia.virtualcharacter.vchar_common.event.eventObject;

import android.content.Intent;

// Carries an activity result to the RN dialogs, which get no onActivityResult of their own.
public class VcActivityResultEvent {
    public int requestCode;
    public int resultCode;
    public Intent data;

    public VcActivityResultEvent(int requestCode, int resultCode, Intent data) {
        this.requestCode = requestCode;
        this.resultCode = resultCode;
        this.data = data;
    }

    @Override
    public String toString() {
        return "VcActivityResultEvent{requestCode=" + requestCode + ", resultCode=" + resultCode + ", data=" + data + "}";
    }
}

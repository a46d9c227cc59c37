// Stand-in for the maker's httpdns SDK (not served): a request sent through the httpdns broadcast;
// its type picks the handler.
package com.netease.httpdns.provider.receiver.request;

import android.os.Parcel;
import android.os.Parcelable;

public abstract class BroadcastRequest implements Parcelable {
    protected final String reason;

    protected BroadcastRequest(String reason) {
        this.reason = reason;
    }

    public abstract String getType();

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(reason);
    }

    @Override
    public String toString() {
        return getType() + "(" + reason + ")";
    }
}

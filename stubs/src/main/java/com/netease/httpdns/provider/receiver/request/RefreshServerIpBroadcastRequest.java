// Stand-in for the maker's httpdns SDK (not served): asks for the server list to be reloaded.
package com.netease.httpdns.provider.receiver.request;

import android.os.Parcel;

public class RefreshServerIpBroadcastRequest extends BroadcastRequest {
    public static final Creator<RefreshServerIpBroadcastRequest> CREATOR = new Creator<RefreshServerIpBroadcastRequest>() {
        @Override
        public RefreshServerIpBroadcastRequest createFromParcel(Parcel in) {
            return new RefreshServerIpBroadcastRequest(in.readString());
        }

        @Override
        public RefreshServerIpBroadcastRequest[] newArray(int size) {
            return new RefreshServerIpBroadcastRequest[size];
        }
    };

    public RefreshServerIpBroadcastRequest(String reason) {
        super(reason);
    }

    @Override
    public String getType() {
        return "TYPE_REFRESH_SERVER";
    }
}

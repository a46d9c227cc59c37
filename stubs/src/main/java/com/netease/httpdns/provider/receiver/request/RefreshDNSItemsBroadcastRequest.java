// Stand-in for the maker's httpdns SDK (not served): asks for the given hosts to be resolved again.
package com.netease.httpdns.provider.receiver.request;

import android.os.Parcel;

import java.util.ArrayList;
import java.util.List;

public class RefreshDNSItemsBroadcastRequest extends BroadcastRequest {
    public static final Creator<RefreshDNSItemsBroadcastRequest> CREATOR = new Creator<RefreshDNSItemsBroadcastRequest>() {
        @Override
        public RefreshDNSItemsBroadcastRequest createFromParcel(Parcel in) {
            RefreshDNSItemsBroadcastRequest request = new RefreshDNSItemsBroadcastRequest(in.readString());
            request.setHosts(in.createStringArrayList());
            return request;
        }

        @Override
        public RefreshDNSItemsBroadcastRequest[] newArray(int size) {
            return new RefreshDNSItemsBroadcastRequest[size];
        }
    };

    private List<String> hosts = new ArrayList<>();

    public RefreshDNSItemsBroadcastRequest(String reason) {
        super(reason);
    }

    public RefreshDNSItemsBroadcastRequest setHosts(List<String> hosts) {
        this.hosts = hosts == null ? new ArrayList<String>() : hosts;
        return this;
    }

    public List<String> getHosts() {
        return hosts;
    }

    @Override
    public String getType() {
        return "TYPE_REFRESH_DNS_ITEMS";
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeStringList(hosts);
    }
}

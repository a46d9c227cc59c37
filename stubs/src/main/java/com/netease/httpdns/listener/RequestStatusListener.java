// Stand-in for the maker's httpdns SDK (not served): the listener type an httpdns request carries.
package com.netease.httpdns.listener;

public interface RequestStatusListener {
}

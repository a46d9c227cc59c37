package com.netease.eventstatis;

import com.cydanex.mobidroid.AdapterSourceHelperListener;

/**
 * Gives events from web pages the native page-source stack as their source.
 */
public class ShowUpWebCallback implements AdapterSourceHelperListener {

    @Override
    public String getSource() {
        return EventStatisManager.getUploadListEvent().toString();
    }
}

package com.cydanex.mobidroid.visualization.proxy;

import android.app.Activity;
import android.os.Handler;

/**
 * What a visual proxy works on: the page shown, the crawler's handler for outgoing messages and
 * the latest screenshot file.
 */
public class ProxyConfig {
    public Activity activity;
    public Handler handler;
    public String screenPath;
}

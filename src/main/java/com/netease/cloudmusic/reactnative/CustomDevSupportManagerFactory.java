/*
 * Builds the dev-support manager for a React Native instance. When dev support is requested at
 * creation it returns a CustomDevSupportManager with enableOnCreate passed as true; otherwise it
 * returns React Native's DisabledDevSupportManager. The shorter overload forwards to the full one
 * with no red-box handler, download listener, packager command handlers or surface delegate
 * factory.
 */
package com.netease.cloudmusic.reactnative;

import android.content.Context;

import com.facebook.react.common.SurfaceDelegateFactory;
import com.facebook.react.devsupport.DevSupportManagerFactory;
import com.facebook.react.devsupport.DisabledDevSupportManager;
import com.facebook.react.devsupport.ReactInstanceDevHelper;
import com.facebook.react.devsupport.interfaces.DevBundleDownloadListener;
import com.facebook.react.devsupport.interfaces.DevSupportManager;
import com.facebook.react.devsupport.interfaces.RedBoxHandler;
import com.facebook.react.packagerconnection.RequestHandler;

import java.util.Map;

public class CustomDevSupportManagerFactory implements DevSupportManagerFactory {

    public DevSupportManager create(
            Context applicationContext,
            ReactInstanceDevHelper reactInstanceDevHelper,
            String packagerPathForJSBundleName,
            boolean enableOnCreate,
            int minNumShakes) {
        // The four options not given here are passed as null, so the custom manager receives no
        // red-box handler, bundle-download listener, packager command handlers or surface delegate
        // factory.
        return create(applicationContext, reactInstanceDevHelper, packagerPathForJSBundleName, enableOnCreate, null, null, minNumShakes, null, null);
    }


    @Override
    public DevSupportManager create(Context applicationContext, ReactInstanceDevHelper reactInstanceManagerHelper, String packagerPathForJSBundleName, boolean enableOnCreate, RedBoxHandler redBoxHandler, DevBundleDownloadListener devBundleDownloadListener, int minNumShakes, Map<String, RequestHandler> customPackagerCommandHandlers, SurfaceDelegateFactory surfaceDelegateFactory) {
        // When this is false, every other argument is ignored.
        if (enableOnCreate) {
            CustomDevSupportManager customDevSupportManager = new CustomDevSupportManager(applicationContext, reactInstanceManagerHelper, packagerPathForJSBundleName, true, redBoxHandler, devBundleDownloadListener, minNumShakes, customPackagerCommandHandlers, surfaceDelegateFactory);
            return customDevSupportManager;
        } else {
            return new DisabledDevSupportManager();
        }
    }
}

package com.netease.cloudmusic.reactnative;

import android.content.Context;

import com.facebook.react.bridge.JSBundleLoader;
import com.facebook.react.common.SurfaceDelegateFactory;
import com.facebook.react.devsupport.DevSupportManagerBase;
import com.facebook.react.devsupport.HMRClient;
import com.facebook.react.devsupport.ReactInstanceDevHelper;
import com.facebook.react.devsupport.interfaces.DevBundleDownloadListener;
import com.facebook.react.devsupport.interfaces.DevSplitBundleCallback;
import com.facebook.react.devsupport.interfaces.RedBoxHandler;
import com.facebook.react.packagerconnection.RequestHandler;

import java.util.Map;

/**
 * Dev support for bridge instances: reloads the bundle, and loads split bundles, from the packager.
 */
public class CustomDevSupportManager extends DevSupportManagerBase {

    public CustomDevSupportManager(Context applicationContext, ReactInstanceDevHelper reactInstanceManagerHelper,
            String packagerPathForJSBundleName, boolean enableOnCreate, RedBoxHandler redBoxHandler,
            DevBundleDownloadListener devBundleDownloadListener, int minNumShakes,
            Map<String, RequestHandler> customPackagerCommandHandlers, SurfaceDelegateFactory surfaceDelegateFactory) {
        super(applicationContext, reactInstanceManagerHelper, packagerPathForJSBundleName, enableOnCreate,
                redBoxHandler, devBundleDownloadListener, minNumShakes, customPackagerCommandHandlers,
                surfaceDelegateFactory);
    }

    @Override
    protected String getUniqueTag() {
        return "Bridge";
    }

    @Override
    public void handleReloadJS() {
        hideRedboxDialog();
        reloadJSFromServer(getDevServerHelper().getDevServerBundleURL(getJSAppBundleName()));
    }

    @Override
    public void loadSplitBundleFromServer(final String bundlePath, final DevSplitBundleCallback callback) {
        fetchSplitBundleAndCreateBundleLoader(bundlePath, new CallbackWithBundleLoader() {
            @Override
            public void onSuccess(JSBundleLoader bundleLoader) {
                bundleLoader.loadScript(getCurrentContext().getCatalystInstance());
                getCurrentContext().getJSModule(HMRClient.class)
                        .registerBundle(getDevServerHelper().getDevServerSplitBundleURL(bundlePath));
                callback.onSuccess();
            }

            @Override
            public void onError(String url, Throwable cause) {
                callback.onError(url, cause);
            }
        });
    }
}

package com.selritia.virtualcharacter.little_widget;

import com.android.lofter_little_widget.core.IResourceFetcher;
import com.selritia.virtualcharacter.BuildConfig;
import com.selritia.virtualcharacter.vchar_common.utils.EnvUtil;
import com.selritia.virtualcharacter.vchar_common.utils.UserInfoUtil;

/**
 * What the widget manager needs to know about the app: its host and environment, the medium
 * widget's app id, and the user (the widgets log in with the user code).
 */
public class WidgetResourceFetcher implements IResourceFetcher {
    @Override
    public String getDomain() {
        return EnvUtil.getHost();
    }

    @Override
    public String getEnv() {
        return EnvUtil.isDebugHost() ? "test" : "online";
    }

    @Override
    public String getAppId() {
        return new WidgetProvider4028286094().getAppId();
    }

    @Override
    public String getGameId() {
        return BuildConfig.PRODUCT;
    }

    /** The app has no game servers. */
    @Override
    public String getServerId() {
        return "";
    }

    @Override
    public String getUserId() {
        return UserInfoUtil.getUserCode();
    }

    @Override
    public String getSize() {
        return "medium";
    }
}

// Stand-in for the maker's URS sign-in SDK (not served): hands out the SDK's cipher engine and device info,
// read from the application context the SDK holds.
package com.netease.urs;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;

import com.netease.android.extension.modular.base.AbstractSDKInstance;
import com.netease.android.extension.servicekeeper.master.IServiceKeeperMaster;

import java.util.UUID;

public final class ServiceLocator2 {
    private static final CipherEngine CIPHER_ENGINE = new CipherEngine();

    public interface DeviceInfoProvider {
        DeviceInfo getDeviceInfo();
    }

    private ServiceLocator2() {
    }

    public static CipherEngine getCipherEngine(IServiceKeeperMaster serviceKeeper) {
        return CIPHER_ENGINE;
    }

    public static DeviceInfoProvider getDeviceInfoProvider(IServiceKeeperMaster serviceKeeper) {
        return new DeviceInfoProvider() {
            @Override
            public DeviceInfo getDeviceInfo() {
                Context context = AbstractSDKInstance.APPLICATION_CONTEXT;
                DisplayMetrics metrics = context.getResources().getDisplayMetrics();
                // the SDK's own device id: made once and kept
                SharedPreferences prefs = context.getSharedPreferences("urs_device", Context.MODE_PRIVATE);
                String ydid = prefs.getString("ydid", null);
                if (ydid == null) {
                    ydid = UUID.randomUUID().toString();
                    prefs.edit().putString("ydid", ydid).apply();
                }
                boolean emulator = Build.FINGERPRINT.startsWith("generic") || Build.FINGERPRINT.contains("robolectric");
                return new DeviceInfo(metrics.widthPixels + "*" + metrics.heightPixels, emulator, Build.MODEL, ydid,
                        Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
            }
        };
    }
}

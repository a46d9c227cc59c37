/*
 * Wraps the system's notification switch and permission, and the push benefit flag kept in
 * StorageUtil. hasPushBenefit reads the flag. openPushBenefit asks the server for the benefit and,
 * on success, clears the flag and posts a BenefitChangeEvent so listeners reload.
 * requestNotificationPermission gives the in-app prompt, openNotificationSettings opens the system
 * settings page, and isNotificationEnabled checks the outcome.
 */
package com.selritia.virtualcharacter.vchar_common.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import com.selritia.virtualcharacter.vchar_common.event.eventObject.BenefitChangeEvent;
import com.selritia.virtualcharacter.vchar_common.network.NetworkCallback;
import com.selritia.virtualcharacter.vchar_common.network.NetworkException;
import com.selritia.virtualcharacter.vchar_common.network.NetworkManager;
import com.selritia.virtualcharacter.vchar_common.network.bean.BenefitDetail;
import com.selritia.virtualcharacter.vchar_common.utils.log.VCLogUtil;

import org.greenrobot.eventbus.EventBus;

/**
 * Notification permission and settings, and the push benefit: a reward the user can claim once
 * notifications are on. Its state is stored under PUSH_BENEFIT_STATUS (1 = waiting to be claimed).
 */
public class NotificationUtils {
    private static final String TAG = "NotificationUtils";
    /**
     * The result of the permission prompt reaches the activity's onRequestPermissionsResult with
     * this code.
     */
    private static final int REQUEST_CODE_NOTIFICATION = 1001;

    public static boolean isNotificationEnabled(Context context) {
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    /** Asks for the runtime permission where the system has one (Android 13+) and it is not granted. */
    public static void requestNotificationPermission(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                && ContextCompat.checkSelfPermission(activity, Manifest.permission.POST_NOTIFICATIONS)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity,
                    new String[]{Manifest.permission.POST_NOTIFICATIONS}, REQUEST_CODE_NOTIFICATION);
        }
    }

    public static void openNotificationSettings(Activity activity) {
        Intent intent;
        // Android 8 and up open the app's own notification page; earlier versions only have the
        // app-details page, reached by a package: URI.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                    .putExtra(Settings.EXTRA_APP_PACKAGE, activity.getPackageName());
        } else {
            intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.fromParts("package", activity.getPackageName(), null));
        }
        activity.startActivity(intent);
    }

    public static void setPushBenefit(int status) {
        StorageUtil.putInt(StorageUtil.PUSH_BENEFIT_STATUS, status);
    }

    public static boolean hasPushBenefit() {
        // Only 1 counts as waiting, so 0 (set after a claim) or any other stored value reads as no
        // benefit.
        return StorageUtil.getInt(StorageUtil.PUSH_BENEFIT_STATUS) == 1;
    }

    /** Claims the waiting push benefit; once granted it is no longer waiting and pages refresh their benefits. */
    public static void openPushBenefit(Activity activity) {
        NetworkManager.getInstance().getPushBenefitStatus(BenefitChangeEvent.PUSH_BENEFIT_TYPE, new NetworkCallback<BenefitDetail>() {
            @Override
            public void onSuccess(BenefitDetail data) {
                // The flag is cleared before the event is posted, so pages that reload on it
                // already see no waiting benefit.
                setPushBenefit(0);
                EventBus.getDefault().post(new BenefitChangeEvent(BenefitChangeEvent.PUSH_BENEFIT_TYPE));
            }

            @Override
            public void onError(NetworkException e) {
                // On error only a log line is written and the flag stays 1, so a later call can
                // try the claim again.
                VCLogUtil.e(TAG, "openPushBenefit: " + e.getMessage());
            }
        });
    }
}

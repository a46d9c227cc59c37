// Stand-in for the maker's UI kit (not served): asks for runtime permissions. Those already granted
// are reported at once; the rest are asked through the activity's result registry, which needs the
// context to be an AndroidX activity; from any other context they are reported as denied.
package com.netease.yunxin.kit.common.ui.utils;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public final class Permission {
    private final Context context;
    private final String[] permissions;

    public interface PermissionCallback {
        void onGranted(List<String> permissionsGranted);

        void onDenial(List<String> permissionsDenied, List<String> permissionsDeniedForever);

        void onException(Exception exception);
    }

    private Permission(Context context, String[] permissions) {
        this.context = context;
        this.permissions = permissions;
    }

    public static Permission requirePermissions(Context context, String... permissions) {
        return new Permission(context, permissions);
    }

    public void request(PermissionCallback callback) {
        try {
            List<String> missing = new ArrayList<>();
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    missing.add(permission);
                }
            }
            if (missing.isEmpty()) {
                callback.onGranted(Arrays.asList(permissions));
            } else if (context instanceof ComponentActivity) {
                ask((ComponentActivity) context, missing, callback);
            } else {
                callback.onDenial(missing, new ArrayList<>());
            }
        } catch (Exception e) {
            callback.onException(e);
        }
    }

    private void ask(ComponentActivity activity, List<String> missing, PermissionCallback callback) {
        ActivityResultLauncher<String[]>[] launcher = new ActivityResultLauncher[1];
        launcher[0] = activity.getActivityResultRegistry().register("permission-" + System.nanoTime(),
                new ActivityResultContracts.RequestMultiplePermissions(), (Map<String, Boolean> result) -> {
                    launcher[0].unregister();
                    List<String> granted = new ArrayList<>();
                    List<String> denied = new ArrayList<>();
                    for (String permission : permissions) {
                        boolean now = Boolean.TRUE.equals(result.get(permission)) || !missing.contains(permission);
                        (now ? granted : denied).add(permission);
                    }
                    if (denied.isEmpty()) {
                        callback.onGranted(granted);
                    } else {
                        List<String> forever = new ArrayList<>();
                        for (String permission : denied) {
                            if (!activity.shouldShowRequestPermissionRationale(permission)) {
                                forever.add(permission);
                            }
                        }
                        callback.onDenial(denied, forever);
                    }
                });
        launcher[0].launch(missing.toArray(new String[0]));
    }
}

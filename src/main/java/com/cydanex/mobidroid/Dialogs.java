/*
 * Shows the SDK's alert dialogs: a notice that the experiment version has switched, a prompt to
 * confirm disconnecting, a request to grant permission to draw over other apps, and a notice that
 * connecting failed. Each dialog has no title and Chinese message and button text. Three of the
 * four methods check that the activity is neither finishing nor destroyed before showing, because
 * a dialog cannot be attached to a dead activity's window. The button handlers dismiss the dialog,
 * and the disconnect and permission handlers also call into the DATracker singleton.
 */
package com.cydanex.mobidroid;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.pm.PackageManager;

import com.cydanex.mobidroid.visualization.VTrack;

import org.json.JSONObject;

public class Dialogs {

    public static void showExperimentVersionSelectedDialog(Activity activity, final JSONObject version) {
        String message = "当前版本已经切换到\n";
        // The message says the current version has switched to the quoted name; opt returns null
        // for a missing "name", and the concatenation prints it as "null".
        message += ("\"" + version.opt("name") + "\"");
        AlertDialog alertDialog = new Builder(activity)
                .setTitle(null)
                .setMessage(message)
                .setPositiveButton("知道了", new OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create();
        // Checked after the dialog is built, so if the activity is finishing or destroyed by then,
        // the built dialog is dropped and never shown.
        if (activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        alertDialog.show();
    }

    public static void showExitConfirmDialog(final Activity context) {
        new Builder(context)
                .setTitle(null)
                .setMessage("您确定要断开连接吗？")
                .setPositiveButton("断开", new OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Apart from dismissing, nothing happens unless a valid VTrack exists; in
                        // that case the activity finishes first and then the connection is
                        // dropped.
                        VTrack vTrack = DATracker.getInstance().getVTrack();
                        if (vTrack != null && vTrack.isValid()) {
                            context.finish();
                            vTrack.disconnect();
                        }
                    }
                }).setNegativeButton("取消", new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).create().show();
    }

    public static void showRequestPermissionInfo(Activity activity) {
        // The placeholder is filled with the app's visible label from getPackageName, not with the
        // package name.
        String message = String.format("打开“权限授予”来允许“%s”在您手机上其他应用显示", getPackageName(activity));
        AlertDialog alertDialog = new Builder(activity).setTitle(null)
                .setMessage(message)
                .setPositiveButton("设置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Confirming asks DATracker to show its floating action button.
                        DATracker.getInstance().showFloatActionButton();
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create();
        if (activity.isDestroyed() || activity.isFinishing()) {
            return;
        }
        alertDialog.show();
    }

    public static void showConnectErrorInfo(Activity activity) {
        AlertDialog alertDialog = new Builder(activity).setTitle(null)
                .setMessage("连接失败，请尝试重新连接")
                .setPositiveButton("知道了", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create();
        if (activity.isDestroyed() || activity.isFinishing()) {
            return;
        }
        alertDialog.show();
    }

    /**
     * Returns the user-visible application label, which loadLabel reads through the
     * PackageManager.
     */
    private static String getPackageName(Context context) {
        PackageManager pm = context.getPackageManager();
        return context.getApplicationInfo().loadLabel(pm).toString();
    }
}

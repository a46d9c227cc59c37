package com.selritia.virtualcharacter.vchar_common.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

/**
 * Sharing through the system share sheet, and the share parameters that a web page hands to the
 * RN share page (njb_share, then the page's getShareParams).
 */
public class ShareUtil {
    private static final String TAG = "ShareUtil";

    private static String shareParams;

    public static void setShareParams(String params) {
        shareParams = params;
    }

    public static String getShareParams() {
        return shareParams;
    }

    /**
     * Opens the share sheet with the title, text and link, or with the image at localCoverUrl when
     * usingSystemShare is set. The image is put in the gallery first, since only a gallery URI can
     * be handed to another app here.
     */
    public static void commonShare(Activity activity, int shareType, boolean usingSystemShare, String shareTitle,
                                   String shareContent, String localCoverUrl, String targetUrl, String shareTag) {
        Log.i(TAG, "commonShare type=" + shareType + " tag=" + shareTag);
        if (usingSystemShare && !TextUtils.isEmpty(localCoverUrl)) {
            ImageDownloadUtil.downloadImageToGallery(activity, localCoverUrl, null, new ImageDownloadUtil.DownloadListener() {
                @Override
                public void onDownloadSuccess(String filePath) {
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("image/*");
                    intent.putExtra(Intent.EXTRA_STREAM, Uri.parse(filePath));
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    activity.startActivity(Intent.createChooser(intent, shareTitle));
                }

                @Override
                public void onDownloadFailed(String errorMessage) {
                    Toast.makeText(activity, errorMessage, Toast.LENGTH_SHORT).show();
                }
            });
            return;
        }
        StringBuilder text = new StringBuilder(shareContent == null ? "" : shareContent);
        if (!TextUtils.isEmpty(targetUrl)) {
            text.append(text.length() > 0 ? " " : "").append(targetUrl);
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, shareTitle);
        intent.putExtra(Intent.EXTRA_TEXT, text.toString());
        activity.startActivity(Intent.createChooser(intent, shareTitle));
    }

    /** The package of an app that JS names; a name not known here is taken as a package name. */
    public static String matchPackageName(String appName) {
        if (appName == null) return "";
        switch (appName.toLowerCase()) {
            case "wechat":
            case "weixin":
                return "com.tencent.mm";
            case "qq":
                return "com.tencent.mobileqq";
            case "weibo":
            case "sina":
                return "com.sina.weibo";
            default:
                return appName;
        }
    }

    public static boolean isThirdPartyAppInstalled(Context context, String packageName) {
        if (TextUtils.isEmpty(packageName)) return false;
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}

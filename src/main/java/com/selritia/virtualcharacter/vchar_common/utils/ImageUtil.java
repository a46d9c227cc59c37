/*
 * Uploads a local file to NOS with the server-issued token, bucket and object name, blocking the
 * calling thread, and nosUpload turns a non-2xx result into an exception.
 */
package com.selritia.virtualcharacter.vchar_common.utils;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.netease.cloud.nos.android.core.CallRet;
import com.netease.cloud.nos.android.core.NosUploader;
import com.netease.cloud.nos.android.exception.InvalidChunkSizeException;
import com.netease.cloud.nos.android.exception.InvalidParameterException;

import java.io.File;

/**
 * Image upload to NOS with a token, bucket and object name handed out by the server
 * (NetworkManager.getNOSToken). The upload runs on the calling thread.
 */
public class ImageUtil {
    private static final String TAG = "ImageUtil";
    /**
     * 32 * 1024 = 32768 bytes per chunk, set globally on NosUploader by nosInit.
     */
    private static final int CHUNK_SIZE = 32 * 1024;

    public static void nosInit() throws InvalidChunkSizeException {
        NosUploader.setChunkSize(CHUNK_SIZE);
    }

    public static CallRet uploadPic(String token, String bucket, String fileName, String filePath, Context context)
            throws InvalidParameterException {
        CallRet ret = NosUploader.putFile(context, filePath, bucket, fileName, token);
        // Only the HTTP code is logged here; the caller decides what counts as a failure.
        Log.i(TAG, "uploadPic " + fileName + " httpCode=" + ret.getHttpCode());
        return ret;
    }

    public static void nosUpload(Activity activity, File filePath, String bucket, String objectName, String token)
            throws InvalidParameterException {
        CallRet ret = uploadPic(token, bucket, objectName, filePath.getPath(), activity);
        int httpCode = ret.getHttpCode();
        // Only codes 200 to 299 pass, so a 403 or a code of 0 throws with the object name and the
        // code.
        if (httpCode < 200 || httpCode >= 300) {
            throw new InvalidParameterException("NOS upload of " + objectName + " failed, httpCode=" + httpCode);
        }
    }
}

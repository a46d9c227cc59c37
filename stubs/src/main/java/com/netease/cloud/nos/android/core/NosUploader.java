// Stand-in for the maker's NOS upload SDK (not served). Objects are written to a local store,
// <files dir>/nos/<bucket>/<object name>, in chunks of the configured size; the answer is HTTP 200
// with the object's name, or 500 with errCode/errMsg when the store cannot be written.
package com.netease.cloud.nos.android.core;

import android.content.Context;
import android.text.TextUtils;

import com.netease.cloud.nos.android.exception.InvalidChunkSizeException;
import com.netease.cloud.nos.android.exception.InvalidParameterException;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class NosUploader {
    private static final int MIN_CHUNK_SIZE = 4 * 1024;
    private static final int MAX_CHUNK_SIZE = 4 * 1024 * 1024;
    private static int chunkSize = 32 * 1024;

    public static void setChunkSize(int size) throws InvalidChunkSizeException {
        if (size < MIN_CHUNK_SIZE || size > MAX_CHUNK_SIZE) {
            throw new InvalidChunkSizeException("chunk size out of range: " + size);
        }
        chunkSize = size;
    }

    public static CallRet putFile(Context context, String filePath, String bucket, String objectName, String token)
            throws InvalidParameterException {
        if (context == null || TextUtils.isEmpty(token) || TextUtils.isEmpty(bucket)
                || TextUtils.isEmpty(objectName) || TextUtils.isEmpty(filePath) || !new File(filePath).isFile()) {
            throw new InvalidParameterException("token, bucket, object name and an existing file are required");
        }
        File target = new File(new File(new File(context.getFilesDir(), "nos"), bucket), objectName);
        try {
            target.getParentFile().mkdirs();
            try (InputStream in = new FileInputStream(filePath); OutputStream out = new FileOutputStream(target)) {
                byte[] chunk = new byte[chunkSize];
                int len;
                while ((len = in.read(chunk)) > 0) {
                    out.write(chunk, 0, len);
                }
            }
            return new CallRet(200, json("objectName", objectName), objectName);
        } catch (IOException e) {
            return new CallRet(500, json("errCode", "StoreError", "errMsg", String.valueOf(e.getMessage())), objectName);
        }
    }

    private static String json(String... keyValues) {
        JSONObject object = new JSONObject();
        try {
            for (int i = 0; i + 1 < keyValues.length; i += 2) {
                object.put(keyValues[i], keyValues[i + 1]);
            }
        } catch (JSONException ignored) {
            // keys are literals, never null
        }
        return object.toString();
    }
}

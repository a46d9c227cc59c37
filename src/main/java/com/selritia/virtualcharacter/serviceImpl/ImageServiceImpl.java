/*
 * Implements ImageService by passing each call straight to ImageUtil. Checked exceptions from
 * ImageUtil reach the caller unchanged. nosInit may throw the chunk-size and parameter exceptions,
 * while both upload paths declare only InvalidParameterException.
 */
package com.selritia.virtualcharacter.serviceImpl;

import android.app.Activity;

import com.netease.cloud.nos.android.exception.InvalidChunkSizeException;
import com.netease.cloud.nos.android.exception.InvalidParameterException;
import com.selritia.virtualcharacter.vchar_common.utils.ImageUtil;
import com.selritia.virtualcharacter.vchar_service.service.ImageService;

import java.io.File;

public class ImageServiceImpl implements ImageService {
    @Override
    public void nosInit() throws InvalidParameterException, InvalidChunkSizeException {
        ImageUtil.nosInit();
    }

    @Override
    public void nosUpload(Activity activity, File filePath, String bucket, String objectName, String token) throws InvalidParameterException {
        ImageUtil.nosUpload(activity, filePath, bucket, objectName, token);
    }

    /**
     * Takes a String path with the Activity last, unlike nosUpload. ImageUtil takes the token
     * first and the path fourth.
     */
    @Override
    public void uploadPic(String filePath, String bucket, String objectName, String token, Activity activity) throws InvalidParameterException {
        // Since token, bucket, objectName and filePath are all Strings, a wrong order here would
        // still compile but send the wrong values, so keep this mapping in step with ImageUtil.
        ImageUtil.uploadPic(token,bucket,objectName,filePath,activity);
    }
}

/*
 * An interface only, with no logic of its own. Setup may throw on a bad parameter or chunk size.
 * Each upload names a bucket, an object and a token, and may throw only on a bad parameter.
 */
package com.selritia.virtualcharacter.vchar_service.service;

import android.app.Activity;

import com.netease.cloud.nos.android.exception.InvalidChunkSizeException;
import com.netease.cloud.nos.android.exception.InvalidParameterException;
import com.selritia.virtualcharacter.service.INoProguard;

import java.io.File;

/**
 * Image upload to NOS for other modules.
 */
public interface ImageService extends INoProguard {
    void nosInit() throws InvalidParameterException, InvalidChunkSizeException;

    /**
     * Takes the file as a File. uploadPic below takes it as a path string and puts the activity
     * last.
     */
    void nosUpload(Activity activity, File filePath, String bucket, String objectName, String token) throws InvalidParameterException;

    void uploadPic(String filePath, String bucket, String objectName, String token, Activity activity) throws InvalidParameterException;
}

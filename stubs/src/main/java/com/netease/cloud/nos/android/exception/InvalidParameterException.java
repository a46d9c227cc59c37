// Stand-in for the maker's NOS upload SDK (not served): thrown when an upload is asked for with a
// missing token, bucket, object name or file.
package com.netease.cloud.nos.android.exception;

public class InvalidParameterException extends Exception {
    public InvalidParameterException(String message) {
        super(message);
    }
}

// Stand-in for the maker's NOS upload SDK (not served): thrown when the configured upload chunk
// size is out of range.
package com.netease.cloud.nos.android.exception;

public class InvalidChunkSizeException extends Exception {
    public InvalidChunkSizeException(String message) {
        super(message);
    }
}

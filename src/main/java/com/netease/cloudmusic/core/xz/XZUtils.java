package com.netease.cloudmusic.core.xz;

public class XZUtils {

    static {
        // Runs on first use of the class. If the library is missing, initialization fails with
        // UnsatisfiedLinkError and later uses fail with NoClassDefFoundError.
        System.loadLibrary("lzma");
    }

    /**
     * Only 0 means success, and these values must match the codes the native side returns.
     */
    public static final int SUCCESS_DECODE = 0;
    public static final int FAIL_SOURCE_FILE = 1;
    public static final int FAIL_TARGET_FILE = 2;
    public static final int FAIL_INIT_DECODER = 3;
    public static final int FAIL_READ_SOURCE = 4;
    public static final int FAIL_DECODE_DATA = 5;
    public static final int FAIL_WRITE_TARGET = 6;

    /**
     * decode a xz file
     * @param sourcePath source xz file
     * @param targetPath target file
     * @return status code, {@link #SUCCESS_DECODE}, {@link #FAIL_SOURCE_FILE}
     * {@link #FAIL_TARGET_FILE}, {@link #FAIL_INIT_DECODER},
     * {@link #FAIL_READ_SOURCE}, {@link #FAIL_DECODE_DATA},
     * {@link #FAIL_WRITE_TARGET}
     */
    public static native int xzDecode(String sourcePath, String targetPath);

}

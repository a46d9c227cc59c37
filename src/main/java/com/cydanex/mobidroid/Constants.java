package com.cydanex.mobidroid;

/**
 * Web-socket bases of the visual editor, one per debug scheme type: "abtest", "abtest_visual" and
 * "visual". A session appends "/" and its token.
 */
public class Constants {
    public static final String VTRACK_SERVER_URL = "wss://vtrack.example/abtest";
    public static final String VTRACK_SERVER_URL_2 = "wss://vtrack.example/abtest_visual";
    public static final String VTRACK_SERVER_URL_3 = "wss://vtrack.example/visual";
}

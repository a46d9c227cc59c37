/*
 * Declares three njb-prefixed constants named for share, screenshot-config and image-saving
 * actions.
 */
package com.selritia.virtualcharacter.webView;

public enum VCJS2Native {
    njb_share,
    njb_setScreenshotConfig,
    njb_saveImages,
}

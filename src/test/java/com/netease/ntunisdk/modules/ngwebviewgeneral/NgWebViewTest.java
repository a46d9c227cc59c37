/*
 * Checks that calling NgWebView.openWebView with an empty URL still lets the next call on the same
 * instance open NgWebviewActivity. The started intent is read back through the host activity's
 * Robolectric shadow.
 */
package com.netease.ntunisdk.modules.ngwebviewgeneral;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.netease.ntunisdk.modules.ngwebviewgeneral.entity.WebViewConfig;
import com.netease.ntunisdk.modules.ngwebviewgeneral.ui.activity.NgWebviewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NgWebViewTest {
    @Test
    public void emptyUrlDoesNotBlockTheNextOpen() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        NgWebView ngWebView = new NgWebView();

        ngWebView.openWebView(activity, "", new WebViewConfig());
        ngWebView.openWebView(activity, "https://page.example/", new WebViewConfig());

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(NgWebviewActivity.class.getName(), started.getComponent().getClassName());
        // The page arrives as a WebViewConfig under the webviewParams extra, with the URL carried
        // inside the config.
        assertEquals("https://page.example/", ((WebViewConfig) started.getSerializableExtra("webviewParams")).getUrl());
    }
}

package com.selritia.virtualcharacter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.google.android.material.tabs.TabLayout;
import com.netease.cloudmusic.meta.virtual.BundleMetaInfo;
import com.netease.cloudmusic.reactnative.RNContainerManager;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.yq.common.httpdns.dns.YQDnsCache;
import com.selritia.virtualcharacter.spalsh.SplashActivity;
import com.selritia.virtualcharacter.utils.AppInfoUtil;
import com.selritia.virtualcharacter.vchar_common.RNCommonActivity;
import com.selritia.virtualcharacter.vchar_common.event.EventNetworkState;
import com.selritia.virtualcharacter.vchar_common.network.RetrofitConfig;
import com.selritia.virtualcharacter.vchar_common.utils.EnvUtil;
import com.selritia.virtualcharacter.vchar_common.utils.UserInfoUtil;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.BackendServer;
import standin.CollectorServer;

/**
 * The start as a user makes it: the launcher entry, the privacy agreement on the splash screen,
 * then the main screen whose tabs are RN pages and whose tracked events reach the collector;
 * declining the agreement ends the start.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    private final List<Boolean> networkStates = new ArrayList<>();

    @Subscribe
    public void onNetworkState(EventNetworkState event) {
        networkStates.add(event.isConnected);
    }

    @BeforeClass
    public static void servers() throws Exception {
        System.setProperty("vchar.host", BackendServer.get().url());
        System.setProperty("collector.url", CollectorServer.get().url());
        CollectorServer.get().clear();
    }

    /** Then, with the app running, a vcharacter:// link is opened through the launcher entry. */
    @Test
    public void launcherAsksForConsentThenShowsTheTabsAsRnPagesAndALinkOpensItsPage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        start(launch);
        Activity splash = start(next());
        assertTrue(splash instanceof SplashActivity);

        Dialog consent = ShadowDialog.getLatestDialog();
        assertTrue(consent.isShowing());
        consent.findViewById(R.id.btn_confirm).performClick();
        assertTrue(AppInfoUtil.isAgreePrivacy());

        MainActivity main = (MainActivity) start(next());
        TabLayout tabs = main.findViewById(R.id.tabLayout);
        assertEquals(4, tabs.getTabCount());
        assertTrue(pageText(main).contains("route: home"));

        // the anonymous account the start created is logged in to IM, so the chat can send
        waitFor(() -> UserInfoUtil.getUserCode().equals(NIMClient.getCurrentAccount()));
        // the app's hosts go through httpdns: the app's client's lookup of its API host is answered there
        String apiHost = Uri.parse(EnvUtil.getHost()).getHost();
        RetrofitConfig.getOkHttpClient().dns().lookup(apiHost);
        waitFor(() -> YQDnsCache.INSTANCE.getIps(apiHost) != null);
        // the device goes offline and back: the main screen hears of each change
        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        EventBus.getDefault().register(this);
        for (NetworkInfo network : new NetworkInfo[]{null, online}) {
            shadowOf(connectivity).setActiveNetworkInfo(network);
            app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            shadowOf(Looper.getMainLooper()).idle();
        }
        EventBus.getDefault().unregister(this);
        assertEquals(List.of(false, true), networkStates);
        // a split page (module@page) takes the container the start warmed on its basic bundle
        for (String basic : new String[]{"default", "3"}) {
            BundleMetaInfo split = new BundleMetaInfo();
            split.setModuleName("page@" + basic);
            split.setBasicVersion(basic);
            assertNotNull(RNContainerManager.INSTANCE.get(split, null, true).getReactInstanceManager().getCurrentReactContext());
        }

        start(new Intent(Intent.ACTION_VIEW, Uri.parse("vcharacter://rnpage?route=characterDetail&vcCharacterId=7"))
                .setComponent(launch.getComponent()));
        Intent link;
        do {
            link = next();
        } while (link != null && (link.getComponent() == null
                || !link.getComponent().getClassName().equals(RNCommonActivity.class.getName())));
        assertTrue(pageText(start(link)).contains("route: characterDetail"));

        // the crash monitor, started after consent, has reported the active client
        assertNotNull(CollectorServer.get().await("/g/corona-log-receiver/api/activeclient/upload", 5000));
        // the main screen, now covered, pauses: the analytics upload carries the event its start tracked
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(main);
        assertTrue(CollectorServer.get().await("/statistics/log/app/upload.json", 5000).bodyText()
                .contains("\"eventId\":\"s1-1\""));
    }

    @Test
    public void decliningTheAgreementClosesTheSplashAndStartsNothing() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        Activity splash = start(next());

        ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancel).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(splash.isFinishing());
        assertFalse(AppInfoUtil.isAgreePrivacy());
        assertNull(next());
    }

    private static Intent next() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static Activity start(Intent intent) throws Exception {
        Activity activity = Robolectric.buildActivity(
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 50 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        assertTrue(condition.getAsBoolean());
    }

    /** The text on the activity once its RN page has rendered (the bundle is installed off the main thread). */
    private static String pageText(Activity activity) throws Exception {
        for (int i = 0; i < 50 && !text(activity.getWindow().getDecorView()).contains("route:"); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        return text(activity.getWindow().getDecorView());
    }

    private static String text(View view) {
        StringBuilder text = new StringBuilder();
        if (view instanceof TextView) {
            text.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                text.append(text(((ViewGroup) view).getChildAt(i)));
            }
        }
        return text.toString();
    }
}

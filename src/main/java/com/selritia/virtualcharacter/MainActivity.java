/*
 * Hosts the app's home screen: a ViewPager2 whose pages come from a tab list chosen by teenager or
 * general mode, driven by a TabLayout with Lottie icons. Tab taps go through onSelectedTab, which
 * applies the login rules before moving the pager and notifying the page's React Native host.
 * EventBus subscribers turn app-wide events into NativeRpcMessage events and dispatch them to the
 * RN hosts of tabs found by route name. Page index, tab position and tabInfos index all refer to
 * the same tab, so getTargetRNHost and getFragment rely on the three staying aligned. A
 * teenager-mode switch tears down every page and restarts through the splash screen.
 */
package com.selritia.virtualcharacter;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.graphics.Insets;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager2.widget.ViewPager2;

import com.airbnb.lottie.LottieAnimationView;
import com.alibaba.fastjson.JSON;
import com.facebook.react.bridge.ActivityEventListener;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.modules.core.PermissionAwareActivity;
import com.facebook.react.modules.core.PermissionListener;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.netease.cloudmusic.core.jsbridge.rpc.NativeRpcMessage;
import com.netease.cloudmusic.reactnative.RNHost;
import com.netease.yunxin.kit.chatkit.ui.vc_custom.notice.MessageNoticeManager;
import com.selritia.virtualcharacter.home.TabInfo;
import com.selritia.virtualcharacter.home.ViewPagerAdapter;
import com.selritia.virtualcharacter.spalsh.SplashActivity;
import com.selritia.virtualcharacter.utils.ChannelReportUtil;
import com.selritia.virtualcharacter.utils.EventTrackInitUtil;
import com.selritia.virtualcharacter.utils.MainPageUtil;
import com.selritia.virtualcharacter.utils.PushEnterUtil;
import com.selritia.virtualcharacter.vchar_common.GlobalDialogManager;
import com.selritia.virtualcharacter.vchar_common.base.IVcRNContext;
import com.selritia.virtualcharacter.vchar_common.event.EventNetworkState;
import com.selritia.virtualcharacter.vchar_common.event.RNEventBusManager;
import com.selritia.virtualcharacter.vchar_common.event.eventObject.AppStateEvent;
import com.selritia.virtualcharacter.vchar_common.event.eventObject.CloseDialogEvent;
import com.selritia.virtualcharacter.vchar_common.event.eventObject.FetterUnreadEvent;
import com.selritia.virtualcharacter.vchar_common.event.eventObject.IMAddMsgEvent;
import com.selritia.virtualcharacter.vchar_common.event.eventObject.IMEventChangedEvent;
import com.selritia.virtualcharacter.vchar_common.event.eventObject.IMLoginEvent;
import com.selritia.virtualcharacter.vchar_common.event.eventObject.IMRelationChangedEvent;
import com.selritia.virtualcharacter.vchar_common.event.eventObject.IMSystemMsgChangedEvent;
import com.selritia.virtualcharacter.vchar_common.event.eventObject.IMUnreadEvent;
import com.selritia.virtualcharacter.vchar_common.event.eventObject.LogoutEvent;
import com.selritia.virtualcharacter.vchar_common.event.eventObject.MainTabChange;
import com.selritia.virtualcharacter.vchar_common.event.eventObject.TeenagerModelEvent;
import com.selritia.virtualcharacter.vchar_common.event_track.ActivityType;
import com.selritia.virtualcharacter.vchar_common.event_track.EventTrackUtil;
import com.selritia.virtualcharacter.vchar_common.event_track.RouterRecordManager;
import com.selritia.virtualcharacter.vchar_common.interceptor.IsLoginInterceptor;
import com.selritia.virtualcharacter.vchar_common.network.NetworkCallback;
import com.selritia.virtualcharacter.vchar_common.network.NetworkException;
import com.selritia.virtualcharacter.vchar_common.network.NetworkManager;
import com.selritia.virtualcharacter.vchar_common.network.bean.MainRouteResponse;
import com.selritia.virtualcharacter.vchar_common.network.bean.UserLoginInfo;
import com.selritia.virtualcharacter.vchar_common.utils.BaseUtil;
import com.selritia.virtualcharacter.vchar_common.utils.ConfigUtil;
import com.selritia.virtualcharacter.vchar_common.utils.NotificationUtils;
import com.selritia.virtualcharacter.vchar_common.utils.RouteUtils;
import com.selritia.virtualcharacter.vchar_common.utils.StorageUtil;
import com.selritia.virtualcharacter.vchar_common.utils.UserGuideUtil;
import com.selritia.virtualcharacter.vchar_common.utils.UserInfoUtil;
import com.selritia.virtualcharacter.vchar_common.utils.VcClipboardManager;
import com.selritia.virtualcharacter.vchar_common.utils.log.VCLogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * As PermissionAwareActivity and IVcRNContext, it answers React Native requests by delegating to
 * the RNCommonFragment on the visible page, or by keeping a single permission or activity-result
 * listener.
 */
public class MainActivity extends AppCompatActivity  implements PermissionAwareActivity,IVcRNContext {
    private static final String TAG = MainActivity.class.getName();
    private ViewPager2 viewPager;
    private TabLayout tabLayout;
    /**
     * Index i is page i of the adapter and tab i of the TabLayout. The list is replaced in
     * onCreate and emptied on a mode switch, after which every position lookup finds nothing.
     */
    private List<TabInfo> tabInfos = new ArrayList<>();
    private FetterNoticePopView mFetterNoticePopView;
    private ViewPagerAdapter adapter;
    /**
     * Only the latest listener is kept. A second permission request before the first result
     * arrives replaces it.
     */
    private PermissionListener mPermissionListener;
    /**
     * Push target from the launching or new intent. jumpToPushUrl resets it to "" after use, so
     * one push URL is opened once.
     */
    private String actionUrl;
    /**
     * Handed to IsLoginInterceptor so a login screen can be started from a tab tap; its result
     * comes back to onLoginResult.
     */
    protected ActivityResultLauncher<Intent> loginLauncher;
    private ActivityEventListener activityEventListener;
    private View floatRootView;
    private ViewGroup rootView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before trackNoticeClick and loadRoute, which both depend on it; jumpToPushUrl later
        // clears it.
        actionUrl = getIntent().getStringExtra("actionUrl");
        VCLogUtil.i(TAG, "onCreate " + "actionUrl=" + actionUrl);
        EventTrackInitUtil.registerSDK(this);
        // Registration is paired with the unregister in onDestroy; every @Subscribe method below
        // runs on the main thread.
        EventBus.getDefault().register(this);
        // Content is laid out behind the system bars with a transparent status bar; the insets
        // listener below then restores room at the bottom for the navigation bar.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        getWindow().setStatusBarColor(Color.TRANSPARENT);
        setContentView(R.layout.activity_main);
        rootView = findViewById(R.id.rootView);
        viewPager = findViewById(R.id.viewPager);
        tabLayout = findViewById(R.id.tabLayout);
        // Tab bar height is 52dp plus extra bottom padding picked by whether a navigation bar
        // takes bottom space. With a bar present, the tab bar is 52+4 dp and rootView is padded by
        // the bar's height. Without one, it is 52+26 dp and rootView has no padding. The insets
        // are returned unconsumed.
        ViewCompat.setOnApplyWindowInsetsListener(getWindow().getDecorView(), new OnApplyWindowInsetsListener() {
            @NonNull
            @Override
            public WindowInsetsCompat onApplyWindowInsets(@NonNull View v, @NonNull WindowInsetsCompat insets) {
                float tabHeight = 52;
                int tabHeightPx = BaseUtil.dpToPx(MainActivity.this, tabHeight);
                Insets bars = insets.getInsets(WindowInsetsCompat.Type.navigationBars());
                if (bars.bottom > 0) {
                    float navPadding = 4;
                    int navPaddingPx = BaseUtil.dpToPx(MainActivity.this, navPadding);
                    ViewGroup.LayoutParams lp = tabLayout.getLayoutParams();
                    lp.height = tabHeightPx + navPaddingPx;
                    tabLayout.setLayoutParams(lp);
                    tabLayout.setPadding(0, 0, 0, navPaddingPx);
                    rootView.setPadding(0, 0, 0, bars.bottom);

                } else {
                    float navPadding = 26;
                    int navPaddingPx = BaseUtil.dpToPx(MainActivity.this, navPadding);
                    ViewGroup.LayoutParams lp = tabLayout.getLayoutParams();
                    lp.height = tabHeightPx + navPaddingPx;
                    tabLayout.setLayoutParams(lp);
                    tabLayout.setPadding(0, 0, 0, navPaddingPx);
                    rootView.setPadding(0, 0, 0, 0);
                }
                return insets;
            }
        });
        // The mode string chooses which tab set MainPageUtil returns. The choice is fixed for this
        // activity's life, and switching mode restarts the app.
        String tabInfosType = UserInfoUtil.isTeenagerModel() ? "teenagerModel" : "generalModel";
        tabInfos = MainPageUtil.getTabInfo(tabInfosType);
        VCLogUtil.i("Falcon-Console", "onCreate-tabInfos: " + JSON.toJSONString(tabInfos));
        // Keeping size-1 pages offscreen keeps every page's fragment, and so its RN host, alive.
        // The event dispatchers below can then reach tabs that are not visible. With four tabs the
        // limit is 3.
        viewPager.setOffscreenPageLimit(tabInfos.size() - 1);


        // Each fragment gets its tab's RN route under "route". Fragments are added in tabInfos
        // order, which keeps page indices equal to tab indices.
        adapter = new ViewPagerAdapter(this);
        for (TabInfo info : tabInfos) {
            Bundle bundle = new Bundle();
            bundle.putString("route", info.rnRoute);
            adapter.addFragment(info.fragment, bundle);
        }

        viewPager.setAdapter(adapter);
        // Tabs are cleared so the mediator below is the only source of tabs.
        tabLayout.removeAllTabs();

        // autoRefresh and smoothScroll are both false, so tabs are built once from the adapter at
        // attach time and page changes jump without animation. Each tab gets a custom view with a
        // Lottie icon and a label.
        TabLayoutMediator mediator = new TabLayoutMediator(tabLayout, viewPager, false, false, (tab, position) -> {
            if(tabInfos.size()> position){
                View customView = LayoutInflater.from(getBaseContext()).inflate(R.layout.linearlayout_tab_home, null, false);
                LottieAnimationView lv = customView.findViewById(R.id.tab_lottie);
                // The animation is set after the view is posted. Only for the first tab does it
                // then call updateTabIcon(0), so the initially selected icon plays once its
                // animation is loaded.
                lv.post(new Runnable() {
                    @Override
                    public void run() {
                        lv.setAnimation(tabInfos.get(position).icon);
                        VCLogUtil.i("Falcon-Console", "onCreate-lottie: " + tabInfos.get(position).icon);
                        lv.setProgress(0);
                        if (position == 0) {
                            updateTabIcon(0);
                        }
                    }
                });
                ((TextView) customView.findViewById(R.id.tab_text)).setText(tabInfos.get(position).name);
                // The first tab starts in the selected color and the others dimmed, matching
                // selectTab(0) below and the colors updateTabIcon uses.
                int color = position == 0 ? Color.parseColor("#f5E9CCFF") : Color.parseColor("#66FFFFFF");
                ((TextView) customView.findViewById(R.id.tab_text)).setTextColor(color);
                tab.setCustomView(customView);
                tab.setText(tabInfos.get(position).name);
            }



        });
        // With swiping disabled, pages change only through setCurrentItem calls, so the login
        // checks in onSelectedTab cannot be bypassed by a swipe.
        viewPager.setUserInputEnabled(false);
        mediator.attach();


        // attach() registered a listener that moves the pager on every tab selection. Clearing it
        // leaves onSelectedTab as the only thing that decides whether the pager follows a tapped
        // tab.
        tabLayout.clearOnTabSelectedListeners();
        // Tab 0 is selected before the listener is added, so startup does not run onSelectedTab,
        // its login check or the tab-click tracking.
        tabLayout.selectTab(tabLayout.getTabAt(0));
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                onSelectedTab(tab, false);
                // Replaces the top route record, which starts as the first tab's route pushed
                // later in onCreate and is popped in onDestroy.
                if (tabInfos!=null && tabInfos.size()> tab.getPosition()){
                    RouterRecordManager.getInstance().replace(tabInfos.get(tab.getPosition()).rnRoute, ActivityType.Native);
                }
                // Opening the tab whose route is "fetter" dismisses the fetter notice popup.
                if (tab.getPosition() == MainPageUtil.getTabIndexByRoute(tabInfos,"fetter") && mFetterNoticePopView != null) {
                    mFetterNoticePopView.hideFetterPopupWindow();
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                // A reselect goes through the same path with isReselected true, which RN receives
                // as isRepeat.
                onSelectedTab(tab, true);
            }
        });

        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.width = BaseUtil.dpToPx(this, 50);
        params.height = BaseUtil.dpToPx(this, 50);
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        params.format = PixelFormat.TRANSLUCENT;


        // 设置初始位置
        params.x = 500;
        params.y = 200;

        // The popup is anchored to the tab bar; onFetterUnreadEvent shows it and tab selection
        // hides it.
        mFetterNoticePopView = new FetterNoticePopView();
        mFetterNoticePopView.initFetterPopupWindow(this,tabLayout);

        // The Activity Result API requires registration before the activity is started, which is
        // why this happens in onCreate.
        loginLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                this::onLoginResult
        );
        // Seeds the route stack with the first tab. Tab selection replaces this entry and
        // onDestroy pops it.
        if(!tabInfos.isEmpty()){
            RouterRecordManager.getInstance().push(tabInfos.get(0).rnRoute, ActivityType.Native);
        }

        // The remaining startup calls only start work. loadRoute and loadUser finish
        // asynchronously through their callbacks.
        UserInfoUtil.checkIMLogin();
        ChannelReportUtil.postChannel(this);
        PushEnterUtil.init(getBaseContext());
        // Must run before loadRoute, because loadRoute calls jumpToPushUrl, which clears
        // actionUrl.
        trackNoticeClick();
        loadRoute();
        loadUser();
        ConfigUtil.initConfig();
        NotificationUtils.requestNotificationPermission(this);
    }


    private void openActivity(Class targetClass, View view) {
        startActivity(new Intent(this, targetClass));
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        actionUrl = intent.getStringExtra("actionUrl");
        jumpToPushUrl();
    }

    /**
     * Returns true when a non-empty URL was opened and tracked as a "push" jump. The field is then
     * emptied, so a second call returns false.
     */
    private boolean jumpToPushUrl() {
        if (!TextUtils.isEmpty(actionUrl)) {
            VCLogUtil.i(TAG, "jumpToPushUrl " + "actionUrl" + actionUrl);
            RouteUtils.jumpCommonUrl(actionUrl);
            trackUrlJumpEvent("push", actionUrl);
            actionUrl = "";
            return true;
        }
        return false;
    }

    /**
     * The payload goes to IsLoginInterceptor and carries the tab position under the same key
     * onLoginResult reads. In teenager mode, tab 1 without login opens the login screen instead of
     * switching. In general mode, tab 2 skips the interceptor because of the short-circuit, while
     * other tabs switch only when interceptLaunch returns true. The TabLayout indicator has
     * already moved either way. onClickMainTab and tracking run whether or not the page changed.
     */
    private void onSelectedTab(TabLayout.Tab tab, boolean isReselected) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("tabPosition", tab.getPosition());
            jsonObject.put("isFullScreen", true);
            jsonObject.put("vcRpPosition", "home_" + tabInfos.get(tab.getPosition()).rnRoute);
        } catch (JSONException e) {
            VCLogUtil.e(TAG, "tabLayoutOnTabSelected: " + JSON.toJSONString(e));
        }

        if (UserInfoUtil.isTeenagerModel()) {
            if (tab.getPosition() == 1 && !UserInfoUtil.isLogin()) {
                RouteUtils.jumpLogin(this);
            } else {
                viewPager.setCurrentItem(tab.getPosition(), false);
                updateTabIcon(tab.getPosition());
            }
        } else {
            if (tab.getPosition() == 2 || new IsLoginInterceptor().interceptLaunch(this, loginLauncher, "login", jsonObject)) {
                viewPager.setCurrentItem(tab.getPosition(), false);
                updateTabIcon(tab.getPosition());
            }
            onClickMainTab(tab.getPosition(), isReselected);
        }

    }

    /**
     * Only the tapped tab's RN host receives onClickMainTab, carrying its route and the repeat
     * flag. It is then tracked with the tab's display name.
     */
    private void onClickMainTab(int position, boolean isRepeat) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("position", position);
            jsonObject.put("tabName", tabInfos.get(position).rnRoute);
            jsonObject.put("isRepeat", isRepeat);
        } catch (JSONException e) {
            VCLogUtil.e(TAG, "updateTabIcon: " + JSON.toJSONString(e));
        }
        NativeRpcMessage nativeRpcMessage = NativeRpcMessage.configEvent("vcharacter.vcharMessage", "onClickMainTab", jsonObject.toString());
        if (getTargetRNHost(position) != null)
            getTargetRNHost(position).dispatchEvent(nativeRpcMessage);
        trackTabClick(position,tabInfos.get(position).name);
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        // The incoming configuration is rewritten to portrait before the superclass sees it.
        newConfig.orientation = Configuration.ORIENTATION_PORTRAIT;
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Plays frames 2 to 19 on the selected tab's icon and parks every other icon at frame 0, with
     * colors to match. Labels are rewritten from tabInfos each time, which also undoes the top
     * label set by onRnScroll.
     */
    private void updateTabIcon(int currentPos) {
        for (int i = 0; i < tabInfos.size(); i++) {
            TabLayout.Tab tabAt = tabLayout.getTabAt(i);
            if (tabAt != null) {
                View customView = tabAt.getCustomView();
                if (customView != null) {
                    LottieAnimationView lv = customView.findViewById(R.id.tab_lottie);
                    TextView textView = customView.findViewById(R.id.tab_text);
                    if (i == currentPos) {
                        lv.setMinAndMaxFrame(2, 19);
                        lv.playAnimation();
                        textView.setText(tabInfos.get(i).name);
                        textView.setTextColor(Color.parseColor("#f5E9CCFF"));
                    } else {
                        lv.cancelAnimation();
                        lv.setMinAndMaxFrame(0, 1);
                        lv.setFrame(0);
                        textView.setText(tabInfos.get(i).name);
                        textView.setTextColor(Color.parseColor("#66FFFFFF"));
                    }
                }

            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onIMUnreadChange(IMUnreadEvent event) {
        VCLogUtil.i(TAG, "onIMUnreadChange" + event.count);
        updateUnreadView(event.count);
        // 更新应用角标
        MessageNoticeManager.getInstance().updateBadge(event.count);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onIMEventChange(IMEventChangedEvent event) {
        VCLogUtil.i(TAG, "IMEventChangedEvent");
        updateEventState();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onIMFetterChanged(IMRelationChangedEvent event) {
        VCLogUtil.i(TAG, "onIMFetterChanged" + "id" + event.characterId + event.count);
        updateFetterRelation(event);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateUnreadConversation(IMAddMsgEvent event) {
        VCLogUtil.i(TAG, "updateUnreadConversation" + event.msgType);
        updateConversation(event);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onIMSystemMsgChangedEvent(IMSystemMsgChangedEvent event) {
        VCLogUtil.i(TAG, "IMSystemMsgChangedEvent=" + event);
        // Events without a characterId are dropped.
        if (!TextUtils.isEmpty(event.characterId))
            updateFetterInvitedChange(event.characterId);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogout(LogoutEvent event) {
        VCLogUtil.i(TAG, "onLogout");
        // Only a two-tab layout reacts, by switching to the "teenagersHome" route. switchTab does
        // nothing if that route is not among the tabs.
        if(tabInfos.size()==2){
            switchTab("teenagersHome");
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFetterUnreadEvent(FetterUnreadEvent event) {
        VCLogUtil.i(TAG, "FetterUnreadEvent=" + event);
        // A notice whose noticeId is already stored is skipped. For example, after "n1" is shown
        // and stored, a second event with "n1" returns here. Events with an empty noticeId are
        // always shown and never stored.
        String localNoticeId = StorageUtil.getString("onFetterPopupWindowShowed");
        if (!TextUtils.isEmpty(event.noticeId) && event.noticeId.equals(localNoticeId)) {
            return;
        }
        if (mFetterNoticePopView != null) {
            mFetterNoticePopView.showFettersPopupWindow(event.characterAvatar,tabInfos);
            if (!TextUtils.isEmpty(event.noticeId))
                StorageUtil.putString("onFetterPopupWindowShowed", event.noticeId);
        }
    }

    /**
     * Sends the unread count, conversation id and message type as onUnreadChanged to the
     * chatMessageHome tab only.
     */
    private void updateConversation(IMAddMsgEvent event) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("unreadCount", event.count);
            jsonObject.put("conversationId", event.conversationId);
            jsonObject.put("messageType", event.msgType);
        } catch (JSONException e) {
            VCLogUtil.e(TAG, "updateConversation: " + JSON.toJSONString(e));
        }
        NativeRpcMessage nativeRpcMessage = NativeRpcMessage.configEvent("vcharacter.vcharMessage", "onUnreadChanged", jsonObject.toString());
        int position = MainPageUtil.getTabIndexByRoute(tabInfos,"chatMessageHome");
        if (getTargetRNHost(position) != null)
            getTargetRNHost(position).dispatchEvent(nativeRpcMessage);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNetworkStateChanged(EventNetworkState event) {
        boolean isConnected = event.isConnected;
        VCLogUtil.i(TAG, "onNetworkStateChanged" + "isConnect" + isConnected);
        updateNetworkState(isConnected);
    }

    /**
     * Tells the home tab that a character's free-chat status changed. It is called only from
     * updateFetterRelation.
     */
    private void updateFreeStatusChange(String characterId, int status) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("characterId", characterId);
            jsonObject.put("characterFreeType", status);
        } catch (JSONException e) {
            VCLogUtil.e(TAG, "updateFreeStatusChange: " + JSON.toJSONString(e));
        }
        NativeRpcMessage nativeRpcMessage = NativeRpcMessage.configEvent("vcharacter.vcharMessage", "onChatFreeChanged", jsonObject.toString());
        int position = MainPageUtil.getTabIndexByRoute(tabInfos,"home");
        if (getTargetRNHost(position) != null)
            getTargetRNHost(position).dispatchEvent(nativeRpcMessage);
    }


    /**
     * One onFetterValueChanged message is dispatched to the fetter, personal and chatMessageHome
     * tabs, each skipped if absent or not an RN page. When characterFreeType is not -1, the home
     * tab first gets onChatFreeChanged; this happens inside the try block, before the relation
     * message is sent.
     */
    private void updateFetterRelation(IMRelationChangedEvent event) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("characterId", event.characterId);
            jsonObject.put("conversationId", event.conversationId);
            jsonObject.put("fetterValue", event.count);
            if (event.characterFreeType != -1) updateFreeStatusChange(event.characterId, event.characterFreeType);
        } catch (JSONException e) {
            VCLogUtil.e(TAG, "updateFetterRelation: " + JSON.toJSONString(e));
        }
        NativeRpcMessage nativeRpcMessage = NativeRpcMessage.configEvent("vcharacter.vcharMessage", "onFetterValueChanged", jsonObject.toString());
        int position = MainPageUtil.getTabIndexByRoute(tabInfos,"fetter");
        int myPosition = MainPageUtil.getTabIndexByRoute(tabInfos,"personal");
        int message = MainPageUtil.getTabIndexByRoute(tabInfos,"chatMessageHome");
        if (getTargetRNHost(position) != null)
            getTargetRNHost(position).dispatchEvent(nativeRpcMessage);
        if (getTargetRNHost(myPosition) != null)
            getTargetRNHost(myPosition).dispatchEvent(nativeRpcMessage);
        if (getTargetRNHost(message) != null)
            getTargetRNHost(message).dispatchEvent(nativeRpcMessage);
    }

    /**
     * The IM login flag goes to the chatMessageHome and fetter tabs as onYunxinLogin.
     */
    private void updateIMLoginState(boolean isLogin) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("isLogin", isLogin);
        } catch (JSONException e) {
            VCLogUtil.e(TAG, "updateIMLoginState: " + JSON.toJSONString(e));
        }
        NativeRpcMessage nativeRpcMessage = NativeRpcMessage.configEvent("vcharacter.vcharMessage", "onYunxinLogin", jsonObject.toString());
        int chat = MainPageUtil.getTabIndexByRoute(tabInfos,"chatMessageHome");
        int position = MainPageUtil.getTabIndexByRoute(tabInfos,"fetter");
        if (getTargetRNHost(chat) != null)
            getTargetRNHost(chat).dispatchEvent(nativeRpcMessage);
        if (getTargetRNHost(position) != null)
            getTargetRNHost(position).dispatchEvent(nativeRpcMessage);
    }

    /**
     * The payload holds only an empty isLogin field; receivers act on the event name
     * onEventStateChanged.
     */
    private void updateEventState() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("isLogin", "");
        } catch (JSONException e) {
            VCLogUtil.e(TAG, "updateEventState: " + JSON.toJSONString(e));
        }
        NativeRpcMessage nativeRpcMessage = NativeRpcMessage.configEvent("vcharacter.vcharMessage", "onEventStateChanged", jsonObject.toString());
        int chat = MainPageUtil.getTabIndexByRoute(tabInfos,"chatMessageHome");
        int position = MainPageUtil.getTabIndexByRoute(tabInfos,"fetter");
        if (getTargetRNHost(chat) != null)
            getTargetRNHost(chat).dispatchEvent(nativeRpcMessage);
        if (getTargetRNHost(position) != null)
            getTargetRNHost(position).dispatchEvent(nativeRpcMessage);
    }

    private void updateFetterInvitedChange(String characterId) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("characterId", characterId);
        } catch (JSONException e) {
            VCLogUtil.e(TAG, "updateFetterInvitedChange: " + JSON.toJSONString(e));
        }
        NativeRpcMessage nativeRpcMessage = NativeRpcMessage.configEvent("vcharacter.vcharMessage", "onFetterInvited", jsonObject.toString());
        int position = MainPageUtil.getTabIndexByRoute(tabInfos,"fetter");
        if (getTargetRNHost(position) != null)
            getTargetRNHost(position).dispatchEvent(nativeRpcMessage);
    }

    /**
     * Connectivity changes go to the home and fetter tabs only.
     */
    private void updateNetworkState(boolean isConnected) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("isConnected", isConnected);
        } catch (JSONException e) {
            VCLogUtil.e(TAG, "updateNetworkState: " + JSON.toJSONString(e));
        }
        NativeRpcMessage nativeRpcMessage = NativeRpcMessage.configEvent("vcharacter.vcharMessage", "onNetworkStateChanged", jsonObject.toString());
        int position = MainPageUtil.getTabIndexByRoute(tabInfos,"home");
        int fetter = MainPageUtil.getTabIndexByRoute(tabInfos,"fetter");
        if (getTargetRNHost(position) != null)
            getTargetRNHost(position).dispatchEvent(nativeRpcMessage);
        if (getTargetRNHost(fetter) != null)
            getTargetRNHost(fetter).dispatchEvent(nativeRpcMessage);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onIMLogin(IMLoginEvent event) {
        VCLogUtil.i(TAG, "onIMLogin" + event.isLogin);
        updateIMLoginState(event.isLogin);

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDialogClosed(CloseDialogEvent event) {
        VCLogUtil.i(TAG, "onDialogClosed" + " type=" + event.dialogName);
        // Dialogs are looked up by the name carried in the event.
        GlobalDialogManager.getInstance().dismissDialogWithTag(event.dialogName);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTaChanged(MainTabChange event) {
        VCLogUtil.i(TAG, "onTaChanged" + " type=" + event);
        // Goes through switchTab, so the tab listener and its login rules apply as if the tab were
        // tapped.
        switchTab(event.getTabName());
    }



    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAppStateChanged(AppStateEvent event) {
        JSONObject jsonObject = new JSONObject();
        try {
            // Only the visible page is told, with "active" for foreground and "background"
            // otherwise.
            jsonObject.put("status", event.isForeground ? "active" : "background");
        } catch (JSONException e) {
            VCLogUtil.e(TAG, "onAppStateChanged: " + JSON.toJSONString(e));
        }
        NativeRpcMessage nativeRpcMessage = NativeRpcMessage.configEvent("vcharacter.vcharMessage", "onAppStateChanged", jsonObject.toString());
        VCLogUtil.i(TAG, "onAppStateChanged" + " type=" + event.isForeground);
        int currentItem = viewPager.getCurrentItem();
        if (getTargetRNHost(currentItem) != null)
            getTargetRNHost(currentItem).dispatchEvent(nativeRpcMessage);
    }

    /**
     * 监听成长模式切换
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTeenagerModel(TeenagerModelEvent event) {
        // 切换成长模式到通用模式
        // kill RN容器，清空 viewPager，
        VCLogUtil.i(TAG, "onTeenagerModel" + event.isOpen);
        // RN hosts are destroyed while tabInfos and the adapter are still intact, since
        // getFragment needs the adapter's item ids to find each page.
        for (int index = 0; index < tabInfos.size(); index++) {
            Fragment fragment = getFragment(index);
            if (fragment instanceof RNCommonFragment) {
                ((RNCommonFragment) fragment).getRNHost().onDestroy();
            }
        }
        FragmentManager fragmentManager = getSupportFragmentManager();
        // 获取 FragmentManager 中所有的 Fragment
        List<Fragment> fragments = fragmentManager.getFragments();

        // Every fragment in the support manager is removed, not only the pager pages.
        // commitAllowingStateLoss lets this run even after state was saved.
        // executePendingTransactions applies the removals at once, so the count logged next shows
        // the result.
        if (fragments != null) {
            FragmentTransaction ft = fragmentManager.beginTransaction();
            for (Fragment fragment : fragments) {
                if (fragment != null) {
                    // 删除 Fragment
                    ft.remove(fragment);
                }
            }
            // 提交事务
            ft.commitAllowingStateLoss();
            fragmentManager.executePendingTransactions();
        }
        List<Fragment> fragmentsAfter = getSupportFragmentManager().getFragments();
        VCLogUtil.i(TAG, "getFragments-after: " + fragmentsAfter.size());
        // With tabInfos empty, getTargetRNHost returns null for every position, so late events
        // reach no page before the restart.
        tabInfos.clear();
        adapter.clearFragment();
        if (floatRootView!=null && floatRootView.isActivated()) {
            WindowManager windowManager = getWindowManager();
            windowManager.removeView(floatRootView);
            floatRootView = null;
        }
       // The splash screen starts the app again, so the next MainActivity builds its tabs for the
       // new mode.
       jumpToSplash();
    }

    /**
     * NEW_TASK with CLEAR_TASK removes this task's activities before the splash starts. Overriding
     * the transition both after starting and after finishing suppresses the enter and exit
     * animations.
     */
    private void jumpToSplash(){
        Intent intent = new Intent(MainActivity.this, SplashActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        overridePendingTransition(0, 0);
        finish();
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering here stops subscriber calls after destruction; the pop undoes the push
        // made in onCreate.
        EventBus.getDefault().unregister(this);
        if (floatRootView!=null && floatRootView.isActivated()) {
            WindowManager windowManager = getWindowManager();
            windowManager.removeView(floatRootView);
            floatRootView = null;
        }
        RouterRecordManager.getInstance().pop();
    }

    @Override
    public void onBackPressed() {
        // Back sends the whole task to the background instead of finishing, so the tabs and their
        // RN hosts stay alive.
        moveTaskToBack(true);
    }


    /**
     * FragmentStateAdapter tags pages "f" + item id, so the adapter's getItemId is used when
     * present, with the position as fallback. For example, a page whose item id is 2 is found as
     * "f2". A page never created returns null.
     */
    private Fragment getFragment(int currentItem) {
        // ViewPager2 tags its fragments as "f" + item id
        String tag = "f" + currentItem;
        if (this.adapter != null)
            tag = "f" + this.adapter.getItemId(currentItem);
        return getSupportFragmentManager().findFragmentByTag(tag);
    }

    private Fragment getCurrentFragment() {
        int currentItem = viewPager.getCurrentItem();
        return getFragment(currentItem);
    }

    /**
     * Ignores cancelled results, missing data and isLogin false. After a login it moves the pager
     * to the returned tabPosition (default 0) and refreshes icons, provided that tab exists.
     */
    private void onLoginResult(ActivityResult result) {
        if (result.getResultCode() != RESULT_OK) {
            return;
        }
        Intent data = result.getData();
        if (data == null) {
            return;
        }
        boolean isLogin = data.getBooleanExtra("isLogin", false);
        if (isLogin) {
            int position = data.getIntExtra("tabPosition", 0);
            if (tabLayout.getTabAt(position) != null) {
                viewPager.setCurrentItem(position, false);
                updateTabIcon(position);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results go to the React context of the visible page and to the single registered
        // listener; either may be absent.
        if (getReactContext() != null) {
            getReactContext().onActivityResult(this, requestCode, resultCode, data);
        }
        if (activityEventListener != null) {
            activityEventListener.onActivityResult(this, requestCode, resultCode, data);
        }
    }

    @Override
    public void requestPermissions(@NonNull String[] permissions, int requestCode, @NonNull PermissionListener listener) {
        // The request is sent first and the listener stored afterwards; the result callback
        // arrives later on the main thread.
        requestPermissions(permissions, requestCode);
        mPermissionListener = listener;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (mPermissionListener != null) {
            // The listener is dropped only when it reports the result as handled by returning
            // true, so it can receive several results.
            if (mPermissionListener.onRequestPermissionsResult(requestCode, permissions, grantResults)) {
                mPermissionListener = null;
            }
        }
    }

    @Override
    public RNHost getRNHost() {
        // All IVcRNContext getters resolve through the visible page and return null when it is not
        // an RNCommonFragment or not yet created.
        Fragment currentFragment = getCurrentFragment();
        if (currentFragment instanceof RNCommonFragment){
            return ((RNCommonFragment) currentFragment).getRNHost();
        }
        return null;
    }

    public RNHost getTargetRNHost(int position) {
        // Guards against lookups that found no tab and against the empty list after a mode switch;
        // after that, only pages already created are found.
        if (position < 0 || position >= tabInfos.size()) {
            return null;
        }
        Fragment currentFragment = getFragment(position);
        if (currentFragment instanceof RNCommonFragment){
            return ((RNCommonFragment) currentFragment).getRNHost();
        }
        return null;
    }

    @Override
    public ReactContext getReactContext() {
        Fragment currentFragment = getCurrentFragment();
        if (currentFragment instanceof RNCommonFragment){
            return ((RNCommonFragment) currentFragment).getReactContext();
        }
        return null;
    }

    @Override
    public RNEventBusManager getEventBusManager() {
        Fragment currentFragment = getCurrentFragment();
        if (currentFragment instanceof RNCommonFragment){
            return ((RNCommonFragment) currentFragment).getEventBusManager();
        }
        return null;
    }

    @Override
    public String getRNRoute() {
        Fragment currentFragment = getCurrentFragment();
        if (currentFragment instanceof RNCommonFragment){
            return ((RNCommonFragment) currentFragment).getRNRoute();
        }
        return null;
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Icon state is not saved with the instance, so it is rebuilt from the restored page after
        // a 50 ms delay.
        fixTabPosition();
    }

    private void fixTabPosition() {
        viewPager.postDelayed(new Runnable() {
            @Override
            public void run() {
                int currentItem = viewPager.getCurrentItem();
                updateTabIcon(currentItem);
            }
        }, 50);
    }

    @Override
    public void registerActivityEventListener(@NonNull ActivityEventListener eventListener) {
        // Only one listener is held; a new registration replaces the previous one.
        this.activityEventListener = eventListener;
    }

    public void switchTab(String tabName) {
        int position = MainPageUtil.getTabIndexByRoute(tabInfos, tabName);
        // Selecting the tab fires onTabSelected, or onTabReselected if already selected. A
        // negative index from the route lookup means no such tab, and the call does nothing.
        if (viewPager != null && position >= 0) {
            tabLayout.selectTab(tabLayout.getTabAt(position));
        }
    }

    /**
     * Only the tab at position 2 reacts. At the top of its list it plays frames 20 to 39 and shows
     * the "置顶" label in the selected color. Otherwise updateTabIcon restores normal icons and
     * labels for all tabs.
     */
    public void onRnScroll(String route, boolean isTop) {
        int position = MainPageUtil.getTabIndexByRoute(tabInfos, route);
        if (position < 0){
            return;
        }
        TabLayout.Tab tabAt = tabLayout.getTabAt(position);
        if (tabAt != null) {
            View customView = tabAt.getCustomView();
            if (customView != null) {
                LottieAnimationView lv = customView.findViewById(R.id.tab_lottie);
                TextView textView = customView.findViewById(R.id.tab_text);
                if (position == 2) {
                    if (isTop) {
                        lv.cancelAnimation();
                        lv.setMinAndMaxFrame(20, 39);
                        lv.playAnimation();
                        textView.setTextColor(Color.parseColor("#f5E9CCFF"));
                        textView.setText("置顶");
                    } else {
                        updateTabIcon(position);
                    }
                }
            }

        }
    }

    /**
     * Count 0 hides both markers, -1 shows only the dot, and any other count shows the number
     * capped at "99+". For example, 5 shows "5" and 150 shows "99+". Teenager mode shows nothing.
     * requireNonNull throws if no tab exists at the looked-up position.
     */
    public void updateUnreadView(int unreadMsgCount) {
        if (UserInfoUtil.isTeenagerModel()) {
            return;
        }
        int position = MainPageUtil.getTabIndexByRoute(tabInfos,"chatMessageHome");
        TextView tvNotice = Objects.requireNonNull(tabLayout.getTabAt(position)).getCustomView().findViewById(R.id.tab_notice);
        View noticeDot = Objects.requireNonNull(tabLayout.getTabAt(position)).getCustomView().findViewById(R.id.tab_notice_dot);

        if (unreadMsgCount == 0) {
            tvNotice.setVisibility(View.GONE);
            noticeDot.setVisibility(View.GONE);
        } else if (unreadMsgCount == -1) {
            noticeDot.setVisibility(View.VISIBLE);
            tvNotice.setVisibility(View.GONE);
        } else {
            tvNotice.setVisibility(View.VISIBLE);
            noticeDot.setVisibility(View.GONE);
            tvNotice.setText(unreadMsgCount > 99 ? "99+" : String.valueOf(unreadMsgCount));
        }
    }

    /**
     * 自动操作，推送拉起首页
     */
    private void trackNoticeClick() {
        // Tracked only when the activity was launched with a push URL.
        if (!TextUtils.isEmpty(actionUrl)) {
            // 自动操作，推送拉起首页
            Map<String, String> contentMap = new HashMap<>();
            contentMap.put("scene", "home");
            contentMap.put("action", "1");
            contentMap.put("actonUrl", actionUrl);
            EventTrackUtil.trackEventMap("s1-2", contentMap);
        }
    }

    /**
     * 点击底部导航tab
     *
     * @param pos  位置
     * @param text tab文案
     */
    private void trackTabClick(int pos, String text) {
        // Every bottom-tab click, including reselects and clicks the login check blocked, is
        // tracked with its position and label.
        Map<String, String> contentMap = new HashMap<>();
        contentMap.put("scene", "home");
        contentMap.put("action", "1");
        contentMap.put("pos", pos + "");
        contentMap.put("module", "bottomTab");
        contentMap.put("text", text);
        EventTrackUtil.trackEventMap("b1-3", contentMap);
    }

    /**
     * url跳转事件
     *
     * @param type 跳转来源
     * @param text url
     */
    private void trackUrlJumpEvent(String type, String text) {
        Map<String, String> contentMap = new HashMap<>();
        contentMap.put("scene", "home");
        contentMap.put("action", "1");
        contentMap.put("type", type);
        contentMap.put("text", text);
        EventTrackUtil.trackEventMap("sc1-9", contentMap);
    }

    /**
     * 自动跳转url参数
     * 每次打开app均会尝试定位
     * 定位到某一个节点，通过跳转保证用户进入到该节点
     */
    private void loadRoute() {
        // The server route is skipped in teenager mode, when the clipboard holds a valid code, or
        // when a push URL was just opened, in that order of checks.
        if(UserInfoUtil.isTeenagerModel()){
            return;
        }
        if(VcClipboardManager.getInstance().hasValidCode()){
            return;
        }
        if (jumpToPushUrl() ){
            return;
        }

        // If the response lists URLs, each is opened and tracked in list order. A single URL that
        // leads to the main page also loads the new-user card first. A null or empty list opens
        // curPageUrl instead. Failures are only tracked.
        NetworkManager.getInstance().startRoute(new NetworkCallback<MainRouteResponse>() {
            @Override
            public void onSuccess(MainRouteResponse data) {
                if (data.getToPageUrlList() != null && !data.getToPageUrlList().isEmpty()) {
                    if(data.getToPageUrlList().size()==1 && RouteUtils.isJumpToMain(data.getToPageUrlList().get(0))){
                        UserGuideUtil.loadNewUserCard();
                    }
                    data.getToPageUrlList().forEach(url -> {
                        RouteUtils.jumpCommonUrl(url);
                        trackUrlJumpEvent("homePage", url);
                    });

                } else {
                    RouteUtils.jumpCommonUrl(data.getCurPageUrl());
                }
            }

            @Override
            public void onError(NetworkException e) {
                Map<String, String> contentMap = new HashMap<>();
                contentMap.put("action", "0");
                EventTrackUtil.trackEventMap("s1-3", contentMap);
            }
        });
    }

    private void loadUser() {
        // Anonymous login is attempted only when no user is logged in.
        if (UserInfoUtil.isLogin()) {
            return;
        }
        VCLogUtil.i(TAG, "loadUser");
        NetworkManager.getInstance().anonymousLogin(new NetworkCallback<UserLoginInfo>() {
            @Override
            public void onSuccess(UserLoginInfo data) {
                // A null response is ignored. When anonymous registration is allowed, the returned
                // account is stored. Otherwise any stored login is deleted and IM is logged out.
                if (data != null) {
                    //是否能注册匿名,登录成功
                    if (data.isCanRegisterAnonymousAccount()) {
                        VCLogUtil.i(TAG, "anonymousLogin");
                        UserInfoUtil.setUserLoginInfoByBean(data);
                        // IM logs in with the account just stored; checkIMLogin in onCreate ran before it
                        UserInfoUtil.IMLoginAndCheckLogout();
                    } else {
                        // 登出
                        VCLogUtil.i(TAG, "anonymous logout");
                        UserInfoUtil.deleteUserLoginInfo();
                        UserInfoUtil.IMLogout(null);
                    }
                }

            }

            @Override
            public void onError(NetworkException e) {
                // Failures are only logged; the user stays logged out until a later launch or an
                // explicit login.
                VCLogUtil.e(TAG, "anonymous" + e.getMessage());
            }
        });
    }


}

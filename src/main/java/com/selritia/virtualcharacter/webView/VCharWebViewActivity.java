/*
 * Shows a VCharWebView for a URL passed as an intent extra, with a configurable navigation bar and
 * status bar. onCreate finds the views and registers the login and upload result launchers. It
 * then applies UI options from extras and the URL's njb_navigator parameter, sets cookies for
 * recognized domains, loads the page and pushes it onto RouterRecordManager. Wrapped chrome and
 * web view clients update the title and the navigation bar on each page start. They also run the
 * file-upload flow, whose pending ValueCallback is always settled through onReceiveValue.
 * onDestroy reverses the setup: it unregisters from EventBus, pops the router record and clears
 * cookies once no web view remains.
 */
package com.selritia.virtualcharacter.webView;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.content.res.AppCompatResources;

import com.alibaba.fastjson.JSON;
import com.netease.yunxin.kit.common.ui.utils.Permission;
import com.netease.yunxin.kit.common.utils.PermissionUtils;
import com.selritia.virtualcharacter.R;
import com.selritia.virtualcharacter.vchar_common.GlobalDialogManager;
import com.selritia.virtualcharacter.vchar_common.event.eventObject.CloseDialogEvent;
import com.selritia.virtualcharacter.vchar_common.event.eventObject.CloseWebViewEvent;
import com.selritia.virtualcharacter.vchar_common.event.eventObject.ReadDiaryEvent;
import com.selritia.virtualcharacter.vchar_common.event.eventObject.VcActivityResultEvent;
import com.selritia.virtualcharacter.vchar_common.event_track.ActivityType;
import com.selritia.virtualcharacter.vchar_common.event_track.RouterRecordManager;
import com.selritia.virtualcharacter.vchar_common.utils.EnvUtil;
import com.selritia.virtualcharacter.vchar_common.utils.FileUtil;
import com.selritia.virtualcharacter.vchar_common.utils.RouteUtils;
import com.selritia.virtualcharacter.vchar_common.utils.StatusBarUtil;
import com.selritia.virtualcharacter.vchar_widget.vcpopup.widget.PermissionCheckDialog;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class VCharWebViewActivity extends AppCompatActivity {
    private static final String TAG = VCharWebViewActivity.class.getName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering here is paired with unregistering in onDestroy. It lets onNeedClose and
        // onDialogClosed receive events on the main thread for the whole life of the activity.
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_vchar_webview);
        this.rootView = findViewById(R.id.root_layout);
        this.errorView = findViewById(R.id.rl_error);
        this.myWebView = findViewById(R.id.myWebView);
        this.navBar = findViewById(R.id.nav_bar);
        this.realNavigationBar = findViewById(R.id.navigation_bar);
        this.navTitle = findViewById(R.id.back_nav_title);
        this.backIcon = findViewById(R.id.back_icon);
        this.closeBtn = findViewById(R.id.back_close_icon);
        this.backIcon.setOnClickListener(view -> onBackPressed());
        this.closeBtn.setOnClickListener(view -> finish());
        this.errorView.setOnClickListener(view -> {
            // 点击错误页面时重新加载
            reload();
        });
        // Both launchers are registered in onCreate because AndroidX requires registration before
        // the activity reaches STARTED. initWebView and the upload flow rely on these fields being
        // set.
        loginLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                this::onLoginResult
        );
        upLoadFilesLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                this::onUploadFilesResult
        );

        this.url = getIntent().getStringExtra("url");
        if (this.url == null) {
            // 如果没有URL,程序会崩溃
            this.url = "https://vc-host-a.example";
        }

        // Must follow the findViewById calls, because both methods use the views and the web view.
        // initContainerUI runs first so the fullscreen flag is set before the page-start callback
        // reads it.
        initContainerUI(this.url);
        initWebView();
        try {
            String decodeUrl = this.url;
            String topLevelDomain = DomainUtils.getTopLevelDomain(Uri.parse(decodeUrl).getHost());
            if (DomainUtils.checkLofterDomain(topLevelDomain) || DomainUtils.checkVCharDomain(topLevelDomain)) {
                if (EnvUtil.isDebugHost()) {
                    // 调试环境下通过 njb_vchost 参数把当前 host 传给 h5
                    this.url = this.myWebView.setExtraQueryParams(this.url, "njb_vchost", EnvUtil.getHost().replace("https://", ""));
                    String topDomainLocal = DomainUtils.getTopLevelDomain(Uri.parse(EnvUtil.getHost()).getHost());
                    // Also sets cookies for the debug host's own domain, with a leading dot, in
                    // addition to the page's domain set just below.
                    this.myWebView.setVCharCookies("."+topDomainLocal, topDomainLocal);
                    String vcCookies = CookieManager.getInstance().getCookie("."+topDomainLocal);
                    Log.e(TAG, "vcCookies set: " + !TextUtils.isEmpty(vcCookies));
                    this.myWebView.setVCharCookies(this.url, topLevelDomain);
                } else {
                    this.myWebView.setVCharCookies(this.url, topLevelDomain);
                }
            }
            this.myWebView.loadUrl(this.url);
        } catch (Exception e) {
            Log.e(TAG, "onLoadUrlError: " + JSON.toJSONString(e));
        }
        // Pushes the possibly rewritten URL. onDestroy pops the same this.url string, so the two
        // calls refer to the same entry.
        RouterRecordManager.getInstance().push(this.url, ActivityType.Web);
        this.myWebView.requestFocus(View.FOCUS_DOWN);
        try {
            // Tracks the activity's content frame, so the whole layout, web view included, resizes
            // with the visible window area.
            AndroidBug5497Workaround.assistActivity(findViewById(android.R.id.content));
        } catch (Exception e){
            Log.i(TAG, e.getMessage());
        }
    }

    /**
     * Copies each option only when the key is present in params. Absent keys fall back to the
     * defaults read in initContainerUI: false for the booleans and null for the strings.
     */
    public static void launch(Activity activity, String url, JSONObject params) {
        Intent intent = new Intent(activity, VCharWebViewActivity.class);
        intent.putExtra("url", url);
        if (params != null) {
            intent.putExtra("params", EnvUtil.getRNUrlParams(params));
            if (params.has("isOnBackAlert")) {
               intent.putExtra("isOnBackAlert", params.optBoolean("isOnBackAlert"));
            }
            if (params.has("isFullScreen")){
                intent.putExtra("isFullScreen", params.optBoolean("isFullScreen"));
            }
            if (params.has("statusBarColor")){
                intent.putExtra("statusBarColor", params.optString("statusBarColor"));
            }
            if (params.has("pageBgColor")){
                intent.putExtra("pageBgColor", params.optString("pageBgColor"));
            }
            if (params.has("navigationBarTitle")){
                intent.putExtra("navigationBarTitle", params.optString("navigationBarTitle"));
            }
        }
        activity.startActivity(intent);
    }
    private ViewGroup rootView;
    private ViewGroup errorView;
    private VCharWebView myWebView;
    private ActivityResultLauncher<Intent> upLoadFilesLauncher;
    private ActivityResultLauncher<Intent> loginLauncher;
    /**
     * The pending file-chooser callback. At most one is held; onShowFileChooser settles any
     * earlier one first, and onReceiveValue clears it after use.
     */
    private ValueCallback<Uri[]> uploadMsgCallbacks;
    private View navBar;
    private TextView navTitle;
    private ImageView backIcon;
    private ImageView closeBtn;
    private View realNavigationBar;
    private String url;
    private boolean isOnBackAlert;
    private boolean isFullScreen = false;

    private String navigationBarTitle;
    private String statusBarColor;
    private String pageBgColor;
    /**
     * Intent extras are read first. An njb_navigator query parameter then overrides isFullScreen
     * with its inverse: "?njb_navigator=false" gives fullscreen, and "?njb_navigator=true" gives a
     * normal bar. The URL is decoded before parsing so that encoded query strings are seen.
     */
    private void initContainerUI(String url) {
        this.isOnBackAlert = getIntent().getBooleanExtra("isOnBackAlert", false);
        this.isFullScreen = getIntent().getBooleanExtra("isFullScreen", false);
        this.statusBarColor = getIntent().getStringExtra("statusBarColor");
        this.pageBgColor = getIntent().getStringExtra("pageBgColor");
        this.navigationBarTitle = getIntent().getStringExtra("navigationBarTitle");
        Uri navUrl = Uri.parse(Uri.decode(url));
        if (navUrl.getQueryParameter("njb_navigator") != null) {
            this.isFullScreen = !navUrl.getBooleanQueryParameter("njb_navigator", false);
        }

        // The brand color is the default. An unparsable pageBgColor makes parseColor throw, and
        // the catch keeps the brand color.
        int bgColor = getColor(com.selritia.virtualcharacter.vchar_common.R.color.brandColor);
        try {
            if (!TextUtils.isEmpty(pageBgColor)) {
                bgColor = Color.parseColor(pageBgColor);
            }
        } catch (Exception e){
            Log.e(TAG, e.getMessage());
        }
        this.myWebView.setBackgroundColor(bgColor);

        if (this.isFullScreen) {
            // 全屏模式
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
            setNavigationBarShow(false);
        }
        else {
            // 非全屏模式下
            if (!TextUtils.isEmpty(statusBarColor)) {
                try {
                    // Padding is applied before the color is parsed, so an invalid statusBarColor
                    // still pads the bar and only falls back to a transparent status bar.
                    StatusBarUtil.setPaddingSmart(this, this.navBar);
                    getWindow().setStatusBarColor(Color.parseColor(statusBarColor));
                } catch (java.lang.IllegalArgumentException e){
                    getWindow().setStatusBarColor(Color.TRANSPARENT);
                    Log.e(TAG, JSON.toJSONString(e));
                }
            }
            else {
                StatusBarUtil.setPaddingSmart(this, this.navBar);
                getWindow().setStatusBarColor(Color.TRANSPARENT);
            }
        }
        if (!TextUtils.isEmpty(this.navigationBarTitle)) {
            this.navTitle.setText(this.navigationBarTitle);
        }
    }
    private void initWebView() {
        this.myWebView.setLoginLauncher(this.loginLauncher);

        // Wraps the web view's current chrome client, so callbacks not overridden here presumably
        // go to it, while these two are replaced.
        VCharWebChromeClient webChromeClient = new VCharWebChromeClient(this.myWebView.getWebChromeClient(), new VCharWebChromeClient.WebChromeClientController() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                // 未指定标题时使用页面标题
                if (!TextUtils.isEmpty(navigationBarTitle)) {
                    return;
                }
                else if (!TextUtils.isEmpty(title)) {
                    navTitle.setText(title);
                }
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
                // 先结束上一次未完成的回调
                if (uploadMsgCallbacks != null) {
                    // Answers any earlier, unsettled callback with null before the new callback
                    // replaces it, so no request is left without an answer.
                    onReceiveValue(null);
                }

                uploadMsgCallbacks = filePathCallback;
                String[] permissionStorage;
                // API 33 and above ask only for READ_MEDIA_IMAGES; lower levels ask for both
                // legacy storage permissions.
                if(Build.VERSION.SDK_INT >= 33){
                    permissionStorage = new String[]{
                            Manifest.permission.READ_MEDIA_IMAGES};
                } else {
                    permissionStorage = new String[]{
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE};
                }
                if(PermissionUtils.hasPermissions(getBaseContext(), permissionStorage)){
                    Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                    i.addCategory(Intent.CATEGORY_OPENABLE);
                    i.setType("*/*");
                    upLoadFilesLauncher.launch(Intent.createChooser(i, "File Chooser"));
                } else {
                    // 先告知用户为什么需要存储权限，再申请
                    PermissionCheckDialog dialog = new PermissionCheckDialog();
                    // The rationale dialog comes first. Confirm starts the system permission
                    // request, and Cancel settles the callback with null.
                    dialog.setData("“破次元恋人”想访问您的设备存储?", "请允许应用访问您的相册，以便获取照片上传反馈", new PermissionCheckDialog.PermissionCheckListener() {
                        @Override
                        public void onConfirm() {
                            requestPermission(permissionStorage);
                        }

                        @Override
                        public void onCancel() {
                            onReceiveValue(null);
                        }
                    });
                    dialog.show(getSupportFragmentManager(), PermissionCheckDialog.class.getName());
                }
                // Returning true tells WebView that this code owns the chooser and will call
                // filePathCallback itself, through onReceiveValue.
                return true;
            }
        });
        this.myWebView.setWebChromeClient(webChromeClient);
        WebViewClient realWebViewClient = this.myWebView.getRealWebViewClient();
        VCharWebViewClient vCharWebViewClient = new VCharWebViewClient(realWebViewClient, new VCharWebViewClient.WebViewClientController() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Fullscreen pages never show the navigation bar or get color changes, whatever
                // their URLs contain.
                if (isFinishing() || url == null) return;
                if (isFullScreen) {
                    return;
                }
                Uri navUrl = Uri.parse(Uri.decode(url));
                // Each page start sets the bar again: shown when the parameter is absent, or set
                // by its value, as in "njb_navigator=0", which hides it.
                if (navUrl.getQueryParameter("njb_navigator") != null) {
                    setNavigationBarShow(navUrl.getBooleanQueryParameter("njb_navigator", false));
                }
                else {
                    setNavigationBarShow(true);
                }
                handleNavigationBgAndFgColor(navUrl);
            }

            @Override
            public void onLoadError(WebView view, WebResourceRequest request, WebResourceError error) {
                // The error view stays visible until the user taps it, which calls reload.
                errorView.setVisibility(View.VISIBLE);
            }
        });
        this.myWebView.setWebViewClient(vCharWebViewClient);
    }

    /**
     * The chooser opens only if every requested permission is among those granted. A partial
     * grant, a denial or an exception all settle the callback with null and show the same tip
     * toast.
     */
    private void requestPermission(String[] permissionStorage){
        Permission.requirePermissions(getBaseContext(), permissionStorage).request(new Permission.PermissionCallback() {
            @Override
            public void onGranted(List<String> permissionsGranted) {
                Set<String> permissionsGrantedSet = new HashSet<>(permissionsGranted);
                Set<String> permissionStorageSet = new HashSet<>(Arrays.asList(permissionStorage));
                if (permissionsGrantedSet.containsAll(permissionStorageSet)){
                    Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                    i.addCategory(Intent.CATEGORY_OPENABLE);
                    i.setType("*/*");
                    upLoadFilesLauncher.launch(Intent.createChooser(i, "File Chooser"));
                } else {
                    onReceiveValue(null);
                    Toast.makeText(getBaseContext(), getBaseContext().getResources().getString(com.netease.yunxin.kit.common.ui.R.string.dialog_permission_tips), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onDenial(List<String> permissionsDenied, List<String> permissionsDeniedForever) {
                Toast.makeText(getBaseContext(), getBaseContext().getResources().getString(com.netease.yunxin.kit.common.ui.R.string.dialog_permission_tips), Toast.LENGTH_SHORT).show();
                onReceiveValue(null);
            }

            @Override
            public void onException(Exception exception) {
                Toast.makeText(getBaseContext(), getBaseContext().getResources().getString(com.netease.yunxin.kit.common.ui.R.string.dialog_permission_tips), Toast.LENGTH_SHORT).show();
                onReceiveValue(null);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (myWebView != null) {
            myWebView.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (myWebView != null) {
            myWebView.onPause();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNeedClose(CloseWebViewEvent event) {
        Log.i(TAG, "CloseWebViewEvent");
        finish();
    }

    @Override
    protected void onDestroy() {
        // Runs after super.onDestroy. The web view is destroyed before the router record is popped
        // and the cookies may be cleared.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (this.myWebView != null) {
            this.myWebView.destroy();
        }
        // Popping first means hasMoreWebView no longer counts this page, so the last web view to
        // close clears the cookies.
        RouterRecordManager.getInstance().pop(this.url);
        if (!RouterRecordManager.getInstance().hasMoreWebView()) {
            // 如果RouterRecordManager中没有更多的WebView，则清除所有Cookie信息
            VCharWebView.clearAllCookies(this);
        }
        // this.url is never null here, because onCreate falls back to a default when the extra is
        // missing.
        if (this.url.contains("diary")) {
            // 链接是日记时，通知刷新日记
            EventBus.getDefault().post(new ReadDiaryEvent());
        }
    }

    @Override
    public void onBackPressed() {
        // The root check comes before history, so a root web page returns to the main activity
        // even when the web view could go back.
        if (RouterRecordManager.getInstance().isRoot()) {
            RouteUtils.jumpMainActivity(this);
            finish();
        }
        else if (this.myWebView.canGoBack()) {
            this.myWebView.goBack();
        }
        else if (this.isOnBackAlert) {
            showExitConfirmationDialog();
        }
        else {
            super.onBackPressed();
        }
    }

    public void setNavigationBarShow(boolean show){
        if (show) {
            this.realNavigationBar.setVisibility(View.VISIBLE);
        }
        else {
            this.realNavigationBar.setVisibility(View.GONE);
        }
    }

    /**
     * Missing parameters come back as null. updateNavigationBgAndFgColor treats null like empty
     * and resets to the defaults, and it also resets when only one of the two is given.
     */
    private void handleNavigationBgAndFgColor(Uri navUrl){
        String backColor = "";
        String foreColor = "";
        try {
            backColor = navUrl.getQueryParameter("njb_setNavBackColor");
            foreColor = navUrl.getQueryParameter("njb_setNavForeColor");
        } catch (Exception ignored) {}
        updateNavigationBgAndFgColor(backColor, foreColor,"url");
    }

    /**
     * A literal "null" string is treated the same as an absent value, so both colors must be real
     * for custom styling to apply.
     */
    private void updateNavigationBgAndFgColor(String backColor, String foreColor, String type){
        if (TextUtils.isEmpty(backColor) || backColor.equals("null") || TextUtils.isEmpty(foreColor) || foreColor.equals("null")) {
            // 非法参数，向默认值重置
            this.realNavigationBar.setBackgroundColor(getColor(com.selritia.virtualcharacter.vchar_common.R.color.brandColor));
            this.navTitle.setTextColor(Color.WHITE);
            this.backIcon.setImageDrawable(AppCompatResources.getDrawable(getBaseContext(), R.drawable.ic_navbar_icon_back_dark));
            this.closeBtn.setImageDrawable(AppCompatResources.getDrawable(getBaseContext(), R.drawable.navbar_icon_close_dark));
            return;
        }

        // 0 is Color.TRANSPARENT. If "transparent" is passed, or the hex fails to parse, the bar
        // background becomes fully transparent.
        int color = 0;
        if (backColor.equals("transparent")) {
            this.setNavigationBarShow(false);
        }
        else {
            try {
                // Values are given without "#": njb_setNavBackColor=1a2b3c is parsed as "#1a2b3c".
                color = Color.parseColor("#" + backColor);
            } catch (Exception ignored){

            }
        }

        this.realNavigationBar.setBackgroundColor(color);
        // The fore value "white" selects black title text and the non-dark icons. Any other value
        // selects white text and the dark icons.
        if (foreColor.equals("white")) {
            this.navTitle.setTextColor(Color.BLACK);
            this.backIcon.setImageDrawable(AppCompatResources.getDrawable(getBaseContext(), R.drawable.ic_navbar_icon_back));
            this.closeBtn.setImageDrawable(AppCompatResources.getDrawable(getBaseContext(), R.drawable.navbar_icon_close));
        }
        else {
            this.navTitle.setTextColor(Color.WHITE);
            this.backIcon.setImageDrawable(AppCompatResources.getDrawable(getBaseContext(), R.drawable.ic_navbar_icon_back_dark));
            this.closeBtn.setImageDrawable(AppCompatResources.getDrawable(getBaseContext(), R.drawable.navbar_icon_close_dark));
        }
    }
    private void showExitConfirmationDialog() {
        // 创建 AlertDialog.Builder
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        // 设置对话框的标题和内容
        builder.setTitle("退出确认")
                .setMessage("你确定要退出吗？")
                // 设置确定按钮
                .setPositiveButton("是", (dialog, which) -> {
                    // 用户点击确定，执行默认返回
                    super.onBackPressed();
                })
                // 设置取消按钮
                .setNegativeButton("否", null)
                // 显示对话框
                .show();
    }

    /**
     * Results other than RESULT_OK are dropped, and the web view is not told about them. With
     * RESULT_OK, the isLogin extra, false when missing, is passed on.
     */
    private void onLoginResult(ActivityResult result) {
        if (result.getResultCode() != RESULT_OK)  {
            return;
        }
        Intent data = result.getData();

        if (data != null) {
            boolean isLogin = data.getBooleanExtra("isLogin", false);
            myWebView.onLoginFinished(isLogin);
        }
    }

    private void onUploadFilesResult(ActivityResult result) {
        Uri resultUri = null;
        if(result.getData() != null && result.getResultCode() == RESULT_OK){
            resultUri = result.getData().getData();
        }
        if (resultUri == null || this.uploadMsgCallbacks == null) {
            onReceiveValue(null);
            return;
        }
        String path = null;
        try {
            path = FileUtil.getPath(getBaseContext(), resultUri);
        } catch (Exception e) {
            Log.e(TAG, "getPath: " + e);
        }
        if(TextUtils.isEmpty(path)){
            onReceiveValue(null);
        } else {
            Uri value = Uri.fromFile(new File(path));
            onReceiveValue(value);
        }
    }
    /**
     * A null value is passed on as null rather than as an empty array. The finally block clears
     * the callback even if delivery throws, so the next chooser starts clean.
     */
    private void onReceiveValue(Uri value) {
        try {
            if (uploadMsgCallbacks != null) {
                if (value != null) {
                    uploadMsgCallbacks.onReceiveValue(new Uri[]{value});
                } else {
                    uploadMsgCallbacks.onReceiveValue(null);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            uploadMsgCallbacks = null;
        }
    }


    private void reload(){
        // 先隐藏errorView再重新加载
        errorView.setVisibility(View.GONE);
        myWebView.reload();
    }

    /**
     * Reposts every result to EventBus, so other subscribers can handle results for requests they
     * started from this activity.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        EventBus.getDefault().post(new VcActivityResultEvent(requestCode, resultCode, data));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDialogClosed(CloseDialogEvent event) {
        Log.i("EnvConfigActivity", "onDialogClosed type=" + event.dialogName);
        // The dialog is dismissed through the global manager, using the name carried by the event
        // as its tag.
        GlobalDialogManager.getInstance().dismissDialogWithTag(event.dialogName);
    }
}

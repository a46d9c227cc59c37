/*
 * Hosts a transparent text-input screen over another page, where the user types a message, may
 * attach one image and can pick characters to mention from a search strip. Typing reports keywords
 * to loadCharacter, whose network results drive the horizontal list and the isSelectAt click
 * guard. Closing saves the draft text and image path to StorageUtil, and initPage restores them on
 * the next open. Sending posts an InputFinishEvent at once when no image is attached; otherwise
 * getToken fetches upload credentials and uploadImage posts the event with the returned CDN URL.
 * EventBus registration spans onCreate to onDestroy, so CloseInputEvent can dismiss the page from
 * elsewhere.
 */
package com.selritia.virtualcharacter.vchar_common;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.netease.cloud.nos.android.core.CallRet;
import com.netease.cloud.nos.android.exception.InvalidParameterException;
import com.netease.yunxin.kit.common.utils.PermissionUtils;
import com.selritia.virtualcharacter.vchar_common.adapter.CharacterChooseAdapter;
import com.selritia.virtualcharacter.vchar_common.event.eventObject.CloseInputEvent;
import com.selritia.virtualcharacter.vchar_common.event.eventObject.InputFinishEvent;
import com.selritia.virtualcharacter.vchar_common.input.CommonInputView;
import com.selritia.virtualcharacter.vchar_common.network.NetworkCallback;
import com.selritia.virtualcharacter.vchar_common.network.NetworkException;
import com.selritia.virtualcharacter.vchar_common.network.NetworkManager;
import com.selritia.virtualcharacter.vchar_common.network.bean.SearchCharacterListBean;
import com.selritia.virtualcharacter.vchar_common.utils.FileUtil;
import com.selritia.virtualcharacter.vchar_common.utils.ImageResizer;
import com.selritia.virtualcharacter.vchar_common.utils.ImageUtil;
import com.selritia.virtualcharacter.vchar_common.utils.StatusBarUtil;
import com.selritia.virtualcharacter.vchar_common.utils.StorageUtil;
import com.selritia.virtualcharacter.vchar_common.utils.animator.AnimatorUtil;
import com.selritia.virtualcharacter.vchar_common.utils.log.VCLogUtil;
import com.selritia.virtualcharacter.vchar_common.utils.permission.VCPermission;
import com.selritia.virtualcharacter.vchar_widget.vcpopup.widget.PermissionCheckDialog;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class InputActivity extends AppCompatActivity {

    private static final String TAG = "InputActivity";
    CommonInputView commonInputView;
    RecyclerView rvSearch;
    View rlSearch;
    View vBlank;
    CharacterChooseAdapter characterChooseAdapter;
    /**
     * Length of the keyword behind the current list, or 0 when the list came from the
     * empty-keyword fetch; passed to addAtText when a character is picked.
     */
    int searchTextLength = 0;
    /**
     * Click guard for the character list: true while a request is pending and after a pick, false
     * once a non-empty result is shown, so a pick is inserted only once per result set.
     */
    boolean isSelectAt = false;

    /**
     * Local path of the resized image, or a draft path restored from storage; null or empty means
     * no image is attached.
     */
    private String selectedImagePath;
    /**
     * Assigned in onCreate because registerForActivityResult must be called before the activity
     * reaches STARTED.
     */
    private ActivityResultLauncher<Intent> upLoadFilesLauncher;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.immersive(this);
        fixAndroid8Crash();
        setContentView(R.layout.activity_input);
        EventBus.getDefault().register(this);
        // If the upload library fails to set up, the error is only printed and the page still
        // opens; only the image-send path depends on it.
        try {
            ImageUtil.nosInit();
        } catch (Exception e) {
            e.printStackTrace();
        }
        upLoadFilesLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                this::onUploadFilesResult
        );
        commonInputView = findViewById(R.id.common_iv);
        rvSearch = findViewById(R.id.rv_search_character);
        rlSearch = findViewById(R.id.rl_search);
        vBlank = findViewById(R.id.v_blank);
        // The defaultText extra, when non-empty, becomes the input hint.
        String min_length = getIntent().getStringExtra("defaultText");
        commonInputView.setActionClickListener(new CommonInputView.ActionClickListener() {
            @Override
            public void sendMessage() {
                closePage(true);
            }

            @Override
            public void onKeyboardChanged(boolean isShown) {
                if (!isShown) {
                    // 键盘收起，退出当前页面
                    closePage(false);
                }
            }

            @Override
            public void onClickImage() {
                selectImage();
            }

            @Override
            public void onDeleteImage() {
                selectedImagePath = null;
            }

            @Override
            public void onInputMessage(String keyword) {
                loadCharacter(keyword);
            }

            @Override
            public void onAtHide() {
                hideCharacter();
            }
        });
        vBlank.setOnClickListener(v -> {
            closePage(false);
        });
        // Lets the layout extend past the window limits, and the transparent background leaves
        // only this layout's own views drawn.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        if (!TextUtils.isEmpty(min_length)) {
            commonInputView.setInputEditTextHint(min_length);
        }
        initPage();
        initCharacter();
    }

    /**
     * Without OK data or a Uri, nothing changes. The picked file is resized to JPEG quality 70
     * with the 1080 argument; if resizing throws, selectedImagePath keeps its previous value.
     */
    private void onUploadFilesResult(ActivityResult result) {
        Uri uri = null;
        if (result.getData() != null && result.getResultCode() == RESULT_OK) {
            uri = result.getData().getData();
        }

        if (uri == null) {
            return;
        }
        try {
            selectedImagePath = ImageResizer.resizeImage(FileUtil.getPath(getBaseContext(), uri), 1080, null, Bitmap.CompressFormat.JPEG, 70, this);
        } catch (Exception e) {
            VCLogUtil.e(TAG, "getPath: " + e);
        }
        if (TextUtils.isEmpty(selectedImagePath)) {
            return;
        }

        Uri uriImage = Uri.fromFile(new File(selectedImagePath));
        commonInputView.showImage(uriImage);
    }

    /**
     * The draft is stored before anything else, so a send or a dismiss both leave text and image
     * available to initPage. The send branch does not call finish(); only the non-send branch
     * closes the page.
     */
    void closePage(boolean isSend) {
        VCLogUtil.i(TAG, "closePage" + selectedImagePath);
        StorageUtil.putString("inputText", commonInputView.getTextContent());
        StorageUtil.putString("inputImage", selectedImagePath);
        if (isSend) {
            if (TextUtils.isEmpty(selectedImagePath)) {
                EventBus.getDefault().post(new InputFinishEvent(true, commonInputView.getTextContent(), selectedImagePath));
            } else {
                getToken();
            }
        } else {
            finish();
        }
    }

    //获取token
    public void getToken() {
        File imageFile = new File(selectedImagePath);
        NetworkManager.getInstance().getNOSToken(imageFile.getName(), new NetworkCallback<Map<String, String>>() {
            @Override
            public void onSuccess(Map<String, String> map) {
                // A null map, an upload exception or a network error is only logged, so no
                // InputFinishEvent is posted in those cases.
                if (map != null) {
                    String uploadToken = map.get("uploadToken");
                    String bucketName = map.get("bucketName");
                    String fileName = map.get("fileName");
                    String cdnUrl = map.get("cdnUrl");
                    try {
                        uploadImage(bucketName, fileName, uploadToken, cdnUrl);
                    } catch (Exception e) {
                        e.printStackTrace();
                        VCLogUtil.e(TAG, e.getMessage());
                    }
                }
                VCLogUtil.i("uploadImage", "getToken onSuccess");
            }

            @Override
            public void onError(NetworkException exception) {
                VCLogUtil.e(TAG, "getToken onError" + exception.getMsgCode());
            }
        });

    }

    /**
     * Uploads the local file with ImageUtil.uploadPic and inspects the returned CallRet directly.
     * On success the event carries cdnUrl rather than the local path, so subscribers receive a
     * remote address; on failure a retry toast is shown and the HTTP code logged.
     */
    public void uploadImage(String bucketName, String fileName, String uploadToken, String cdnUrl) throws InvalidParameterException {
        VCLogUtil.i(TAG, "uploadImage init");
        CallRet ret = ImageUtil.uploadPic(uploadToken, bucketName, fileName, selectedImagePath, this);
        if (ret.isOK()) {
            EventBus.getDefault().post(new InputFinishEvent(true, commonInputView.getTextContent(), cdnUrl));
            VCLogUtil.i(TAG, "uploadImage success");
        } else {
            Toast.makeText(getBaseContext(), "上传失败,请重试", Toast.LENGTH_SHORT).show();
            VCLogUtil.i(TAG, "uploadImage error" + ret.getHttpCode());
        }

    }

    /**
     * Restores the draft saved by closePage; an empty stored path leaves no image shown.
     */
    void initPage() {
        String inputText = StorageUtil.getString("inputText");
        if (!TextUtils.isEmpty(inputText)) {
            commonInputView.setInputText(inputText);
        }
        selectedImagePath = StorageUtil.getString("inputImage");
        if (!TextUtils.isEmpty(selectedImagePath)) {
            Uri uriImage = Uri.fromFile(new File(selectedImagePath));
            commonInputView.showImage(uriImage);
        }
    }

    /**
     * API 33 and above asks only for the media-images permission; older versions ask for read and
     * write storage. With every permission granted the system chooser opens for image content;
     * otherwise an explanation dialog appears first.
     */
    private void selectImage() {
        String[] permissionStorage;
        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
            permissionStorage = new String[]{
                    android.Manifest.permission.READ_MEDIA_IMAGES
            };
        } else {
            permissionStorage = new String[]{
                    android.Manifest.permission.READ_EXTERNAL_STORAGE,
                    android.Manifest.permission.WRITE_EXTERNAL_STORAGE
            };
        }
        boolean hasPermission = PermissionUtils.hasPermissions(getBaseContext(), permissionStorage);
        if (hasPermission) {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("image/*");
            upLoadFilesLauncher.launch(Intent.createChooser(intent, "File Chooser"));
        } else {
            PermissionCheckDialog dialog = new PermissionCheckDialog();
            dialog.setData(
                    "“破次元恋人”想访问您的设备存储?",
                    "请允许应用访问您的相册，以便获取照片上传反馈",
                    new PermissionCheckDialog.PermissionCheckListener() {
                        @Override
                        public void onConfirm() {
                            requestPermission(permissionStorage);
                        }

                        @Override
                        public void onCancel() {

                        }
                    }
            );
            dialog.show(getSupportFragmentManager(), PermissionCheckDialog.class.getName());
        }
    }

    private void requestPermission(String[] permissionStorage) {
        VCPermission.requirePermissions(getBaseContext(), permissionStorage)
                .request(new VCPermission.PermissionCallback() {
                    @Override
                    public void onGranted(List<String> grantedList) {
                        Set<String> grantedSet = new HashSet<>(grantedList);
                        if (grantedSet.containsAll(Arrays.asList(permissionStorage))) {
                            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                            intent.addCategory(Intent.CATEGORY_OPENABLE);
                            intent.setType("image/*");
                            upLoadFilesLauncher.launch(Intent.createChooser(intent, "File Chooser"));
                        } else {
                            Toast.makeText(getBaseContext(), "请在设置页面添加相关权限", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onDenial(List<String> permanentDeniedList, List<String> deniedList) {
                        Toast.makeText(getBaseContext(), "请在设置页面添加相关权限", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onException(Exception e) {
                        Toast.makeText(getBaseContext(), "请在设置页面添加相关权限", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Delivered on the main thread, and always closes without sending, so the draft is saved but
     * no event is posted.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCloseEvent(CloseInputEvent event) {
        VCLogUtil.i(TAG, "CloseInputEvent" + "isClosed" + event.isClosed);
        closePage(false);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        showKeyboard();
    }

    private void showKeyboard() {
        // Posting to the decor view defers focus and the keyboard request until the view is
        // attached; it runs on every resume, so returning from the image chooser reopens the
        // keyboard.
        getWindow().getDecorView().post(new Runnable() {
            @Override
            public void run() {
                commonInputView.getInputEditText().requestFocus();
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(commonInputView.getInputEditText(), InputMethodManager.SHOW_IMPLICIT);
            }
        });
    }

    private void fixAndroid8Crash() {
        // Portrait is requested on every version except API 26, where the request is skipped; API
        // 27 and later are locked to portrait again.
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }


    /**
     * Sets up a horizontal list whose item click inserts the character name into the input.
     * Example: after the keyword "ab" returns results, searchTextLength is 2 and isSelectAt is
     * false, so a tap calls addAtText(name, 2) and sets the guard, ignoring further taps until the
     * next results arrive.
     */
    private void initCharacter() {
        characterChooseAdapter = new CharacterChooseAdapter(this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false);
        rvSearch.setLayoutManager(layoutManager);
        rvSearch.setAdapter(characterChooseAdapter);
        characterChooseAdapter.setOnItemClickListener(new CharacterChooseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(String characterName, int position) {
                if (isSelectAt) {
                    return;
                }
                isSelectAt = true;
                commonInputView.addAtText(characterName, searchTextLength);
                hideCharacter();
            }
        });
        isSelectAt = false;
    }

    private void loadCharacter(String keyword) {
        if (characterChooseAdapter == null) {
            return;
        }
        // Blocks item clicks until this request's results are shown, so a stale list cannot be
        // picked from mid-search.
        isSelectAt = true;
        // An empty keyword fetches a default list instead of searching; either request's failure
        // hides the panel through showSearchCharacter(null).
        if (TextUtils.isEmpty(keyword)) {
            searchTextLength = 0;
            NetworkManager.getInstance().fetterCharacter(new NetworkCallback<SearchCharacterListBean>() {
                @Override
                public void onSuccess(SearchCharacterListBean searchCharacterBeans) {
                    showSearchCharacter(searchCharacterBeans.getCharacterInfos());
                }

                @Override
                public void onError(NetworkException exception) {
                    showSearchCharacter(null);
                }
            });
        } else {
            searchTextLength = keyword.length();
            NetworkManager.getInstance().searchAtCharacter(keyword, new NetworkCallback<SearchCharacterListBean>() {
                @Override
                public void onSuccess(SearchCharacterListBean searchCharacterBeans) {
                    showSearchCharacter(searchCharacterBeans.getCharacterInfos());
                }

                @Override
                public void onError(NetworkException exception) {
                    showSearchCharacter(null);
                }
            });
        }
    }

    /**
     * A null or empty list hides the panel and leaves isSelectAt as it was, so clicks stay
     * blocked; a non-empty list replaces the adapter data, re-enables clicks and slides the panel
     * up.
     */
    void showSearchCharacter(List<SearchCharacterListBean.SearchCharacterBean> searchCharacterBeans) {
        if (searchCharacterBeans == null || searchCharacterBeans.isEmpty()) {
            AnimatorUtil.INSTANCE.slideDownWithFade(rlSearch);
        } else {
            characterChooseAdapter.setData(searchCharacterBeans);
            isSelectAt = false;
            AnimatorUtil.INSTANCE.slideUpWithBounceAndFade(rlSearch);
        }
    }

    /**
     * Called from onAtHide and after a pick; the flag is left as it is, so the next loadCharacter
     * is what resets it.
     */
    private void hideCharacter() {
        AnimatorUtil.INSTANCE.slideDownWithFade(rlSearch);
    }


}

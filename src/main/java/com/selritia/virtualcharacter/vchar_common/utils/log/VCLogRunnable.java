/*
 * Uploads a log file that Logan hands to sendLog through NetworkManager and reports the outcome to
 * the callback set with setCallBack. The upload only starts when a callback has been registered,
 * so setCallBack must be called before Logan runs the send. Both the success path and the error
 * path notify the callback first and then call finish(). After a successful upload, a file whose
 * name contains ".copy" is also deleted.
 */
package com.selritia.virtualcharacter.vchar_common.utils.log;

import android.app.Activity;
import android.text.TextUtils;

import com.dianping.logan.SendLogRunnable;
import com.selritia.virtualcharacter.vchar_common.network.NetworkCallback;
import com.selritia.virtualcharacter.vchar_common.network.NetworkException;
import com.selritia.virtualcharacter.vchar_common.network.NetworkManager;
import com.selritia.virtualcharacter.vchar_common.toast.VcToast;
import com.selritia.virtualcharacter.vchar_common.utils.ContextManager;

import java.io.File;

public class VCLogRunnable extends SendLogRunnable {
    private String TAG = "VCLogRunnable";
    private VCLogUtil.UploadLogCallback currentCallback;

    @Override
    public void sendLog(File file) {
        // With no callback, nothing is uploaded and finish() is not called for this send.
        if (currentCallback == null) {
            return;
        }
        
        // The current activity is the context passed to the upload request.
        Activity currentActivity = ContextManager.getInstance().getCurrentActivity();
        NetworkManager.getInstance().uploadFile(currentActivity, file.getPath(), new NetworkCallback<String>() {
            @Override
            public void onSuccess(String s) {
                // An empty response is not logged, but still fires the callback, finish() and the copy deletion.
                if (!TextUtils.isEmpty(s)) {
                    VCLogUtil.i("上传日志测试", "日志上传测试结果："+s);
                }
                currentCallback.onSuccess(s);
                finish();
                // 删除上传用的临时副本
                if (file.getName().contains(".copy")){
                    file.delete();
                }
            }

            @Override
            public void onError(NetworkException e) {
                // The user sees a toast, and the callback receives only the exception message, not
                // the exception.
                VcToast.showShortToast("网络错误 请重试");
                VCLogUtil.i(TAG,"uploadToUrl"+e.getMessage());
                currentCallback.onFailed(e.getMessage());
                finish();
            }
        });
    }

    /**
     * One instance is reused by VCLogUtil.upload, so each call replaces the callback that the next
     * send will report to.
     */
    public void setCallBack(VCLogUtil.UploadLogCallback currentCallback) {
        this.currentCallback = currentCallback;
    }
}

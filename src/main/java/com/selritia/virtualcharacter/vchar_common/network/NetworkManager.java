/*
 * Wraps the app's backend calls in one eagerly created singleton that builds a Retrofit service
 * once and turns each public method into an asynchronous request whose outcome reaches a
 * NetworkCallback. Most methods build a small request map or pass path or query values, enqueue
 * the call, and on response pick one of three results: the body's data, the server's own message
 * and code through commonErrorCallback, or a fixed message. The two report methods ignore every
 * outcome. uploadFile chains a token request into an upload through ImageUtil, while
 * downloadZipFile bypasses Retrofit and streams a URL into app storage on its own thread. Calls
 * share no state except the single service instance.
 */
package com.selritia.virtualcharacter.vchar_common.network;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.netease.cloud.nos.android.core.CallRet;
import com.selritia.virtualcharacter.vchar_common.character.CharacterInfoManager;
import com.selritia.virtualcharacter.vchar_common.network.bean.AuditRequest;
import com.selritia.virtualcharacter.vchar_common.network.bean.AuditResponse;
import com.selritia.virtualcharacter.vchar_common.network.bean.BenefitDetail;
import com.selritia.virtualcharacter.vchar_common.network.bean.BenefitDetailList;
import com.selritia.virtualcharacter.vchar_common.network.bean.CharacterInfo;
import com.selritia.virtualcharacter.vchar_common.network.bean.ChatEventProgress;
import com.selritia.virtualcharacter.vchar_common.network.bean.ChatHistoryMessageBean;
import com.selritia.virtualcharacter.vchar_common.network.bean.ChatTriggerBean;
import com.selritia.virtualcharacter.vchar_common.network.bean.CommonContext;
import com.selritia.virtualcharacter.vchar_common.network.bean.GiftInfo;
import com.selritia.virtualcharacter.vchar_common.network.bean.InspirationTipsListBean;
import com.selritia.virtualcharacter.vchar_common.network.bean.MainRouteResponse;
import com.selritia.virtualcharacter.vchar_common.network.bean.MsgSendInfo;
import com.selritia.virtualcharacter.vchar_common.network.bean.SearchCharacterListBean;
import com.selritia.virtualcharacter.vchar_common.network.bean.SystemConversationBean;
import com.selritia.virtualcharacter.vchar_common.network.bean.UserGuideCard;
import com.selritia.virtualcharacter.vchar_common.network.bean.UserLoginInfo;
import com.selritia.virtualcharacter.vchar_common.user_event.UserEventType;
import com.selritia.virtualcharacter.vchar_common.utils.ImageUtil;
import com.selritia.virtualcharacter.vchar_common.utils.NumberUtil;
import com.selritia.virtualcharacter.vchar_common.utils.StorageUtil;
import com.selritia.virtualcharacter.vchar_common.utils.log.VCLogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Callers reach every request through getInstance(); the private constructor keeps any second copy
 * from being made.
 */
public class NetworkManager {
    /**
     * Created during class initialization, so the JVM guarantees a single instance without
     * locking, and the Retrofit service is built the first time the class is touched.
     */
    private static final NetworkManager instance = new NetworkManager();
    /**
     * Built once from RetrofitConfig's Retrofit instance and reused by every request method, so
     * all calls share the same base configuration.
     */
    private final ApiService apiService;

    private NetworkManager() {
        this.apiService = RetrofitConfig.getInstance().create(ApiService.class);
    }

    public static NetworkManager getInstance() {
        return instance;
    }

    /**
     * Turns a response that produced no usable data into a NetworkException. When a body exists,
     * its msg and code are passed through so the caller sees the server's own reason. When the
     * response or body is null, a fixed generic message is used instead, which covers non-2xx
     * replies because Retrofit leaves body() null for those and puts the content in errorBody. A
     * fault while reading the body is caught and reported with the same generic message, so it
     * ends in onError instead of escaping into Retrofit's callback.
     */
    private void commonErrorCallback(Response<? extends CommonContext> response, NetworkCallback callback) {

        try {
            if (response != null && response.body() != null) {

                // Keeps the server's business code as well as its message, so callers can branch
                // on the code even when HTTP itself succeeded.
                callback.onError(new NetworkException(response.body().getMsg(), response.body().getCode()));
            } else {
                callback.onError(new NetworkException("操作失败"));
            }

        } catch (Exception e) {
            callback.onError(new NetworkException("操作失败"));
            // Logged after the callback has already been told, so the log only records the cause.
            VCLogUtil.e("commonErrorCallback", e.getMessage());
        }
    }

    /**
     * Sends the text to the audit endpoint. Success needs only HTTP success and a body; the body's
     * data is passed as is, so onSuccess can receive null when the server returns no data.
     */
    public void checkKeyword(String messages, NetworkCallback<AuditResponse> callback) {
        AuditRequest query = new AuditRequest(messages);
        apiService.checkAudit(query).enqueue(new Callback<CommonContext<AuditResponse>>() {
            @Override
            public void onResponse(@NonNull Call<CommonContext<AuditResponse>> call, @NonNull Response<CommonContext<AuditResponse>> response) {
                if (response.isSuccessful() && response.body() != null) {

                    callback.onSuccess(response.body().getData());

                } else {
                    // Does not go through commonErrorCallback, so any server message or code in
                    // the body is dropped here.
                    callback.onError(new NetworkException("Request failed"));
                }
            }

            @Override
            public void onFailure(@NonNull Call<CommonContext<AuditResponse>> call, @NonNull Throwable t) {
                // Transport failures such as timeouts or no network pass the throwable's own
                // message, which may be null.
                callback.onError(new NetworkException(t.getMessage()));
            }
        });
    }

    /**
     * Fetches one character's details. The id is normalized through NumberUtil.getCharacterId
     * before sending. There are three outcomes: data present gives onSuccess; a body without data
     * gives the server's msg and code; a non-2xx reply or missing body gives "Request failed" with
     * the HTTP status code.
     */
    public void getCharacterInfo(String characterId, NetworkCallback<CharacterInfo> callback) {
        HashMap<String, Object> request = new HashMap<>();
        request.put("characterId", NumberUtil.getCharacterId(characterId));

        apiService.getCharacterInfo(request).enqueue(new Callback<CommonContext<CharacterInfo>>() {
            @Override
            public void onResponse(@NonNull Call<CommonContext<CharacterInfo>> call, @NonNull Response<CommonContext<CharacterInfo>> response) {
                if (response.isSuccessful() && response.body() != null) {

                    if (response.body().getData() != null) {
                        callback.onSuccess(response.body().getData());
                    } else {
                        commonErrorCallback(response, callback);
                    }

                } else {
                    // Unlike commonErrorCallback, this branch keeps the HTTP status code, so a
                    // caller can tell for example a 500 from a business error carried in a 200
                    // body.
                    callback.onError(new NetworkException("Request failed", response.code()));
                }
            }

            @Override
            public void onFailure(@NonNull Call<CommonContext<CharacterInfo>> call, @NonNull Throwable t) {
                callback.onError(new NetworkException(t.getMessage()));
            }
        });
    }

    // 道具使用
    public void propsUse(List<String> msgIds, String conversationId, String propsId, int op, NetworkCallback<Boolean> callback) {
        // The message ids, the prop type and the operation code are all sent in one map, with
        // conversationId passed as given.
        HashMap<String, Object> request = new HashMap<>();
        request.put("messageIds", msgIds);

        // Integer.parseInt runs before anything is enqueued, so a non-numeric propsId such as "a1"
        // throws NumberFormatException straight to the caller and the callback is never called;
        // "12" is sent as the number 12.
        request.put("toolTypeId", Integer.parseInt(propsId));
        request.put("opType", op);
        request.put("conversationId", conversationId);

        apiService.propsUse(request).enqueue(new Callback<CommonContext<Boolean>>() {
            @Override
            public void onResponse(@NonNull Call<CommonContext<Boolean>> call, @NonNull Response<CommonContext<Boolean>> response) {
                // Only non-null data counts as success. A body without data, or a non-2xx reply
                // that still carries a body, goes to commonErrorCallback for the server's message.
                // No body at all, the usual case for non-2xx, gives a fixed retry message.
                if (response.isSuccessful() && response.body() != null && response.body().getData() != null) {
                    callback.onSuccess(response.body().getData());
                } else if (response.body() != null) {
                    commonErrorCallback(response, callback);
                } else {
                    callback.onError(new NetworkException("出错了 请重试"));
                }
            }

            @Override
            public void onFailure(@NonNull Call<CommonContext<Boolean>> call, @NonNull Throwable t) {
                callback.onError(new NetworkException(t.getMessage()));
            }
        });
    }


    /**
     * Fetches details for several conversations at once, sent under "conversationIds" and returned
     * as a map from string keys to CharacterInfo.
     */
    public void getCharacterListInfo(List<String> ids, NetworkCallback<Map<String, CharacterInfo>> callback) {
        HashMap<String, Object> request = new HashMap<>();
        request.put("conversationIds", ids);

        apiService.getCharacterDetailList(request).enqueue(new Callback<CommonContext<Map<String, CharacterInfo>>>() {
            @Override
            public void onResponse(@NonNull Call<CommonContext<Map<String, CharacterInfo>>> call, @NonNull Response<CommonContext<Map<String, CharacterInfo>>> response) {
                if (response.isSuccessful() && response.body() != null) {
                    // Any successful response with a body counts as success, so the map handed to
                    // onSuccess may be null.
                    callback.onSuccess(response.body().getData());
                } else {
                    // Reached for non-2xx replies or a missing body; since Retrofit leaves body()
                    // null for non-2xx, callers usually get the generic message here.
                    commonErrorCallback(response, callback);
                }
            }

            @Override
            public void onFailure(@NonNull Call<CommonContext<Map<String, CharacterInfo>>> call, @NonNull Throwable t) {
                callback.onError(new NetworkException(t.getMessage()));
            }
        });
    }

    /**
     * Sends characterId under "conversationId" with type as "operationType", unchanged. Null data
     * still counts as success, so callers must not assume a non-null Boolean.
     */
    public void blockCharacter(String characterId, int type, NetworkCallback<Boolean> callback) {
        HashMap<String, Object> request = new HashMap<>();
        request.put("conversationId", characterId);
        request.put("operationType", type);

        apiService.blockCharacter(request).enqueue(new Callback<CommonContext<Boolean>>() {
            @Override
            public void onResponse(@NonNull Call<CommonContext<Boolean>> call, @NonNull Response<CommonContext<Boolean>> response) {
                if (response.isSuccessful() && response.body() != null) {
                    callback.onSuccess(response.body().getData());
                } else {
                    commonErrorCallback(response, callback);
                }
            }

            @Override
            public void onFailure(@NonNull Call<CommonContext<Boolean>> call, @NonNull Throwable t) {
                callback.onError(new NetworkException(t.getMessage()));
            }
        });
    }

    /**
     * Same request shape and result rules as blockCharacter, differing only in the service
     * endpoint it calls.
     */
    public void mutedCharacter(String characterId, int type, NetworkCallback<Boolean> callback) {
        HashMap<String, Object> request = new HashMap<>();
        request.put("conversationId", characterId);
        request.put("operationType", type);

        apiService.mutedCharacter(request).enqueue(new Callback<CommonContext<Boolean>>() {
            @Override
            public void onResponse(@NonNull Call<CommonContext<Boolean>> call, @NonNull Response<CommonContext<Boolean>> response) {
                if (response.isSuccessful() && response.body() != null) {
                    callback.onSuccess(response.body().getData());
                } else {
                    commonErrorCallback(response, callback);
                }
            }

            @Override
            public void onFailure(@NonNull Call<CommonContext<Boolean>> call, @NonNull Throwable t) {
                callback.onError(new NetworkException(t.getMessage()));
            }
        });
    }

    /**
     * Loads a page of chat history relative to a timestamp for one conversation. Exactly one of
     * the two time keys is sent per call.
     */
    public void getChatHistory(long time, boolean more, String conversationId, NetworkCallback<List<ChatHistoryMessageBean>> callback) {
        HashMap<String, Object> request = new HashMap<>();
        // more=true sends time as "endTime", otherwise as "startTime"; for example time 5000 with
        // more=true gives the keys endTime=5000 and conversationId, and no startTime.
        if (more) {
            request.put("endTime", time);
        } else {
            request.put("startTime", time);
        }

        request.put("conversationId", conversationId);


        apiService.getCharacterHistory(request).enqueue(new Callback<CommonContext<List<ChatHistoryMessageBean>>>() {
            @Override
            public void onResponse(@NonNull Call<CommonContext<List<ChatHistoryMessageBean>>> call, @NonNull Response<CommonContext<List<ChatHistoryMessageBean>>> response) {
                if (response.isSuccessful() && response.body() != null) {
                    // A null list from the server is still passed to onSuccess, so callers have to
                    // handle null as well as empty.
                    callback.onSuccess(response.body().getData());
                } else {
                    commonErrorCallback(response, callback);
                }
            }

            @Override
            public void onFailure(@NonNull Call<CommonContext<List<ChatHistoryMessageBean>>> call, @NonNull Throwable t) {
                callback.onError(new NetworkException(t.getMessage()));
            }
        });
    }

    /**
     * Passes conversationId directly to the service method. Null data is treated as failure and
     * sent through commonErrorCallback, so onSuccess only ever receives a non-null Integer.
     */
    public void getUserProps(String conversationId, NetworkCallback<Integer> callback) {
        apiService.getUserPropsInfo(conversationId).enqueue(new Callback<CommonContext<Integer>>() {
            @Override
            public void onResponse(@NonNull Call<CommonContext<Integer>> call, @NonNull Response<CommonContext<Integer>> response) {
                if (response.isSuccessful() && response.body() != null && response.body().getData() != null) {
                    callback.onSuccess(response.body().getData());
                } else {
                    commonErrorCallback(response, callback);
                }
            }

            @Override
            public void onFailure(@NonNull Call<CommonContext<Integer>> call, @NonNull Throwable t) {
                callback.onError(new NetworkException(t.getMessage()));
            }
        });
    }

    /**
     * Requests audio for a message's text. The map is String to String, so all three values go out
     * as strings. The string returned in data is handed back unchanged, and the same three-way
     * outcome as propsUse applies.
     */
    public void getTextVoice(String msgId, String characterId, String content, NetworkCallback<String> callback) {
        HashMap<String, String> request = new HashMap<>();
        request.put("characterId", characterId);
        request.put("content", content);
        request.put("messageId", msgId);

        apiService.getTextAudio(request).enqueue(new Callback<CommonContext<String>>() {
            @Override
            public void onResponse(@NonNull Call<CommonContext<String>> call, @NonNull Response<CommonContext<String>> response) {
                if (response.isSuccessful() && response.body() != null && response.body().getData() != null) {
                    callback.onSuccess(response.body().getData());
                } else if (response.body() != null) {
                    commonErrorCallback(response, callback);
                } else {
                    callback.onError(new NetworkException("出错了 请重试"));
                }
            }

            @Override
            public void onFailure(@NonNull Call<CommonContext<String>> call, @NonNull Throwable t) {
                callback.onError(new NetworkException(t.getMessage()));
            }
        });
    }

    /**
     * Two-step upload. Storage init runs synchronously, then a token is requested, and the file is
     * uploaded inside the token callback. On success the caller gets the cdnUrl from the token
     * response, not anything taken from the upload result.
     */
    public void uploadFile(Activity activity, String filePath, NetworkCallback<String> callback) {
        File file = new File(filePath);
        try {
            // If init throws, the method reports a network error and returns before any token
            // request, so nothing is sent.
            ImageUtil.nosInit();
        } catch (Exception e) {
            callback.onError(new NetworkException("网络错误"));
            Log.e("uploadImage", "init error");
            return;
        }


        // Only the local file's name is sent for the token; the name actually used for the upload
        // comes back from the server in the result map.
        getNOSToken(file.getName(), new NetworkCallback<Map<String, String>>() {
            @Override
            public void onSuccess(Map<String, String> result) {
                // Any exception inside this block, including a NullPointerException when the token
                // data was null and result is null, is caught and reported as the generic network
                // error.
                try {
                    String token = result.get("uploadToken");
                    String bucketName = result.get("bucketName");
                    String fileName = result.get("fileName");
                    String url = result.get("cdnUrl");

                    // uploadPic runs on whichever thread delivered the token response and returns
                    // its CallRet directly; the callback is told nothing until it returns.
                    CallRet ret = ImageUtil.uploadPic(token, bucketName, fileName, filePath, activity);
                    if (ret.isOK()) {
                        // The upload's CallRet is checked only with isOK; its HTTP code is just
                        // logged on failure, and the caller gets a fixed retry message.
                        callback.onSuccess(url);
                        Log.e("uploadImage", "success");
                    } else {

                        callback.onError(new NetworkException("上传失败,请重试"));
                        Log.e("uploadImage", "error" + ret.getHttpCode());
                    }
                } catch (Exception e) {
                    callback.onError(new NetworkException("网络错误"));
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(NetworkException e) {
                // The token request's own message and code are discarded here, so the caller
                // always sees the same generic network error.
                callback.onError(new NetworkException("网络错误"));
            }
        });
    }

    /**
     * Requests upload credentials for a file name. A successful response with a body passes data
     * even when null, which uploadFile then absorbs in its catch block.
     */
    public void getNOSToken(String fileName, NetworkCallback<Map<String, String>> callback) {
        Map<String, Object> request = new HashMap<>();
        request.put("fileName", fileName);

        apiService.getNOSToken(request).enqueue(new Callback<CommonContext<Map<String, String>>>() {
            @Override
            public void onResponse(@NonNull Call<CommonContext<Map<String, String>>> call, @NonNull Response<CommonContext<Map<String, String>>> response) {
                if (response.isSuccessful() && response.body() != null) {
                    callback.onSuccess(response.body().getData());
                } else {
                    commonErrorCallback(response, callback);
                }
            }

            @Override
            public void onFailure(@NonNull Call<CommonContext<Map<String, String>>> call, @NonNull Throwable t) {

                callback.onError(new NetworkException(t.getMessage()));
            }
        });
    }


    public void getAsrText(File audioFile, NetworkCallback<String> callback) {
        // OkHttp reads the file when the request body is written during the call, not here, so the
        // file must still exist and stay unchanged until the request runs.
        RequestBody fileBody = RequestBody.create(MediaType.parse("multipart/form-data"), audioFile);
        // The form field is named "file" and carries the file's own name as the filename the
        // server receives.
        MultipartBody.Part filePart = MultipartBody.Part.createFormData("file", audioFile.getName(), fileBody);

        // The audio part and the fixed argument 1 go straight to the service method; only non-null
        // data counts as success.
        apiService.getAsrText(filePart, 1).enqueue(new Callback<CommonContext<String>>() {
            @Override
            public void onResponse(@NonNull Call<CommonContext<String>> call, @NonNull Response<CommonContext<String>> response) {
                if (response.isSuccessful() && response.body() != null && response.body().getData() != null) {
                    callback.onSuccess(response.body().getData());
                } else {
                    commonErrorCallback(response, callback);
                }
            }

            @Override
            public void onFailure(@NonNull Call<CommonContext<String>> call, @NonNull Throwable t) {
                callback.onError(new NetworkException(t.getMessage()));
            }
        });
    }

    /**
     * Fire-and-forget event report. A null or empty characterId returns at once with no request.
     * Responses and failures are both ignored, so callers get no signal either way.
     */
    public void reportEvent(UserEventType event, String characterId) {
        if (characterId == null || characterId.isEmpty()) return;
        Map<String, Object> request = new HashMap<>();
        request.put("characterId", characterId);
        // The enum itself goes into the map; how it is written into the request body depends on
        // the converter configured for the service.
        request.put("eventType", event);
        request.put("clientType", "android");
        apiService.reportEvent(request).enqueue(new Callback<CommonContext<String>>() {
            @Override
            public void onResponse(@NonNull Call<CommonContext<String>> call, @NonNull Response<CommonContext<String>> response) {
                // nothing todo
            }

            @Override
            public void onFailure(@NonNull Call<CommonContext<String>> call, @NonNull Throwable t) {
                // nothing todo

            }
        });
    }

    /**
     * Forwards the caller's channel map unchanged as the request; the outcome is ignored just as
     * in reportEvent.
     */
    public void reportChannel(Map<String, String> channel) {
        apiService.reportChannel(channel).enqueue(new Callback<CommonContext<String>>() {
            @Override
            public void onResponse(@NonNull Call<CommonContext<String>> call, @NonNull Response<CommonContext<String>> response) {
                // nothing todo
            }

            @Override
            public void onFailure(@NonNull Call<CommonContext<String>> call, @NonNull Throwable t) {
                // nothing todo

            }
        });
    }

    /**
     * Sends conversationId under "characterId". The callback is raw, so onSuccess receives the
     * String data as an Object. Every failure, including server errors that carry a message, maps
     * to the same fixed text.
     */
    public void syncMsg(String conversationId, NetworkCallback callback) {
        HashMap<String, String> request = new HashMap<>();
        request.put("characterId", conversationId);
        apiService.syncMsgReport(request).enqueue(new Callback<CommonContext<String>>() {
            @Override
            public void onResponse(@NonNull Call<CommonContext<String>> call, @NonNull Response<CommonContext<String>> response) {
                if (response.isSuccessful() && response.body() != null && response.body().getData() != null) {
                    callback.onSuccess(response.body().getData());
                } else {
                    callback.onError(new NetworkException("操作失败"));

                }
            }

            @Override
            public void onFailure(@NonNull Call<CommonContext<String>> call, @NonNull Throwable t) {
                callback.onError(new NetworkException("操作失败"));
            }
        });
    }

    /**
     * Asks the server for the start route, always with "restartApp" set to true. Only non-null
     * data counts as success; server errors and transport failures alike give "Request failed"
     * with no code.
     */
    public void startRoute(NetworkCallback<MainRouteResponse> callback) {
        HashMap<String, Object> request = new HashMap<>();
        request.put("restartApp", true);

        apiService.mainRoute(request).enqueue(new Callback<CommonContext<MainRouteResponse>>() {
            @Override
            public void onResponse(@NonNull Call<CommonContext<MainRouteResponse>> call, @NonNull Response<CommonContext<MainRouteResponse>> response) {
                if (response.isSuccessful() && response.body() != null && response.body().getData() != null) {
                    callback.onSuccess(response.body().getData());
                } else {
                    callback.onError(new NetworkException("Request failed"));
                }
            }

            @Override
            public void onFailure(@NonNull Call<CommonContext<MainRouteResponse>> call, @NonNull Throwable t) {
                callback.onError(new NetworkException("Request failed"));
            }
        });
    }

    //发消息
    public void sendMsgInfo(String msgId, String content, String characterId, String conversationId, NetworkCallback<MsgSendInfo> callback) {
        // messageType is fixed at 1 for every call. characterId is normalized by
        // NumberUtil.getCharacterId, while conversationId and msgId are sent as given. Any failure
        // gives "Request failed" with no server message.
        HashMap<String, Object> request = new HashMap<>();
        request.put("messageType", 1);
        request.put("content", content);
        request.put("characterId", NumberUtil.getCharacterId(characterId));
        request.put("conversationId", conversationId);
        request.put("msgId", msgId);

        apiService.sendMsg(request).enqueue(new Callback<CommonContext<MsgSendInfo>>() {
            @Override
            public void onResponse(@NonNull Call<CommonContext<MsgSendInfo>> call, @NonNull Response<CommonContext<MsgSendInfo>> response) {
                if (response.isSuccessful() && response.body() != null && response.body().getData() != null) {
                    callback.onSuccess(response.body().getData());
                } else {
                    callback.onError(new NetworkException("Request failed"));
                }
            }

            @Override
            public void onFailure(@NonNull Call<CommonContext<MsgSendInfo>> call, @NonNull Throwable t) {
                callback.onError(new NetworkException("Request failed"));
            }
        });
    }

    /**
     * Both ids go straight to the service method. Same outcome rules as startRoute: non-null data
     * or a fixed "Request failed".
     */
    public void getGiftDetail(String giftId, String characterId, NetworkCallback<GiftInfo> callback) {
        apiService.getGiftDetail(giftId, characterId).enqueue(new Callback<CommonContext<GiftInfo>>() {
            @Override
            public void onResponse(@NonNull Call<CommonContext<GiftInfo>> call, @NonNull Response<CommonContext<GiftInfo>> response) {
                if (response.isSuccessful() && response.body() != null && response.body().getData() != null) {
                    callback.onSuccess(response.body().getData());
                } else {
                    callback.onError(new NetworkException("Request failed"));
                }
            }

            @Override
            public void onFailure(@NonNull Call<CommonContext<GiftInfo>> call, @NonNull Throwable t) {
                callback.onError(new NetworkException("Request failed"));
            }
        });
    }

    /**
     * Config comes back as a map from String to Object, so callers must check and cast each value
     * themselves.
     */
    public void getAppConfig(NetworkCallback<Map<String, Object>> callback) {

        apiService.getAppConfig().enqueue(new Callback<CommonContext<Map<String, Object>>>() {
            @Override
            public void onResponse(@NonNull Call<CommonContext<Map<String, Object>>> call, @NonNull Response<CommonContext<Map<String, Object>>> response) {
                if (response.isSuccessful() && response.body() != null && response.body().getData() != null) {
                    callback.onSuccess(response.body().getData());
                } else {
                    callback.onError(new NetworkException("Request failed"));
                }
            }

            @Override
            public void onFailure(@NonNull Call<CommonContext<Map<String, Object>>> call, @NonNull Throwable t) {
                callback.onError(new NetworkException("Request failed"));
            }
        });
    }

    //  领取push礼包
    public void getPushBenefitStatus(int type, NetworkCallback<BenefitDetail> callback) {
        // Claims a benefit of the given type. The source value is read from StorageUtil under
        // PUSH_BENEFIT_SOURCE at call time, so it reflects whatever was stored there before this
        // call.
        Map<String, Object> request = new HashMap<>();
        request.put("type", type);
//        RN来源码需要存在本地
        request.put("source", StorageUtil.getRNString(StorageUtil.PUSH_BENEFIT_SOURCE));

        apiService.receiveUserBenefit(request).enqueue(new Callback<CommonContext<BenefitDetail>>() {
            @Override
            public void onResponse(@NonNull Call<CommonContext<BenefitDetail>> call, @NonNull Response<CommonContext<BenefitDetail>> response) {
                if (response.isSuccessful() && response.body() != null && response.body().getData() != null) {
                    callback.onSuccess(response.body().getData());
                } else {
                    callback.onError(new NetworkException("Request failed"));
                }
            }

            @Override
            public void onFailure(@NonNull Call<CommonContext<BenefitDetail>> call, @NonNull Throwable t) {
                callback.onError(new NetworkException("Request failed"));
            }
        });
    }

    /**
     * Loads every benefit in one list; only non-null data is success, and every failure gives
     * "Request failed".
     */
    public void getAllBenefit(NetworkCallback<BenefitDetailList> callback) {
        apiService.getUserBenefitList().enqueue(new Callback<CommonContext<BenefitDetailList>>() {
            @Override
            public void onResponse(@NonNull Call<CommonContext<BenefitDetailList>> call, @NonNull Response<CommonContext<BenefitDetailList>> response) {
                if (response.isSuccessful() && response.body() != null && response.body().getData() != null) {
                    callback.onSuccess(response.body().getData());
                } else {
                    callback.onError(new NetworkException("Request failed"));
                }
            }

            @Override
            public void onFailure(@NonNull Call<CommonContext<BenefitDetailList>> call, @NonNull Throwable t) {
                callback.onError(new NetworkException("Request failed"));
            }
        });
    }


    /**
     * Downloads a URL into the app's internal files directory under fileName on a new plain
     * Thread, so both callbacks run on that background thread and callers must switch to the main
     * thread before touching views.
     */
    public void downloadZipFile(String fileName, String url, Context context, NetworkCallback<File> callback) {
        Log.i("NetworkManager", "downloadZipFileurl" + url);
        // A new client per call means no connection pool, interceptors or timeouts are shared with
        // the Retrofit service.
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder().url(url).build();

        new Thread(() -> {
            // try-with-resources closes the response and its body on every path, including when an
            // exception is thrown.
            try (okhttp3.Response response = client.newCall(request).execute()) {
                if (response.isSuccessful()) {
                    InputStream inputStream = response.body().byteStream();
                    // FileOutputStream truncates by default, so an existing file with the same
                    // name is overwritten.
                    File outputFile = new File(context.getFilesDir(), fileName);
                    try (FileOutputStream outputStream = new FileOutputStream(outputFile)) {

                    byte[] buffer = new byte[8 * 1024];
                    long totalBytesRead = 0;
                    // contentLength is -1 when the server sends no length, which turns off the
                    // completeness check below.
                    long contentLength = response.body().contentLength();
                    int bytesRead;
                    // Copies in 8 KB chunks and counts the bytes written so the total can be
                    // compared with the declared length.
                    while ((bytesRead = inputStream.read(buffer)) != -1) {
                        outputStream.write(buffer, 0, bytesRead);
                        totalBytesRead += bytesRead;
                    }

                    outputStream.flush();

                    // 校验文件完整性
                    if (contentLength > 0 && totalBytesRead != contentLength) {
                        // For example, a declared length of 1000 with only 900 bytes read throws
                        // here; the outer catch turns it into onError with "Download incomplete",
                        // and the partial file stays on disk.
                        throw new IOException("Download incomplete");
                    }

                    callback.onSuccess(outputFile);
                    }
                } else {
                    // Non-2xx replies report the HTTP status code, and nothing is written to disk.
                    callback.onError(new NetworkException("Request failed", response.code()));
                }
            } catch (Exception e) {
                // Network errors, IO errors and the incomplete-download check all end here with
                // the exception's message.
                callback.onError(new NetworkException(e.getMessage()));
            }
        }).start();
    }

    /**
     * Loads system conversations. The callback is raw, so onSuccess receives the List as an
     * Object. Every failure gives the same fixed message.
     */
    public void getSystemIMInfo(NetworkCallback callback) {
        apiService.getSystemIMInfo().enqueue(new Callback<CommonContext<List<SystemConversationBean>>>() {
            @Override
            public void onResponse(@NonNull Call<CommonContext<List<SystemConversationBean>>> call, @NonNull Response<CommonContext<List<SystemConversationBean>>> response) {
                if (response.isSuccessful() && response.body() != null && response.body().getData() != null) {
                    callback.onSuccess(response.body().getData());
                } else {
                    callback.onError(new NetworkException("操作失败"));
                }
            }

            @Override
            public void onFailure(@NonNull Call<CommonContext<List<SystemConversationBean>>> call, @NonNull Throwable t) {
                callback.onError(new NetworkException("操作失败"));
            }
        });
    }

    /**
     * Passes clipId directly to the service method and returns the share string; failures give one
     * fixed message.
     */
    public void getClipShareInfo(String clipId, NetworkCallback<String> callback) {
        apiService.getClipShareInfo(clipId).enqueue(new Callback<CommonContext<String>>() {
            @Override
            public void onResponse(@NonNull Call<CommonContext<String>> call, @NonNull Response<CommonContext<String>> response) {
                if (response.isSuccessful() && response.body() != null && response.body().getData() != null) {
                    callback.onSuccess(response.body().getData());
                } else {
                    callback.onError(new NetworkException("操作失败"));
                }
            }

            @Override
            public void onFailure(@NonNull Call<CommonContext<String>> call, @NonNull Throwable t) {
                callback.onError(new NetworkException("操作失败"));
            }
        });
    }

    /**
     * Sends conversationId under "characterId" without normalization. Server-side errors carry
     * their own message through commonErrorCallback, while transport failures get a fixed "Request
     * failed".
     */
    public void sendTriggerEvent(int eventType, String conversationId, NetworkCallback<ChatTriggerBean> callback) {

        Map<String, Object> request = new HashMap<>();
        request.put("eventType", eventType);
        request.put("characterId", conversationId);

        apiService.sendTriggerEvent(request).enqueue(new Callback<CommonContext<ChatTriggerBean>>() {
            @Override
            public void onResponse(@NonNull Call<CommonContext<ChatTriggerBean>> call, @NonNull Response<CommonContext<ChatTriggerBean>> response) {
                if (response.isSuccessful() && response.body() != null && response.body().getData() != null) {

                    callback.onSuccess(response.body().getData());
                } else {
                    commonErrorCallback(response, callback);
                }
            }

            @Override
            public void onFailure(@NonNull Call<CommonContext<ChatTriggerBean>> call, @NonNull Throwable t) {
                callback.onError(new NetworkException("Request failed"));
            }
        });
    }

    /**
     * The content parameter is sent as "lastMsgId", and conversationId is normalized through
     * NumberUtil.getCharacterId and sent as "characterId".
     */
    public void getChatInspirationTips(String conversationId, String content, NetworkCallback<InspirationTipsListBean> callback) {
        Map<String, Object> request = new HashMap<>();
        request.put("lastMsgId", content);
        request.put("characterId", NumberUtil.getCharacterId(conversationId));

        apiService.getInspirationTips(request).enqueue(new Callback<CommonContext<InspirationTipsListBean>>() {
            @Override
            public void onResponse(@NonNull Call<CommonContext<InspirationTipsListBean>> call, @NonNull Response<CommonContext<InspirationTipsListBean>> response) {
                if (response.isSuccessful() && response.body() != null && response.body().getData() != null) {

                    callback.onSuccess(response.body().getData());

                } else {
                    commonErrorCallback(response, callback);
                }
            }

            @Override
            public void onFailure(@NonNull Call<CommonContext<InspirationTipsListBean>> call, @NonNull Throwable t) {
                callback.onError(new NetworkException("操作失败"));
            }
        });
    }
    /**
     * Pre-send check using the same fields as sendMsgInfo except msgId. Uses raw CommonContext, so
     * the data reaches onSuccess as an untyped Object.
     */
    public void checkSendMsgBefore(String conversationId, String characterId, String msg, NetworkCallback callback) {
        Map<String, Object> request = new HashMap<>();
        request.put("messageType", 1);
        request.put("content", msg);
        request.put("characterId", NumberUtil.getCharacterId(characterId));
        request.put("conversationId", conversationId);

        apiService.sendMsgBefore(request).enqueue(new Callback<CommonContext>() {
            @Override
            public void onResponse(@NonNull Call<CommonContext> call, @NonNull Response<CommonContext> response) {
                if (response.isSuccessful() && response.body() != null && response.body().getData() != null) {

                    callback.onSuccess(response.body().getData());

                } else {
                    commonErrorCallback(response, callback);
                }
            }

            @Override
            public void onFailure(@NonNull Call<CommonContext> call, @NonNull Throwable t) {
                callback.onError(new NetworkException("发送失败"));

            }
        });
    }

    /**
     * Takes no arguments. User info is delivered only when data is present; otherwise the server's
     * message is used, and transport failures give a fixed message.
     */
    public void anonymousLogin( NetworkCallback<UserLoginInfo> callback) {
        apiService.anonymousLogin().enqueue(new Callback<CommonContext<UserLoginInfo>>() {
            @Override
            public void onResponse(@NonNull Call<CommonContext<UserLoginInfo>> call, @NonNull Response<CommonContext<UserLoginInfo>> response) {
                if (response.isSuccessful() && response.body() != null && response.body().getData() != null) {

                    callback.onSuccess(response.body().getData());

                } else {
                    commonErrorCallback(response, callback);
                }
            }

            @Override
            public void onFailure(@NonNull Call<CommonContext<UserLoginInfo>> call, @NonNull Throwable t) {
                callback.onError(new NetworkException("操作失败"));

            }
        });
    }
    /**
     * Picks one of two sync endpoints by type, sending id under "characterId". The handler is
     * built first so both branches share it. Only 1 and 2 send anything; any other value sends no
     * request and the callback is never invoked.
     */
    public void syncMessageFormLofter(int type,String id, NetworkCallback callback) {
        Map<String, String> request = new HashMap<>();
        request.put("characterId", id);
        Callback<CommonContext> connectionCallback = new Callback<CommonContext>() {
            @Override
            public void onResponse(@NonNull Call<CommonContext> call, @NonNull Response<CommonContext> response) {
                if (response.isSuccessful() && response.body() != null && response.body().getData() != null) {

                    callback.onSuccess(response.body().getData());

                } else {
                    commonErrorCallback(response, callback);
                }
            }

            @Override
            public void onFailure(@NonNull Call<CommonContext> call, @NonNull Throwable t) {
                callback.onError(new NetworkException("操作失败"));

            }
        };
        // For example, type 3 matches neither branch, so the method returns silently.
        if(type==1){
            apiService.syncMessageFromLofter(request).enqueue(connectionCallback);
        }else if(type==2){
            apiService.syncMessageFromLofter2(request).enqueue(connectionCallback);
        }
    }

    /**
     * The name goes straight to the search service method; only non-null results count as success.
     */
    public void searchAtCharacter(String name, NetworkCallback<SearchCharacterListBean> callback) {
        apiService.searchCharacterByName(name).enqueue(new Callback<CommonContext<SearchCharacterListBean>>() {
            @Override
            public void onResponse(@NonNull Call<CommonContext<SearchCharacterListBean>> call, @NonNull Response<CommonContext<SearchCharacterListBean>> response) {
                if (response.isSuccessful() && response.body() != null && response.body().getData() != null) {

                    callback.onSuccess(response.body().getData());

                } else {
                    commonErrorCallback(response, callback);
                }
            }

            @Override
            public void onFailure(@NonNull Call<CommonContext<SearchCharacterListBean>> call, @NonNull Throwable t) {
                callback.onError(new NetworkException("操作失败"));

            }
        });
    }

    /**
     * Takes no arguments and returns the same list type as searchAtCharacter, with the same
     * outcome rules.
     */
    public void fetterCharacter(NetworkCallback<SearchCharacterListBean> callback) {
        apiService.fetterCharacter().enqueue(new Callback<CommonContext<SearchCharacterListBean>>() {
            @Override
            public void onResponse(@NonNull Call<CommonContext<SearchCharacterListBean>> call, @NonNull Response<CommonContext<SearchCharacterListBean>> response) {
                if (response.isSuccessful() && response.body() != null && response.body().getData() != null) {

                    callback.onSuccess(response.body().getData());

                } else {
                    commonErrorCallback(response, callback);
                }
            }

            @Override
            public void onFailure(@NonNull Call<CommonContext<SearchCharacterListBean>> call, @NonNull Throwable t) {
                callback.onError(new NetworkException("操作失败"));

            }
        });
    }

    /**
     * Forwards the caller's raw map unchanged, so the caller must build the full request. Data
     * arrives as an untyped Object.
     */
    public void eventPlotSelect(Map request, NetworkCallback callback) {
        apiService.eventPlot(request).enqueue(new Callback<CommonContext>() {
            @Override
            public void onResponse(@NonNull Call<CommonContext> call, @NonNull Response<CommonContext> response) {
                if (response.isSuccessful() && response.body() != null && response.body().getData() != null) {

                    callback.onSuccess(response.body().getData());

                } else {
                    commonErrorCallback(response, callback);
                }
            }

            @Override
            public void onFailure(@NonNull Call<CommonContext> call, @NonNull Throwable t) {
                callback.onError(new NetworkException("开启任务失败"));

            }
        });
    }

    /**
     * Same shape as eventPlotSelect but on the close endpoint, with its own fixed failure text.
     */
    public void eventPlotClose(Map request, NetworkCallback callback) {
        apiService.eventPlotClose(request).enqueue(new Callback<CommonContext>() {
            @Override
            public void onResponse(@NonNull Call<CommonContext> call, @NonNull Response<CommonContext> response) {
                if (response.isSuccessful() && response.body() != null && response.body().getData() != null) {

                    callback.onSuccess(response.body().getData());

                } else {
                    commonErrorCallback(response, callback);
                }
            }

            @Override
            public void onFailure(@NonNull Call<CommonContext> call, @NonNull Throwable t) {
                callback.onError(new NetworkException("关闭任务失败"));

            }
        });
    }

    /**
     * Both ids are passed directly to the convert call; on transport failure it reports the same
     * fixed text as eventPlotClose.
     */
    public void eventPlotCovert(String conversationId,String id,  NetworkCallback callback) {
        apiService.convertEventPlot(conversationId,id).enqueue(new Callback<CommonContext>() {
            @Override
            public void onResponse(@NonNull Call<CommonContext> call, @NonNull Response<CommonContext> response) {
                if (response.isSuccessful() && response.body() != null && response.body().getData() != null) {

                    callback.onSuccess(response.body().getData());

                } else {
                    commonErrorCallback(response, callback);
                }
            }

            @Override
            public void onFailure(@NonNull Call<CommonContext> call, @NonNull Throwable t) {
                callback.onError(new NetworkException("关闭任务失败"));

            }
        });
    }

    /**
     * Forwards the raw map to the task-close endpoint; on transport failure it reports the same
     * fixed text that eventPlotSelect uses.
     */
    public void eventTaskClose(Map request, NetworkCallback callback) {
        apiService.eventTaskClose(request).enqueue(new Callback<CommonContext>() {
            @Override
            public void onResponse(@NonNull Call<CommonContext> call, @NonNull Response<CommonContext> response) {
                if (response.isSuccessful() && response.body() != null && response.body().getData() != null) {

                    callback.onSuccess(response.body().getData());

                } else {
                    commonErrorCallback(response, callback);
                }
            }

            @Override
            public void onFailure(@NonNull Call<CommonContext> call, @NonNull Throwable t) {
                callback.onError(new NetworkException("开启任务失败"));

            }
        });
    }

    /**
     * The character id is passed straight through; only non-null progress data is success.
     */
    public void getCharacterEventProgress(String characterId,NetworkCallback<ChatEventProgress> callback) {
        apiService.getCharacterEvent(characterId).enqueue(new Callback<CommonContext<ChatEventProgress>>() {
            @Override
            public void onResponse(@NonNull Call<CommonContext<ChatEventProgress>> call, @NonNull Response<CommonContext<ChatEventProgress>> response) {
                if (response.isSuccessful() && response.body() != null && response.body().getData() != null) {

                    callback.onSuccess(response.body().getData());

                } else {
                    commonErrorCallback(response, callback);
                }
            }

            @Override
            public void onFailure(@NonNull Call<CommonContext<ChatEventProgress>> call, @NonNull Throwable t) {
                callback.onError(new NetworkException("发送失败"));

            }
        });
    }


    /**
     * Reads the current character id from CharacterInfoManager at call time. A null or empty id is
     * passed as null instead of an empty string. Server messages are not surfaced: every failure
     * is "Request failed".
     */
    public void loadNewUserCard(NetworkCallback<UserGuideCard> callback) {
        String characterId = CharacterInfoManager.getInstance().getCurrentCharacterId();
        apiService.getNewUserCard(TextUtils.isEmpty(characterId)?null:characterId).enqueue(new Callback<CommonContext<UserGuideCard>>() {
            @Override
            public void onResponse(@NonNull Call<CommonContext<UserGuideCard>> call, @NonNull Response<CommonContext<UserGuideCard>> response) {
                if (response.isSuccessful() && response.body() != null && response.body().getData() != null) {
                    callback.onSuccess(response.body().getData());
                } else {
                    callback.onError(new NetworkException("Request failed"));
                }
            }

            @Override
            public void onFailure(@NonNull Call<CommonContext<UserGuideCard>> call, @NonNull Throwable t) {
                callback.onError(new NetworkException("Request failed"));
            }
        });
    }
    /**
     * Sends characterId as given under "characterId". Data reaches onSuccess untyped; server
     * errors go through commonErrorCallback and transport failures give a fixed message.
     */
    public void sendCharacterEventCard(String characterId, NetworkCallback callback) {

        Map<String, String> request = new HashMap<>();
        request.put("characterId", characterId);
        apiService.sendEventCard(request).enqueue(new Callback<CommonContext>() {
            @Override
            public void onResponse(@NonNull Call<CommonContext> call, @NonNull Response<CommonContext> response) {
                if (response.isSuccessful() && response.body() != null && response.body().getData() != null) {

                    callback.onSuccess(response.body().getData());

                } else {
                    commonErrorCallback(response, callback);
                }
            }

            @Override
            public void onFailure(@NonNull Call<CommonContext> call, @NonNull Throwable t) {
                callback.onError(new NetworkException("发送失败"));

            }
        });
    }
}

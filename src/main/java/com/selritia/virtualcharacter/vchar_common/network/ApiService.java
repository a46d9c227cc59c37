/*
 * Retrofit interface listing the app's HTTP endpoints. Each method returns a Call wrapping a
 * CommonContext envelope whose type argument is the payload, and the caller runs it with execute
 * or enqueue. Query values come from @Query arguments, and bodies from Map or bean arguments
 * serialized by the converter the Retrofit instance was built with. One method uploads a multipart
 * file. Paths are mixed: some start with a slash and some do not, which changes how they combine
 * with the base URL.
 */
package com.selritia.virtualcharacter.vchar_common.network;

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

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

public interface ApiService {

    /**
     * No leading slash, so Retrofit resolves this relative to the base URL: a base URL ending in
     * path segment v1/ yields v1/api/character/searchByName. A null keyword drops the query
     * parameter.
     */
    @GET("api/character/searchByName")
    Call<CommonContext<SearchCharacterListBean>> searchCharacterByName(@Query("keyword") String keyword);

    /**
     * Leading slash, so Retrofit resolves this against the host root and discards any path in the
     * base URL, unlike the relative paths in this interface.
     */
    @POST("/api/user/login")
    Call<CommonContext<UserLoginInfo>> userLogin(@Body HashMap<String, Object> request);

    /**
     * The caller passes the token, and it is sent as the Authorization header of this request
     * only.
     */
    @POST("/api/user/logout")
    Call<CommonContext<Boolean>> userLogout(@Body HashMap<String, Object> request, @Header("Authorization") String token);

    @POST("/api/im/disturbmessage")
    Call<CommonContext<Boolean>> mutedCharacter(@Body HashMap<String, Object> request);

    @POST("/api/im/blockmessage")
    Call<CommonContext<Boolean>> blockCharacter(@Body HashMap<String, Object> request);

    @POST("/api/im/useImTool")
    Call<CommonContext<Boolean>> propsUse(@Body HashMap<String, Object> request);

    @POST("/api/im/queryHistoryMsg")
    Call<CommonContext<List<ChatHistoryMessageBean>>> getCharacterHistory(@Body HashMap<String, Object> request);

    @POST("/api/im/openDialogWindows")
    Call<CommonContext<CharacterInfo>> getCharacterInfo(@Body HashMap<String, Object> request);

    @POST("/api/messageList/queryListByConversationIds")
    Call<CommonContext<Map<String, CharacterInfo>>> getCharacterDetailList(@Body HashMap<String, Object> request);

    /**
     * propsId is sent in the query string, and the payload is a bare Integer inside the envelope.
     */
    @GET("/api/props/queryAmountByPropsId")
    Call<CommonContext<Integer>> getUserPropsInfo(@Query("propsId") String propsId);

    /**
     * Typed as Map rather than HashMap, so any Map implementation can be passed here and in the
     * other Map-typed bodies.
     */
    @POST("/api/user/homePage/home")
    Call<CommonContext<MainRouteResponse>> mainRoute(@Body Map<String, Object> request);

    @POST("/api/im/sendUserMsgV2")
    Call<CommonContext<MsgSendInfo>> sendMsg(@Body Map<String, Object> request);


    @POST("api/im/inspirationTipsV2")
    Call<CommonContext<InspirationTipsListBean>> getInspirationTips(@Body Map<String, Object> request);

    @GET("api/im/getImBannerConfig")
    Call<CommonContext<List<SystemConversationBean>>> getSystemIMInfo();

    @GET("api/user/guide/card")
    Call<CommonContext<UserGuideCard>> getNewUserCard(@Query("characterId") String characterId);

    /**
     * Takes no arguments and returns the same UserLoginInfo payload type as userLogin.
     */
    @GET("api/anonymous/login")
    Call<CommonContext<UserLoginInfo>> anonymousLogin();

    /**
     * Multipart upload: the caller builds the file part with its own name and content type.
     * channel is added as a second part named channel, converted by the configured converter.
     */
    @Multipart
    @POST("/api/audio/asr")
    Call<CommonContext<String>> getAsrText(@Part MultipartBody.Part file, @Part("channel") int channel);

    /**
     * Request values must be strings here, unlike the Object-valued maps elsewhere, and the
     * payload is a single String.
     */
    @POST("/api/audio/tts")
    Call<CommonContext<String>> getTextAudio(@Body Map<String, String> request);

    @GET("api/user/gift/detail")
    Call<CommonContext<GiftInfo>> getGiftDetail(@Query("id") String id, @Query("characterId") String characterId);

    @POST("api/event/userTriggerEvent")
    Call<CommonContext<ChatTriggerBean>> sendTriggerEvent(@Body Map<String, Object> request);

    /**
     * POST with no parameters at all; the user is not passed explicitly.
     */
    @POST("api/benefit/queryUserBenefitList")
    Call<CommonContext<BenefitDetailList>> getUserBenefitList();

    @POST("api/benefit/receiveUserBenefitList")
    Call<CommonContext<BenefitDetail>> receiveUserBenefit(@Body Map<String, Object> request);

    /**
     * The config payload is an untyped Map, so callers must cast each value themselves.
     */
    @POST("api/basic/appinfo")
    Call<CommonContext<Map<String, Object>>> getAppConfig();

    @GET("api/fetter/fetterCharacter")
    Call<CommonContext<SearchCharacterListBean>> fetterCharacter();

    @POST("/api/basic/report")
    Call<CommonContext<String>> reportChannel(@Body Map<String, String> request);

    @GET("api/eventPlot/opening")
    Call<CommonContext<ChatEventProgress>> getCharacterEvent(@Query("characterId") String characterId);

    /**
     * Raw CommonContext: no payload type is declared, so Retrofit does not type the data field.
     * The same holds for the event and sync calls that follow.
     */
    @POST("api/eventPlot/option")
    Call<CommonContext> eventPlot(@Body Map<String, String> request);

    @POST("api/eventPlot/close")
    Call<CommonContext> eventPlotClose(@Body Map<String, String> request);

    @POST("api/eventPlot/taskClose")
    Call<CommonContext> eventTaskClose(@Body Map<String, String> request);

    @GET("api/eventPlot/convert")
    Call<CommonContext> convertEventPlot(@Query("characterId") String characterId, @Query("eventId") String eventId);

    @POST("api/im/sendEventCard")
    Call<CommonContext> sendEventCard(@Body Map<String, String> request);

    @POST("api/im/beforeSendUserMsg")
    Call<CommonContext> sendMsgBefore(@Body Map<String, Object> request);

    @POST("api/im/syncMessageFromLofter")
    Call<CommonContext> syncMessageFromLofter(@Body Map<String, String> request);

    /**
     * Same Map<String, String> request shape as syncMessageFromLofter, but a different endpoint.
     */
    @POST("api/im/completeMessagePull")
    Call<CommonContext> syncMessageFromLofter2(@Body Map<String, String> request);

    @POST("api/im/cleanMsg")
    Call<CommonContext<String>> syncMsgReport(@Body Map<String, String> request);

    @POST("/api/event/appReport")
    Call<CommonContext<String>> reportEvent(@Body Map<String, Object> request);

    /**
     * The only endpoint here whose body is a typed bean instead of a map.
     */
    @POST("/api/basic/submitAudit")
    Call<CommonContext<AuditResponse>> checkAudit(@Body AuditRequest request);

    /**
     * The request map takes Object values.
     */
    @POST("/api/basic/genToken")
    Call<CommonContext<Map<String, String>>> getNOSToken(@Body Map<String, Object> request);
    /**
     * Relative path; sourceCode goes in the query string and the payload comes back as a plain
     * String.
     */
    @GET("api/urlSource/getSourceContentByCode")
    Call<CommonContext<String>>getClipShareInfo(@Query("sourceCode") String sourceCode);

}

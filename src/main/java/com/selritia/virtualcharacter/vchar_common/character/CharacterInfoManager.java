/*
 * Holds, as one process-wide instance, the character the user is chatting with and answers
 * questions about it: names and ids, energy and free-chat balances, props costs, and whether a
 * message may be sent. updateCharacterInfo makes a CharacterInfo current and also caches it by
 * conversation id. Most getters fall back to an empty string, zero or false when no character is
 * current. Local balances are deducted by reduceOneMsgLocalPower and corrected by resetAsset,
 * which also throttles rule reloads. getCharacterInfo loads a character for a conversation from
 * the IM SDK's local extension, or from the network when that is empty or the lookup fails.
 */
package com.selritia.virtualcharacter.vchar_common.character;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;
import android.widget.Toast;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.v2.conversation.V2NIMConversationService;
import com.netease.yunxin.kit.alog.ALog;
import com.selritia.virtualcharacter.vchar_common.event_track.EventTrackUtil;
import com.selritia.virtualcharacter.vchar_common.network.NetworkCallback;
import com.selritia.virtualcharacter.vchar_common.network.NetworkException;
import com.selritia.virtualcharacter.vchar_common.network.NetworkManager;
import com.selritia.virtualcharacter.vchar_common.network.bean.CharacterInfo;
import com.selritia.virtualcharacter.vchar_common.network.bean.DialogInputSettingBean;
import com.selritia.virtualcharacter.vchar_common.network.bean.PropsInfo;
import com.selritia.virtualcharacter.vchar_common.utils.GsonUtils;
import com.selritia.virtualcharacter.vchar_common.utils.RouteUtils;
import com.selritia.virtualcharacter.vchar_common.utils.StorageUtil;
import com.selritia.virtualcharacter.vchar_common.utils.TimeUtil;
import com.selritia.virtualcharacter.vchar_common.utils.log.VCLogUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Description: 角色信息管理
 */
public class CharacterInfoManager {
    /**
     * Volatile, so the double-checked locking in getInstance never publishes a half-built
     * instance.
     */
    private volatile static CharacterInfoManager instance;
    /**
     * The character of the chat being shown; null until updateCharacterInfo runs and again after
     * clearCharacterInfo.
     */
    private CharacterInfo currentCharacterInfo;

    private PropsInfo currentUseProps;

    private String TAG = "CharacterInfoManager";

    /**
     * Set by updatePropsViewInfo and changed by updatePropsInfo. It is separate from the current
     * character's own dialog inputs, which the lookups by id read.
     */
    private List<DialogInputSettingBean> dialogInputs;

    /**
     * Payment page route that jumpSendUrl returns when energy is short.
     */
    private final String noPowerJumpUrl = "vcharacter://rnpage?route=paymentMain&vcPaymentMode=supply&isFullScreen=true";

    //所有访问过的会话的角色信息缓存，按会话id存储
    private final Map<String, CharacterInfo> allConversations = new HashMap<>();

    /**
     * Returned live, not copied, by getShowConversationList.
     */
    private final List<String> showConversations = new ArrayList<>();

    private CharacterInfoManager() {
    }

    public static CharacterInfoManager getInstance() {
        if (instance == null) {
            synchronized (CharacterInfoManager.class) {
                if (instance == null) {
                    instance = new CharacterInfoManager();
                }
            }
        }
        return instance;
    }

    public CharacterInfo getCurrentCharacterInfo() {
        return currentCharacterInfo;
    }

    public String getCurrentCharacterBaseInfo() {
        // Empty unless updateCharacterInfo has run since the last initCharacterPage, so a page
        // that has not loaded its own character does not get the previous one's base info.
        if (isCurrentCharacter && currentCharacterInfo != null) {
            return currentCharacterInfo.getCharacterBaseInfo();
        }
        return "";
    }

    public String getCurrentCharacterId() {
        if (currentCharacterInfo != null) {
            return currentCharacterInfo.getCharacterId();
        } else {
            return "";
        }
    }

    public String getCurrentConversationId() {
        if (currentCharacterInfo != null) {
            return currentCharacterInfo.getConversationId();
        } else {
            return "";
        }
    }

    public String getCurrentCharacterHeadImage() {
        if (currentCharacterInfo != null && currentCharacterInfo.getCharacterHeadImg() != null) {
            return currentCharacterInfo.getCharacterHeadImg();
        } else {
            return "";
        }
    }

    public String getCurrentCharacterName() {
        if (currentCharacterInfo != null && currentCharacterInfo.getCharacterName() != null) {
            return currentCharacterInfo.getCharacterName();
        } else {
            return "";
        }
    }

    public boolean isSameCharacter(String conversationId) {
        if (conversationId == null) {
            return false;
        }
        // Matches on conversation id only; false when either id is null.
        if (currentCharacterInfo != null && currentCharacterInfo.getConversationId() != null) {
            return currentCharacterInfo.getConversationId().equals(conversationId);
        } else {
            return false;
        }
    }

    public void updateCharacterInfo(CharacterInfo characterInfo) {
        currentCharacterInfo = characterInfo;
        // The flag set here is cleared by initCharacterPage, which is what
        // getCurrentCharacterBaseInfo checks.
        isCurrentCharacter = true;

        updateConversations(characterInfo);
    }

    public void initCharacterPage() {
        isCurrentCharacter = false;
    }

    public PropsInfo getCurrentUsePropsInfo() {
        return currentUseProps;
    }

    public long getCurrentUsePropsAmount() {
        return currentUseProps != null ? currentUseProps.getAmount() : 0L;
    }

    public void setCurrentUsePropsInfo(PropsInfo currentUseProps) {
        this.currentUseProps = currentUseProps;
    }

    public void updatePropsInfo(String id, int assets){
        // Requires updatePropsViewInfo to have set a list first; every entry with the id gets the
        // new assets.
        dialogInputs.forEach(v -> {
            if (v.getId().equals(id)) {
                v.setAssets(assets);
            }
        });
    }

    public List<DialogInputSettingBean> getPropsViewInfo() {
        return dialogInputs;
    }

    public DialogInputSettingBean getPropsViewInfoById(String id) {
        DialogInputSettingBean bean = null;
        // Requires a current character; if several entries share the id, the last one wins.
        if (currentCharacterInfo.getDialogInputs() != null) {
            for (DialogInputSettingBean v : currentCharacterInfo.getDialogInputs()) {
                if (Objects.equals(v.getId(), id)) {
                    bean = v;
                }
            }
        }
        return bean;
    }

    public void updatePropsViewInfo(List<DialogInputSettingBean> list) {
        // A null list is ignored and the previous list is kept.
        if (list != null) {
            dialogInputs = list;
        }
    }

    public void clearCharacterInfo() {
        // Clears only the current character; the conversation cache and isCurrentCharacter are
        // left as they are.
        currentCharacterInfo = null;
    }

    public boolean hasCharacterInfo() {
        return currentCharacterInfo != null;
    }

    public void updateCharacterName(long name) {
        if (currentCharacterInfo != null) {
            // Stores the given value as the current character's asset amount.
            currentCharacterInfo.setAssetAmount(name);
        }
    }

    public PropsInfo getUserProps(String id) {
        // Starts at amount 0, so an unknown id yields an empty props object rather than null;
        // requires a current character.
        PropsInfo bean = new PropsInfo();
        bean.setAmount(0);
        if (currentCharacterInfo.getDialogInputs() != null) {
            for (DialogInputSettingBean v : currentCharacterInfo.getDialogInputs()) {
                if (Objects.equals(v.getId(), id)) {
                    bean.setPropsUrl(v.getIcon());
                    bean.setPropsId(v.getId());
                    bean.setPropsTypeDesc(v.getName());
                    bean.setAmount(v.getAssets());
                }
            }
        }
        return bean;
    }

    public int getNeedPropsNum(int len, String type, boolean clear) {
        DialogInputSettingBean bean = null;
        if (currentCharacterInfo != null && currentCharacterInfo.getDialogInputs() != null) {
            for (DialogInputSettingBean v : currentCharacterInfo.getDialogInputs()) {
                if (v.getId().equals(type)) {
                    bean = v;
                }
            }
        }
        if (bean != null) {
            if (clear) {
                // Clearing costs a flat amount, whatever len is.
                return bean.getClearAllAmount();
            } else {
                // Ceiling division: one unit per started block of sentenceAmount. Example: len 25
                // and sentenceAmount 10 give (25 + 9) / 10 = 3, while len 20 gives 2.
                return (len + bean.getSentenceAmount() - 1) / bean.getSentenceAmount();
            }
        } else {
            // An unknown type or no current character costs nothing.
            return 0;
        }
    }

    /**
     * Set by updateCharacterInfo and cleared by initCharacterPage.
     */
    boolean isCurrentCharacter = false;

    /**
     * 同步更新本地能量值，若本地值和服务器不一致，则进行校正
     *
     * @param adjustAmount first 为类型（0 能量值，1 免费聊天次数），second 为最新值
     * @return 是否需要重新拉取规则
     */
    public boolean resetAsset(Pair<Integer, Long> adjustAmount) {
        // Type 0 corrects energy. Returns true only when the local value differed and more than
        // RELOAD_RULE_TIME_LIMIT has passed since the last true result. Example: local 90, server
        // 80, last reload 3 s ago gives false, and the value is still set to 80.
        if (adjustAmount.first == 0) {
            boolean refreshRule = false;
            if (currentCharacterInfo != null) {
                if (currentCharacterInfo.getAssetAmount() != adjustAmount.second) {
                    refreshRule = true;
                }
                // Written even when equal and even when the reload is throttled.
                currentCharacterInfo.setAssetAmount(adjustAmount.second);
            }
            if (refreshRule && (System.currentTimeMillis() - lastReloadRuleTime > RELOAD_RULE_TIME_LIMIT)) {
                lastReloadRuleTime = System.currentTimeMillis();
                return true;
            } else {
                return false;
            }
        } else if (adjustAmount.first == 1) {
            boolean refreshRule = false;
            if (currentCharacterInfo != null && currentCharacterInfo.hasValidFreeChat()) {
                if (currentCharacterInfo.getFreeChatInfoVO().getFreeChatNum() != adjustAmount.second) {
                    refreshRule = true;
                }
                currentCharacterInfo.getFreeChatInfoVO().setFreeChatNum(Math.toIntExact(adjustAmount.second));
            }
            if (refreshRule && (System.currentTimeMillis() - lastReloadRuleTime > RELOAD_RULE_TIME_LIMIT)) {
                lastReloadRuleTime = System.currentTimeMillis();
                return true;
            }
        }
        return false;
    }

    /**
     * 在本地先扣除一条消息的消耗
     */
    public Pair<Integer, Long> reduceOneMsgLocalPower() {
        if (currentCharacterInfo == null) {
            // With no character, reports energy 0 and changes nothing.
            return new Pair<>(0, 0L);
        }
        // Free chat is spent before energy. The pair uses resetAsset's type codes. Example: count
        // 5 with preReduceValue 1 gives (1, 4); energy 100 at 10 per message gives (0, 90).
        if (currentCharacterInfo.hasValidFreeChat()) {
            //免费聊天次数按预消耗值扣减
            long value = currentCharacterInfo.getFreeChatInfoVO().getFreeChatNum() - currentCharacterInfo.getFreeChatInfoVO().getPreReduceValue();
            currentCharacterInfo.getFreeChatInfoVO().setFreeChatNum((int) value);
            return new Pair<>(1, value);
        } else {
            long newValue = currentCharacterInfo.getAssetAmount() - currentCharacterInfo.getConsumeEnergyPerMessage();
            currentCharacterInfo.setAssetAmount(newValue);
            return new Pair<>(0, newValue);
        }
    }

    //两次刷新规则之间的最小时间间隔
    private final long RELOAD_RULE_TIME_LIMIT = 5 * 1000L;
    /**
     * Starts at 0, so the first mismatch always allows a reload; RELOAD_RULE_TIME_LIMIT is 5000
     * ms.
     */
    private long lastReloadRuleTime = 0L;

    public boolean hasEnoughPower() {
        // False when no character is loaded; a balance equal to the cost counts as enough.
        return currentCharacterInfo != null && currentCharacterInfo.getAssetAmount() >= currentCharacterInfo.getConsumeEnergyPerMessage();
    }

    public boolean needSendIntercept(boolean forceIntercept) {
        // Blocks when the server flags the character, or when forceIntercept is set and energy is
        // short; never blocks without a character.
        return currentCharacterInfo != null && (currentCharacterInfo.isSendIntercept() || (!hasEnoughPower() && forceIntercept));
    }

    public boolean canSendMsg(Context context, boolean forceIntercept) {
        // When blocked, shows the intercept message, reports the balance, and opens the intercept
        // or payment route. With no character loaded, sending is allowed.
        boolean result = !getInstance().needSendIntercept(forceIntercept);
        if (!result) {
            if (getInstance().sendInterceptMsg() != null) {
                Toast.makeText(context, getInstance().sendInterceptMsg(), Toast.LENGTH_SHORT).show();
            }
            sendEvent(getInstance().getPowerAmount());
            RouteUtils.jumpCommonUrl(getInstance().jumpSendUrl());
        }
        return result;
    }

    public boolean canAddWidget() {
        // Needs the character's small-module flag and Android 12 (API 31) or later.
        return currentCharacterInfo != null && currentCharacterInfo.getEnableSmallModule() && android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S;
    }

    /**
     * Reports a tracking event with the current character id and balance; canSendMsg calls it when
     * sending is blocked.
     */
    private void sendEvent(long balance) {
        Map<String, String> ext = new HashMap<>();
        ext.put("scene", "chatDetail");
        ext.put("itemType", "role");
        ext.put("action", "0");
        ext.put("balance", balance + "");
        ext.put("itemId", getInstance().getCurrentCharacterId());
        EventTrackUtil.trackEventMap("h1-7", ext);
    }

    public String sendInterceptMsg() {
        if (currentCharacterInfo != null) {
            // Enough energy means the block came from the server flag, so the server's message is
            // shown; otherwise the fixed low-energy text is shown.
            if (hasEnoughPower()) {
                return currentCharacterInfo.getInterceptMsg();
            } else {
                return "能量不足";
            }
        } else {
            return "网络错误 请稍后再试";
        }
    }

    public String jumpSendUrl() {
        if (currentCharacterInfo != null) {
            // Mirrors sendInterceptMsg: payment route when energy is short, otherwise the server's
            // intercept URL.
            if (!hasEnoughPower()) {
                return noPowerJumpUrl;
            } else {
                return currentCharacterInfo.getInterceptUrl();
            }
        } else {
            return "";
        }
    }

    public long getPowerAmount() {
        return currentCharacterInfo != null ? currentCharacterInfo.getAssetAmount() : 0L;
    }

    public interface CharacterInfoCallback {
        void onSuccess(CharacterInfo characterInfo, boolean isMute);

        void onError();
    }

    public void getCharacterInfo(String id, CharacterInfoCallback characterInfoCallback) {
        V2NIMConversationService conversationService = NIMClient.getService(V2NIMConversationService.class);
        // Tries the conversation's local extension JSON first; only an empty extension or a failed
        // lookup falls through to the network.
        conversationService.getConversation(id, conversation -> {
            String namespace = conversation.getLocalExtension();
            if (!TextUtils.isEmpty(namespace)) {
                try {
                    CharacterInfo characterInfo = GsonUtils.fromLocalJson(namespace, CharacterInfo.class);
                    if (characterInfo != null) {
                        // Passes along the conversation's mute flag; remote loads report false.
                        characterInfoCallback.onSuccess(characterInfo, conversation.isMute());
                    } else {
                        characterInfoCallback.onError();
                        ALog.d("preload userInfo error");
                    }
                } catch (Exception e) {
                    // A parse exception is only logged, and the callback receives neither result.
                    VCLogUtil.e(TAG, "getCharacterInfo error" + e.getMessage());
                }
            } else {
                loadCharacterForRemote(id, characterInfoCallback);
            }
        }, error -> {
            loadCharacterForRemote(id, characterInfoCallback);
            VCLogUtil.e(TAG, "preload userInfo error" + error.getDesc());
        });
    }

    private void loadCharacterForRemote(String conversationId, CharacterInfoCallback characterInfoCallback) {
        // Requests a single conversation id and succeeds only when the returned map holds that
        // key.
        NetworkManager.getInstance().getCharacterListInfo(Arrays.asList(conversationId), new NetworkCallback<Map<String, CharacterInfo>>() {
            @Override
            public void onSuccess(Map<String, CharacterInfo> data) {
                if (data == null || data.isEmpty() || !data.containsKey(conversationId)) {
                    characterInfoCallback.onError();
                } else {
                    characterInfoCallback.onSuccess(data.get(conversationId), false);
                }
            }

            @Override
            public void onError(NetworkException exception) {
                characterInfoCallback.onError();
            }
        });
    }

    public boolean needNoticeFreeCharacter() {
        //存储的是上次展示弹框时的时间戳，判断是否与当前为同一天
        long isToday = StorageUtil.getLong(StorageUtil.KEY_USER_SHOW_CHARACTER_FREE);

        return !TimeUtil.isToday(isToday);
    }

    public void showNoticeFreeCharacter() {
        // Records now as the last shown time, which needNoticeFreeCharacter compares against
        // today.
        StorageUtil.putLong(StorageUtil.KEY_USER_SHOW_CHARACTER_FREE, System.currentTimeMillis());
    }

    public int getCurrentCharacterLevel() {
        if (currentCharacterInfo != null) {
            return currentCharacterInfo.getCurrentFetterLevel();
        } else {
            return 0;
        }
    }

    public int getCurrentCharacterFreeType() {
        if (currentCharacterInfo != null) {
            return currentCharacterInfo.getCharacterFreeType();
        } else {
            // -1 marks no character, unlike the 0 that the level getters return.
            return -1;
        }
    }

    public int getNextCharacterNextLevel() {
        if (currentCharacterInfo != null) {
            return currentCharacterInfo.getNextFetterLevel();
        } else {
            return 0;
        }
    }

    public int getCurrentCharacterRelation() {
        if (currentCharacterInfo != null) {
            return currentCharacterInfo.getRelationFetterLevel();
        } else {
            return 0;
        }
    }

    public boolean needRefreshCountDown() {
        if (currentCharacterInfo != null) {
            // A countdown is needed when the character carries a non-empty availability time
            // string.
            return !TextUtils.isEmpty(currentCharacterInfo.getFitAvailMillis());
        } else {
            return false;
        }
    }

    public List<String> getShowConversationList() {
        return showConversations;
    }

    public void updateConversations(CharacterInfo characterInfo) {
        // Cached by conversation id; a later info replaces the earlier one, and entries are not
        // removed here.
        if (characterInfo != null && characterInfo.getConversationId() != null) {
            allConversations.put(characterInfo.getConversationId(), characterInfo);
        }
    }

    public CharacterInfo getDefaultCharacter(String conversationId) {
        // Null for conversation ids not yet cached.
        if (allConversations.containsKey(conversationId)) {
            return allConversations.get(conversationId);
        } else {
            return null;
        }
    }
}

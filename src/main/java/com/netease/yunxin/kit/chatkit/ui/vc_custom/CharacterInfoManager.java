/*
 * Process-wide singleton holding chat state for the current virtual character: its info, the props
 * in use, and the list of dialog input settings. Most reads fall back to empty, zero or false when
 * no character is set. Energy checks compare the character's asset amount with its per-message
 * cost; needSendIntercept, sendInterceptMsg and jumpSendUrl use that result to block a send,
 * choose its message and choose where to send the user. getCharacterInfo parses character info
 * asynchronously from a conversation's local extension JSON and reports through
 * CharacterInfoCallback.
 */
package com.netease.yunxin.kit.chatkit.ui.vc_custom;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.v2.conversation.V2NIMConversationService;
import com.netease.yunxin.kit.alog.ALog;
import com.selritia.virtualcharacter.vchar_common.network.bean.CharacterInfo;
import com.selritia.virtualcharacter.vchar_common.network.bean.DialogInputSettingBean;
import com.selritia.virtualcharacter.vchar_common.network.bean.PropsInfo;
import com.selritia.virtualcharacter.vchar_common.utils.GsonUtils;
import com.selritia.virtualcharacter.vchar_common.utils.StorageUtil;
import com.selritia.virtualcharacter.vchar_common.utils.TimeUtil;

import java.util.List;
import java.util.Objects;

public class CharacterInfoManager {

    /**
     * Deep link returned by jumpSendUrl when energy is too low for one message.
     */
    private final String noPowerJumpUrl = "vcharacter://rnpage?route=paymentMain&vcPaymentMode=supply";
    private CharacterInfo currentCharacterInfo;
    private PropsInfo currentUseProps;
    private List<CharacterInfo> characterInfos;
    /**
     * Null until updatePropsViewInfo gets a non-null list; updatePropsInfo needs it set.
     */
    private List<DialogInputSettingBean> dialogInputs;
    /**
     * volatile, so the double-checked locking in getInstance never exposes a half-built instance.
     */
    private static volatile CharacterInfoManager instance;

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

    public String getCurrentCharacterId() {
        if (currentCharacterInfo != null) {
            return currentCharacterInfo.getCharacterId();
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

    public boolean isSameCharacter(String conversationId) {
        if (currentCharacterInfo != null) {
            return currentCharacterInfo.getConversationId().equals(conversationId);
        } else {
            return false;
        }
    }

    public void updateCharacterInfo(CharacterInfo characterInfo) {
        this.currentCharacterInfo = characterInfo;
    }

    public PropsInfo getCurrentUsePropsInfo() {
        return currentUseProps;
    }

    public long getCurrentUsePropsAmount() {
        return currentUseProps != null ? currentUseProps.getAmount() : 0;
    }

    public void setCurrentUsePropsInfo(PropsInfo propsInfo) {
        this.currentUseProps = propsInfo;
    }

    /**
     * Sets the amount on every item whose id matches, in the list from updatePropsViewInfo, which
     * must have been called first.
     */
    public void updatePropsInfo(String id, int amount) {
        dialogInputs.forEach(item -> {
            if (item.getId().equals(id)) {
                item.setAssets(amount);
            }
        });
    }

    public List<DialogInputSettingBean> getPropsViewInfo() {
        return dialogInputs;
    }

    /**
     * A null list is ignored, so the previous list is kept.
     */
    public void updatePropsViewInfo(List<DialogInputSettingBean> dialogInputsList) {
        if (dialogInputsList != null) {
            dialogInputs = dialogInputsList;
        }
    }

    public void clearCharacterInfo() {
        currentCharacterInfo = null;
    }

    public boolean hasCharacterInfo() {
        return currentCharacterInfo != null;
    }

    /**
     * Stores the new asset amount on the current character, exactly as resetAsset does; does
     * nothing when no character is set.
     */
    public void updateCharacterName(long nexAssetAmount) {
        if (currentCharacterInfo != null) {
            currentCharacterInfo.setAssetAmount(nexAssetAmount);
        }
    }

    /**
     * Requires a current character. Returns a zero-amount PropsInfo when no item matches; when
     * several match, the last one wins.
     */
    public PropsInfo getUserProps(String type) {
        PropsInfo propsInfo = new PropsInfo();
        propsInfo.setAmount(0);
        if (currentCharacterInfo.getDialogInputs() != null) {
            for (DialogInputSettingBean item : currentCharacterInfo.getDialogInputs()) {
                if (Objects.equals(item.getId(), type)) {
                    propsInfo.setPropsUrl(item.getIcon());
                    propsInfo.setPropsId(item.getId());
                    propsInfo.setPropsTypeDesc(item.getName());
                    propsInfo.setAmount(item.getAssets());
                }
            }
        }

        return propsInfo;
    }

    public int getNeedPropsNum(int sentenceLength, String id, boolean clearAll) {
        DialogInputSettingBean dialogInputSettingBean = null;
        if (currentCharacterInfo != null) {
            if (currentCharacterInfo.getDialogInputs() != null) {
                for (DialogInputSettingBean item : currentCharacterInfo.getDialogInputs()) {
                    if (Objects.equals(item.getId(), id)) {
                        dialogInputSettingBean = item;
                    }
                }
            }
        }
        if (dialogInputSettingBean != null) {
            if (clearAll) {
                return dialogInputSettingBean.getClearAllAmount();
            } else {
                int sentenceAmount = dialogInputSettingBean.getSentenceAmount();
                // Ceiling division, which requires a positive sentenceAmount: length 25 with 10
                // per unit gives (25 + 9) / 10 = 3.
                int amount = (sentenceLength + sentenceAmount - 1) / sentenceAmount;
                return amount;
            }
        } else {
            // Returns 0 when there is no character or no input with this id.
            return 0;
        }
    }

    public void resetAsset(long asset) {
        if (currentCharacterInfo != null) {
            currentCharacterInfo.setAssetAmount(asset);
        }
    }

    /**
     * Returns the balance left after one message without storing it; the result can be negative.
     */
    public long reduceOneMsgLocalPower() {
        if (currentCharacterInfo == null) {
            return 0L;
        }
        return currentCharacterInfo.getAssetAmount() - currentCharacterInfo.getConsumeEnergyPerMessage();
    }

    public boolean hasEnoughPower() {
        if (currentCharacterInfo == null) {
            return false;
        }
        return currentCharacterInfo.getAssetAmount() >= currentCharacterInfo.getConsumeEnergyPerMessage();
    }

    public boolean needSendIntercept() {
        if (currentCharacterInfo == null) {
            return false;
        }
        // Blocks when the character sets the intercept flag or when energy is too low; with no
        // character nothing is blocked.
        return currentCharacterInfo.isSendIntercept() || !hasEnoughPower();
    }

    /**
     * Three cases: the character's own message when energy suffices, a fixed low-energy text when
     * it does not, and a fixed network-error text when no character is set.
     */
    public String sendInterceptMsg() {
        if (currentCharacterInfo != null) {
            if (hasEnoughPower()) {
                return currentCharacterInfo.getInterceptMsg();
            } else {
                return "能量不足";
            }
        } else {
            return "网络错误 请稍后再试";
        }
    }

    /**
     * Low energy leads to the payment deep link, otherwise to the character's intercept URL; with
     * no character it returns "".
     */
    public String jumpSendUrl() {
        if (currentCharacterInfo != null) {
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
        if (currentCharacterInfo != null) {
            return currentCharacterInfo.getAssetAmount();
        } else {
            return 0;
        }
    }

    /**
     * The result arrives asynchronously through the callback, with the conversation's mute state;
     * an empty extension, an unparsable one or a service error each call onError.
     */
    public void getCharacterInfo(String conversationId, CharacterInfoCallback callback) {
        NIMClient.getService(V2NIMConversationService.class)
                .getConversation(conversationId, conversation -> {
                    String extension = conversation.getLocalExtension();
                    if (extension != null && !extension.isEmpty()) {
                        try {
                            CharacterInfo characterInfo = GsonUtils.fromLocalJson(extension, CharacterInfo.class);
                            if (characterInfo != null) {
                                callback.onSuccess(characterInfo, conversation.isMute());
                            } else {
                                callback.onError();
                                ALog.d("preload userInfo error");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            callback.onError();
                        }
                    } else {
                        callback.onError();
                    }

                }, v2NIMError -> {
                    callback.onError();
                    ALog.d("preload userInfo error" + v2NIMError.getDesc());
                });
    }

    public boolean needNoticeFreeCharacter() {
        // True unless the stored time of the last notice falls on today; showNoticeFreeCharacter
        // stores that time.
        return !TimeUtil.isToday(StorageUtil.getLong(StorageUtil.KEY_USER_SHOW_CHARACTER_FREE));
    }

    public void showNoticeFreeCharacter() {
        StorageUtil.putLong(StorageUtil.KEY_USER_SHOW_CHARACTER_FREE, System.currentTimeMillis());
    }


    public interface CharacterInfoCallback {
        void onSuccess(CharacterInfo characterInfo, boolean isMuted);

        void onError();
    }

}

/*
 * Holds per-character chat data as plain fields with accessors, plus a few derived checks and
 * values. Relationship data sits in a nested FetterInfo, and every fetter getter returns a neutral
 * value (0, 1 or an empty string) when that object is null. getProgress combines those getters to
 * map any point value onto a 0..1 bar for the current level. The background getters choose between
 * the dynamic image, the skin image and a configured default. updateByList refreshes a subset of
 * fields from a newer copy and reports whether the emotional status changed.
 */
package com.selritia.virtualcharacter.vchar_common.network.bean;

import android.text.TextUtils;

import com.selritia.virtualcharacter.vchar_common.utils.ConfigUtil;

import java.util.List;

public class CharacterInfo {

    private String conversationId;
    private String characterId;
    private String characterName;
    private String characterHeadImg;
    private String characterBackImg;
    private String characterDynBackImg;
    private String characterBaseInfo;
    private long assetAmount;
    private List<DialogInputSettingBean> dialogInputs;
    /**
     * Only its setter writes this field. isCharacterTodayIsFree computes its answer from
     * characterFreeType and does not read this field.
     */
    private boolean characterTodayIsFree;
    private int characterFreeType;
    private int characterEmotionalStatus;
    private String characterEmotionalStatusPicUrl;
    private String characterEmotionalStatusDesc;
    private int consumeEnergyPerMessage;
    /**
     * Package-visible. Each fetter getter below checks it for null before delegating to it.
     */
    FetterInfo userFetterInfoVO;
    private List<String> inviteContentList;
    private boolean showFetterProgress;
    private int status;
    private boolean hiddenEnergy;
    /**
     * Boxed, so an unset value stays null, and isPersonal treats null as true.
     */
    private Boolean personal;
    boolean unreadDairy;
    String fitDegree;
    String fitAvailMillis;
    private boolean supportSmallModule;
    boolean teenager;
    private int publicScope;
    private int ugcAuditStatus;
    private TaskCard taskCard;
    String lastContent;
    ChatFreeChatInfo freeChatInfoVO;
    boolean skinSimulatorsState;
    String simulatorsUrl;
    /**
     * This class has no setter for this field. getCharacterBackImg and getDefaultChatBg both
     * return it first when it is non-empty.
     */
    String skinImgUrl;
    List<ChatActivityDialogVO> imActivityDialogVOList;
    int dialogPostOperation;
    private int characterType;
    int msgSyncStatus;
    boolean sendIntercept;
    String interceptMsg;
    String interceptUrl;

    public TaskCard getTaskCard() {
        return taskCard;
    }

    public void setTaskCard(TaskCard taskCard) {
        this.taskCard = taskCard;
    }

    public ChatFreeChatInfo getFreeChatInfoVO() {
        return freeChatInfoVO;
    }

    /**
     * True only when free-chat info exists and reports itself enabled, so a missing object means
     * no free chat.
     */
    public boolean hasValidFreeChat() {
        return freeChatInfoVO != null && freeChatInfoVO.isEnable();
    }

    public void setFreeChatInfoVO(ChatFreeChatInfo freeChatInfoVO) {
        this.freeChatInfoVO = freeChatInfoVO;
    }

    public boolean isSendIntercept() {
        return sendIntercept;
    }

    public void setSendIntercept(boolean sendIntercept) {
        this.sendIntercept = sendIntercept;
    }

    public String getInterceptMsg() {
        return interceptMsg;
    }

    public void setInterceptMsg(String interceptMsg) {
        this.interceptMsg = interceptMsg;
    }

    public String getInterceptUrl() {
        return interceptUrl;
    }

    public void setInterceptUrl(String interceptUrl) {
        this.interceptUrl = interceptUrl;
    }

    /**
     * True only when characterFreeType is 1. A value passed to setCharacterTodayIsFree does not
     * change this result.
     */
    public boolean isCharacterTodayIsFree() {
        return characterFreeType == 1;
    }

    public void setCharacterTodayIsFree(boolean characterTodayIsFree) {
        this.characterTodayIsFree = characterTodayIsFree;
    }

    public String getConversationId() {
        return conversationId;
    }

    public void setConversationId(String conversationId) {
        this.conversationId = conversationId;
    }

    public String getCharacterId() {
        return characterId;
    }

    public void setCharacterId(String characterId) {
        this.characterId = characterId;
    }

    public String getCharacterName() {
        return characterName;
    }

    public void setCharacterName(String characterName) {
        this.characterName = characterName;
    }

    public String getCharacterHeadImg() {
        return characterHeadImg;
    }

    public void setCharacterHeadImg(String characterHeadImg) {
        this.characterHeadImg = characterHeadImg;
    }

    /**
     * Returns skinImgUrl when it is non-empty, otherwise the configured default. The value stored
     * by setCharacterBackImg is read only by getChatBg.
     */
    public String getCharacterBackImg() {
        if (!TextUtils.isEmpty(skinImgUrl)) {
            return skinImgUrl;
        }
        return ConfigUtil.getCharacterDefaultBgUrl();
    }

    public void setCharacterBackImg(String characterBackImg) {
        this.characterBackImg = characterBackImg;
    }

    public String getCharacterBaseInfo() {
        return characterBaseInfo;
    }

    public void setCharacterBaseInfo(String characterBaseInfo) {
        this.characterBaseInfo = characterBaseInfo;
    }

    public int getCharacterEmotionalStatus() {
        return characterEmotionalStatus;
    }

    public void setCharacterEmotionalStatus(int characterEmotionalStatus) {
        this.characterEmotionalStatus = characterEmotionalStatus;
    }

    public long getAssetAmount() {
        return assetAmount;
    }

    /**
     * Any asset amount of zero or below blocks sending. The check does not compare the amount with
     * consumeEnergyPerMessage.
     */
    public boolean canSendText() {
        return assetAmount > 0;
    }

    public void setAssetAmount(long assetAmount) {
        this.assetAmount = assetAmount;
    }

    public List<DialogInputSettingBean> getDialogInputs() {
        return dialogInputs;
    }

    public void setDialogInputs(List<DialogInputSettingBean> dialogInputs) {
        this.dialogInputs = dialogInputs;
    }

    public String getCharacterDynBackImg() {
        return characterDynBackImg;
    }

    public void setCharacterDynBackImg(String characterDynBackImg) {
        this.characterDynBackImg = characterDynBackImg;
    }

    public String getCharacterEmotionalStatusDesc() {
        return characterEmotionalStatusDesc;
    }

    public void setCharacterEmotionalStatusDesc(String characterEmotionalStatusDesc) {
        this.characterEmotionalStatusDesc = characterEmotionalStatusDesc;
    }

    public String getCharacterEmotionalStatusPicUrl() {
        return characterEmotionalStatusPicUrl;
    }

    public void setCharacterEmotionalStatusPicUrl(String characterEmotionalStatusPicUrl) {
        this.characterEmotionalStatusPicUrl = characterEmotionalStatusPicUrl;
    }

    /**
     * Needs all three parts: a non-zero status plus a non-null description and a non-null picture
     * URL. An empty string still passes the null checks.
     */
    public boolean needShowEmotion() {
        return characterEmotionalStatus != 0 && characterEmotionalStatusDesc != null && characterEmotionalStatusPicUrl != null;
    }

    /**
     * Uses the dynamic background when it is non-null and non-empty. Otherwise it returns
     * characterBackImg, which may itself be null.
     */
    public String getChatBg() {
        if (characterDynBackImg != null && !characterDynBackImg.isEmpty())
            return characterDynBackImg;

        return characterBackImg;
    }

    /**
     * Makes the same choice as getCharacterBackImg: the skin image if it is non-empty, else the
     * configured default.
     */
    public String getDefaultChatBg() {
        if (!TextUtils.isEmpty(skinImgUrl)) {
            return skinImgUrl;
        }
        return ConfigUtil.getCharacterDefaultBgUrl();
    }

    public int getConsumeEnergyPerMessage() {
        return consumeEnergyPerMessage;
    }

    public void setConsumeEnergyPerMessage(int consumeEnergyPerMessage) {
        this.consumeEnergyPerMessage = consumeEnergyPerMessage;
    }

    public List<String> getInviteContentList() {
        return inviteContentList;
    }

    public void setInviteContentList(List<String> inviteContentList) {
        this.inviteContentList = inviteContentList;
    }

    /**
     * Returns 0 when no fetter info is attached.
     */
    public int getCurrentFetterPoint() {
        if (userFetterInfoVO != null) {
            return userFetterInfoVO.getCurrentValue();
        }

        return 0;
    }

    /**
     * Returns the fraction from the fetter info, or 0 without it. getProgress divides by one minus
     * this value.
     */
    public float getCurrentFetterPercent() {
        if (userFetterInfoVO != null) {
            return userFetterInfoVO.getFetterPercent();
        }
        return 0;
    }

    /**
     * Floored at 1 and defaulting to 1, so the level maximum that getProgress uses is never zero
     * or negative.
     */
    public int getCurrentFetterAllPoint() {
        if (userFetterInfoVO != null) {
            return Math.max(userFetterInfoVO.getCurrentLevelMaxValue(), 1);
        }

        return 1;
    }

    //percent = (currentPoint - (allPoint-offset)) / offset
    //percent * offset = (currentPoint - (allPoint-offset))
    //offset = (allPoint - currentPoint) / (1 - percent)
    public float getProgress(int point) {
        // Rebuilds the span of the current level from the reported fraction. The division runs in
        // float and the cast truncates. For example, max 100, current 60 and fraction 0.25 give 40
        // / 0.75 = 53.33, so the offset is 53.
        int offset = (int) ((getCurrentFetterAllPoint() - getCurrentFetterPoint()) / (1 - getCurrentFetterPercent()));
        // This is the point where the level bar starts. With the numbers above it is 100 - 53 =
        // 47.
        int percentStartPoint = getCurrentFetterAllPoint() - offset;
        // The float cast keeps the fraction. Point 60 gives (60 - 47) / 53 = 0.2453.
        float percent = (point - percentStartPoint) / (float) offset;
        // Rounds to two decimals, so 0.2453 becomes 25 / 100 = 0.25.
        percent = Math.round(percent * 100) / 100f;
        // Clamps the result, so points below the level start give 0 and points past the maximum
        // give 1.
        return Math.min(Math.max(percent, 0), 1);
    }

    /**
     * Returns 0 when fetter info is absent. The next-level and relation getters below use the same
     * default.
     */
    public int getCurrentFetterLevel() {
        if (userFetterInfoVO != null) {
            return userFetterInfoVO.getCurrentLevel();
        }

        return 0;
    }

    public int getNextFetterLevel() {
        if (userFetterInfoVO != null) {
            return userFetterInfoVO.getNextLevel();
        }

        return 0;
    }

    public int getRelationFetterLevel() {
        if (userFetterInfoVO != null) {
            return userFetterInfoVO.getFetterRelationCode();
        }

        return 0;
    }

    /**
     * Returns an empty string rather than null when fetter info is absent. The tip inside the
     * fetter info may still be null.
     */
    public String getNextFetterLevelTips() {
        if (userFetterInfoVO != null) {
            return userFetterInfoVO.getNextLevelTips();
        }

        return "";
    }


    public boolean isShowFetterProgress() {
        return showFetterProgress;
    }

    public void setShowFetterProgress(boolean showFetterProgress) {
        this.showFetterProgress = showFetterProgress;
    }

    public int getCharacterFreeType() {
        return characterFreeType;
    }

    public void setCharacterFreeType(int characterFreeType) {
        this.characterFreeType = characterFreeType;
    }

    public FetterInfo getUserFetterInfoVO() {
        return userFetterInfoVO;
    }

    public void setUserFetterInfoVO(FetterInfo userFetterInfoVO) {
        this.userFetterInfoVO = userFetterInfoVO;
    }


    public boolean isUnreadDairy() {
        return unreadDairy;
    }

    public void setUnreadDairy(boolean unreadDairy) {
        this.unreadDairy = unreadDairy;
    }


    public String getFitDegree() {
        return fitDegree;
    }

    public void setFitDegree(String fitDegree) {
        this.fitDegree = fitDegree;
    }

    public String getFitAvailMillis() {
        return fitAvailMillis;
    }

    public void setFitAvailMillis(String fitAvailMillis) {
        this.fitAvailMillis = fitAvailMillis;
    }

    /**
     * Copies only the fit, emotion, status, teenager and last-content fields from model, which
     * must be non-null. Fetter info, assets, images and the other fields are left unchanged.
     * Returns true only when the emotional status differs.
     */
    public boolean updateByList(CharacterInfo model) {
        fitDegree = model.fitDegree;
        fitAvailMillis = model.fitAvailMillis;
        characterEmotionalStatusDesc = model.characterEmotionalStatusDesc;
        characterEmotionalStatusPicUrl = model.characterEmotionalStatusPicUrl;
        boolean update = model.characterEmotionalStatus != characterEmotionalStatus;
        characterEmotionalStatus = model.characterEmotionalStatus;
        status = model.status;
        teenager = model.teenager;
        lastContent = model.lastContent;
        return update;
    }

    public int getMsgSyncStatus() {
        return msgSyncStatus;
    }

    public void setMsgSyncStatus(int msgStatus) {
        this.msgSyncStatus = msgStatus;
    }

    /**
     * Reads the field directly instead of calling the getter. Returns an empty string when fetter
     * info is absent.
     */
    public String getFetterBlitzText() {
        if ( userFetterInfoVO != null ) {
            return userFetterInfoVO.fetterBlitzText;
        }

        return "";
    }

    /**
     * Only character types 0 and 1 show fetter and diary. Any other type, including an unknown
     * one, hides them.
     */
    public boolean needShowFetterAndDiary() {
        return characterType == 0 || characterType == 1;
    }

    /**
     * characterType has no setter here, and neither do publicScope and ugcAuditStatus below.
     */
    public int getCharacterType() {
        return characterType;
    }

    /**
     * Parses the countdown string into a long. Missing fetter info or a null value returns 0. An
     * unparsable string such as "12a" also returns 0, after its stack trace is printed.
     */
    public long getFetterCountTime() {
        if (userFetterInfoVO != null && userFetterInfoVO.getCriticalHitLeftMillis()!=null) {
            try {
                return Long.parseLong(userFetterInfoVO.getCriticalHitLeftMillis());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return 0;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * A null value counts as personal. Only an explicit false returns false.
     */
    public boolean isPersonal() {
        return personal == null || personal;
    }

    public void setPersonal(boolean personal) {
        this.personal = personal;
    }

    /**
     * Exposes the supportSmallModule field under a different name. The setter below uses the same
     * mapping.
     */
    public boolean getEnableSmallModule() {
        return supportSmallModule;
    }

    public void setEnableSmallModule(boolean supportSmallModule) {
        this.supportSmallModule = supportSmallModule;
    }

    public boolean isTeenager() {
        return teenager;
    }

    public void setTeenager(boolean teenager) {
        this.teenager = teenager;
    }

    public boolean isHiddenEnergy() {
        return hiddenEnergy;
    }

    public void setHiddenEnergy(boolean hiddenEnergy) {
        this.hiddenEnergy = hiddenEnergy;
    }

    public int getPublicScope() {
        return publicScope;
    }

    public int getUgcAuditStatus() {
        return ugcAuditStatus;
    }

    public String getLastContent() {
        return lastContent;
    }

    public void setLastContent(String lastContent) {
        this.lastContent = lastContent;
    }

    public boolean isSkinSimulatorsState() {
        return skinSimulatorsState;
    }

    public void setSkinSimulatorsState(boolean skinSimulatorsState) {
        this.skinSimulatorsState = skinSimulatorsState;
    }

    public String getSimulatorsUrl() {
        return simulatorsUrl;
    }

    public void setSimulatorsUrl(String simulatorsUrl) {
        this.simulatorsUrl = simulatorsUrl;
    }

    public List<ChatActivityDialogVO> getImActivityDialogVOList() {
        return imActivityDialogVOList;
    }

    public void setImActivityDialogVOList(List<ChatActivityDialogVO> imActivityDialogVOList) {
        this.imActivityDialogVOList = imActivityDialogVOList;
    }

    public int getDialogPostOperation() {
        return dialogPostOperation;
    }

    public void setDialogPostOperation(int dialogPostOperation) {
        this.dialogPostOperation = dialogPostOperation;
    }
}

/*
 * Builds the parameter map for chat-detail events and hands it to EventTrackUtil.trackEventMap.
 * Each call starts from a fresh map holding the scene, the item type and the current character id.
 * It then adds a task id or the caller's extra entries before sending.
 */
package com.selritia.virtualcharacter.vchar_common.event_track;

import com.selritia.virtualcharacter.vchar_common.character.CharacterInfoManager;

import java.util.HashMap;
import java.util.Map;

/**
 * 聊天界面相关埋点数据
 */
public class ChatEventTracker {

    /**
     * 新用户任务相关埋点
     *
     * @param eventId 埋点id
     * @param taskId  taskId
     */
    public static void trackNewUserTaskEvent(String eventId, String taskId) {

        Map<String, String> params = getBaseEventParams();
        // A null or empty taskId leaves the "task_id" key out entirely rather than sending an
        // empty value.
        if (taskId != null && !taskId.isEmpty()) {
            params.put("task_id", taskId);
        }
        EventTrackUtil.trackEventMap(eventId, params);

    }

    /**
     * 跟用户行为相关的埋点
     *
     * @param eventId 埋点id
     * @param params  额外参数
     */
    public static void trackUserBehaviorEvent(String eventId, Map<String, String> params) {
        Map<String, String> baseParams = getBaseEventParams();
        if (params != null && !params.isEmpty()) {
            // Caller entries go in after the base ones, so a caller key such as "scene" replaces
            // the base value "chatDetail".
            baseParams.putAll(params);
        }
        EventTrackUtil.trackEventMap(eventId, baseParams);
    }

    private static Map<String, String> getBaseEventParams() {
        // A new mutable map is built per call because trackEventMap writes more keys into it.
        Map<String, String> map = new HashMap<>();
        map.put("scene", "chatDetail");
        map.put("itemType", "role");
        map.put("itemId", CharacterInfoManager.getInstance().getCurrentCharacterId());
        return map;
    }
}

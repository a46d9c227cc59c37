/*
 * Holds the remote app configuration in a static map and serves typed values from it with
 * hard-coded fallbacks. initConfig fetches the map through NetworkManager. On success it replaces
 * the map, stores it as JSON under KEY_CONFIG and initialises EmojiManager. On failure it merges
 * the last stored JSON instead. Every getter reads the map at call time, so calls made before the
 * callback arrives get the defaults. Event card styles are parsed lazily into a second static
 * list, and each load empties that list so the next lookup rebuilds it.
 */
package com.selritia.virtualcharacter.vchar_common.utils;

import android.util.Log;
import android.util.Pair;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selritia.virtualcharacter.vchar_common.input.EmojiManager;
import com.selritia.virtualcharacter.vchar_common.network.NetworkCallback;
import com.selritia.virtualcharacter.vchar_common.network.NetworkException;
import com.selritia.virtualcharacter.vchar_common.network.NetworkManager;
import com.selritia.virtualcharacter.vchar_common.utils.config.EventCardStyle;
import com.selritia.virtualcharacter.vchar_common.utils.log.VCLogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class ConfigUtil {
    /**
     * Values are whatever Gson produced from JSON, so numbers are Doubles and nested data are Gson
     * collections; the getters convert through toString.
     */
    private static final Map<String, Object> config = new HashMap<>();

    private static final List<EventCardStyle> cardStyles = new ArrayList<>();

    public static void initConfig() {
        NetworkManager.getInstance().getAppConfig(new NetworkCallback<Map<String, Object>>() {
            @Override
            public void onSuccess(Map<String, Object> data) {
                // Cleared before putAll so that keys the server dropped disappear; the error path
                // below does not clear and only merges.
                config.clear();
                config.putAll(data);

                // Emptied so getCardStyles rebuilds from the new plotEventConfig on its next call.
                cardStyles.clear();

                StorageUtil.putString(StorageUtil.KEY_CONFIG, new Gson().toJson(data));
                // Runs only after a successful fetch, once the new emoji version and URL are in
                // the map.
                EmojiManager.init(ContextManager.getInstance().getContext());
            }

            @Override
            public void onError(NetworkException e) {
                /*获取失败则先从本地拿离线数据*/
                String cache = StorageUtil.getString(StorageUtil.KEY_CONFIG);
                // Only a non-empty cached string is parsed; malformed JSON is printed and ignored,
                // leaving the map as it was.
                if (!cache.isEmpty()) {
                    try {
                        Map<String, Object> data = new Gson().fromJson(cache, new TypeToken<HashMap<String, Object>>() {}.getType());
                        config.putAll(data);
                        cardStyles.clear();
                    }catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
        });
    }


    /**
     * True when the remote version is higher than the stored one: remote 3 against local 2 gives
     * true, and equal versions give false. Any exception yields false.
     */
    public static boolean needUpdateEmoji() {
        try {
            int emojiLocalVersion = StorageUtil.getInt(StorageUtil.KEY_EMOJI_VERSION);
            int version = getEmojiVersion();
            return version > emojiLocalVersion;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
    
    public static void setForceUpdateEmoji() {
        try {
            // Storing 0 makes needUpdateEmoji true for any remote version of 1 or more.
            StorageUtil.putInt(StorageUtil.KEY_EMOJI_VERSION, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String getEmojiFileUrl() {
        return getStringWithDefault("androidEmojiUrl", "");
    }

    public static String getDiaryUrl() {
        return getStringWithDefault("diaryUrl",
                "https://www.lofter.com/spread/html/activities/vc-app-web/diary");
    }

    public static Object getCommonValue(String key) {
        // Returns the raw Gson value, or null when the key is missing.
        return config.getOrDefault(key, null);
    }


    public static String getSecretUrl() {
        return getStringWithDefault("secretUrl",
                "https://www.lofter.com/spread/html/activities/vc-app-web/diary/secret");
    }

    public static String getReportUrl() {
        return getStringWithDefault("reportUrl",
                "https://www.lofter.com/front/customer-service/#/feedback/1001012");
    }

    public static String getWidgetUrl() {
        return getStringWithDefault("widgetUrl",
                "vcharacter://rnpage?route=desktopWidgetHome&isFullScreen=true&vcNeedLogin=true");
    }

    public static int getEmojiVersion() {
        if (ConfigUtil.config.containsKey(StorageUtil.KEY_EMOJI_VERSION)) {
            try {
                // Parsed as a double because Gson gives numbers like 5.0; the cast truncates, so
                // 5.0 becomes 5. A null or non-numeric value is printed and 0 is returned.
                return (int)Double.parseDouble(Objects.requireNonNull(config.get(StorageUtil.KEY_EMOJI_VERSION)).toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return 0;
    }

    public static String[] getRecommendEmoji() {
        if (ConfigUtil.config.containsKey("emojiRecommend")) {
            // The split does not trim, so "a, b" yields "a" and " b"; a missing key gives an empty
            // array.
            return Objects.requireNonNull(config.get("emojiRecommend")).toString().split(",");
        }
        return new String[0];
    }

    public static String getCharacterDefaultBgUrl() {
        return getStringWithDefault("defaultCharacterBgUrl", "https://static-a.cdn.example/bg.png");
    }


    public static int getEmojiSendDelay() {
        if (ConfigUtil.config.containsKey("emojiSendDelay")) {
            try {
                // Gson decodes numbers as Double ("1000.0"), so parse as double and truncate.
                return (int) Double.parseDouble(Objects.requireNonNull(config.get("emojiSendDelay")).toString());
            } catch (Exception e) {
                Log.e("ConfigUtil", "getEmojiSendDelay" + e.getMessage());
            }
        }
        return 1000;
    }

    public static int getTouchHeadDelay() {
        if (ConfigUtil.config.containsKey("touchHeadSendDelay")) {
            try {
                // Same double-then-truncate parsing as getEmojiSendDelay, so 2500.9 becomes 2500;
                // a bad value falls back to 3000.
                return (int) Double.parseDouble(Objects.requireNonNull(config.get("touchHeadSendDelay")).toString());
            } catch (Exception e) {
                Log.e("ConfigUtil", "touchHeadSendDelay" + e.getMessage());
            }
        }
        return 3000;
    }

    public static int getNewComerEventTime() {
        if (ConfigUtil.config.containsKey("newComerEventTime")) {
            try {
                // Same parsing as the other delays; a missing or unparsable value gives 8000.
                return (int) Double.parseDouble(Objects.requireNonNull(config.get("newComerEventTime")).toString());
            } catch (Exception e) {
                Log.e("ConfigUtil", "newComerEventTime" + e.getMessage());
            }
        }
        return 8000;
    }



    public static int getHotChatEventTime() {
        if (ConfigUtil.config.containsKey("hotChatEventTime")) {
            try {
                // Same parsing; a missing or unparsable value gives 15000.
                return (int) Double.parseDouble(Objects.requireNonNull(config.get("hotChatEventTime")).toString());
            } catch (Exception e) {
                Log.e("ConfigUtil", "hotChatEventTime" + e.getMessage());
            }
        }
        return 15000;
    }

    public static Pair<String, String> getSimulatorsConfig() {
        if (ConfigUtil.config.containsKey("simulatorsState")) {
            try {
                // Only a value whose string form is exactly "true" enables this. simulatorsTitle
                // and simulatorsUrl must then both be present, because a missing one throws and
                // falls back to the empty pair.
                if (Objects.requireNonNull(config.get("simulatorsState")).toString().equals("true")) {
                    return new Pair<>(Objects.requireNonNull(config.get("simulatorsTitle")).toString(), Objects.requireNonNull(config.get("simulatorsUrl")).toString());
                }
            } catch (Exception e) {
                Log.e("ConfigUtil", "simulatorsState" + e.getMessage());
            }
            return new Pair<>("", "");
        }
        return new Pair<>("", "");
    }


    public static String getDefaultUserIcon() {
        return getStringWithDefault("defaultUserIcon", "https://static-b.cdn.example/default_user_icon.png");
    }

    public static boolean isAutoInspiration() {
        if (ConfigUtil.config.containsKey("autoInspiration")) {
            try {
                // parseBoolean ignores case and treats any other text as false; only a missing key
                // or an exception gives the default true.
                return Boolean.parseBoolean(Objects.requireNonNull(config.get("autoInspiration")).toString());
            } catch (Exception e) {
                Log.e("ConfigUtil", "autoInspiration" + e.getMessage());
            }
        }
        return true;
    }

    public static String getLofterLoginH5Url() {
        return getStringWithDefault("lofterLoginH5Url",
                "https://www.lofter.com/spread/html/activities/lofter-authorize-login?njb_navigator=false");
    }

    public static String getStringWithDefault(String key, String defaultValue) {
        try {
            // A key present with a null value makes requireNonNull throw, which is logged, and
            // defaultValue is returned. Non-string values come back in their toString form, such
            // as 1000.0 for a number.
            if (config.containsKey(key)) {
                return Objects.requireNonNull(config.get(key)).toString();
            }
        }catch (Exception e) {
            VCLogUtil.i("configUtil", e.getMessage());
        }
        return defaultValue;
    }


    public static String getLofterAccountErrorTips() {
        return getStringWithDefault("lofterAccountInterceptTip",
                "检测到账号不一致，请切换到当前对应的LOFTER账号查看");
    }

    public static boolean isOpenLogReport() {
        if (ConfigUtil.config.containsKey("isOpenLogReport")) {
            // Parsed the same way as isAutoInspiration; a missing key defaults to true.
            try {
                return Boolean.parseBoolean(Objects.requireNonNull(config.get("isOpenLogReport")).toString());
            } catch (Exception e) {
                Log.e("ConfigUtil", "autoInspiration" + e.getMessage());
            }
        }
        return true;
    }

    public static EventCardStyle getCardStyles(int type) {
        // Built once per config load: from plotEventConfig when that key is present, otherwise
        // from two built-in styles for event types 1 and 2. If parsing fails the list stays empty,
        // and the next call tries again.
        if (cardStyles.isEmpty()) {
            if (config.containsKey("plotEventConfig")) {
                try {
                    // The raw Gson value is serialised back to JSON and parsed as a list of
                    // EventCardStyle to obtain typed objects.
                    cardStyles.addAll(GsonUtils.fromLocalJson(GsonUtils.toJson(config.get("plotEventConfig")), new TypeToken<List<EventCardStyle>>() {}.getType()));
                }catch (Exception e) {
                    Log.e("ConfigUtil", "plotEventConfig" + e.getMessage());
                }
            }else{
                cardStyles.add(new EventCardStyle(1,"#26A89CFF", "#7264D8", "https://static-b.cdn.example/event_head_1.png", "#7264D8","#1AA89CFF","#8FA89CFF" ));
                cardStyles.add(new EventCardStyle(2, "#26A89CFF", "#7264D8", "https://static-b.cdn.example/event_rc.png", "#FF7BA7", "#1AFF7BA7","#8FFF7BA7"));
            }
        }
        // The first style whose event type matches wins. An unmatched type gets a new style that
        // carries that type with the type-2 colours and image.
        EventCardStyle style =  cardStyles.stream().filter(cardStyle -> cardStyle.getEventType() == type).findFirst().orElse(null);
        if (style == null) {
            return new EventCardStyle(type, "#26A89CFF", "#7264D8", "https://static-b.cdn.example/event_rc.png", "#FF7BA7", "#1AFF7BA7","#8FFF7BA7");
        }
        return style;
    }

    // 拉取新手引导卡片最大触发次数
    public static int getMaxRequestGuideCard() {
        if (ConfigUtil.config.containsKey("newGuideCardMaxInvokeTimes")) {
            try {
                // Unlike the other numeric getters this one uses Integer.parseInt, so the text
                // from FormatUtil must be a plain integer; any failure falls back to 20.
                return Integer.parseInt(FormatUtil.getObjectValueAsString(config.get("newGuideCardMaxInvokeTimes")));
            } catch (Exception e) {
                Log.e("ConfigUtil", "hotChatEventTime" + e.getMessage());
            }
        }
        return 20;
    }
}

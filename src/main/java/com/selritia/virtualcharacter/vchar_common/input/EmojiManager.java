package com.selritia.virtualcharacter.vchar_common.input;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;

import com.selritia.virtualcharacter.vchar_common.R;

import org.xmlpull.v1.XmlPullParser;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Emoji registry. init loads the pack built into the app (R.xml.chat_emoji, images in assets) and
 * then asks EmoticonDownloader for the downloaded pack under files/emoticons, which replaces it
 * when it loads. Keys are the emoticons' Tag texts; the "default" catalog is what the picker
 * shows.
 */
public class EmojiManager {
    private static final String TAG = "EmojiManager";
    private static final String BUILT_IN_DIR = "emoticons";
    private static final int RECENT_MAX = 8;
    // Matches nothing, for an empty registry.
    private static final String NO_MATCH = "(?!)";

    private static final Map<String, EmojiEntry> entriesByText = new HashMap<>();
    private static final Map<String, String> namesByText = new HashMap<>();
    private static final List<EmojiEntry> defaultEntries = new ArrayList<>();
    private static final LinkedList<String> recentEmojis = new LinkedList<>();
    private static Pattern pattern = Pattern.compile(NO_MATCH);
    private static String defaultPattern = NO_MATCH;

    public static class EmojiEntry {
        public String text;
        public String assetPath;

        public EmojiEntry(String text, String assetPath) {
            this.text = text;
            this.assetPath = assetPath;
        }
    }

    public static void init(Context context) {
        loadBuiltIn(context);
        new EmoticonDownloader(context).downloadAndParse(new EmoticonDownloader.OnLoadListener() {
            @Override
            public void onSuccess(Map<String, EmojiEntry> entries, List<EmojiEntry> defaults) {
                load(entries, defaults);
            }

            @Override
            public void onError(String errorMessage) {
                Log.i(TAG, "downloaded pack not loaded, keeping the built-in one: " + errorMessage);
            }
        });
    }

    /**
     * Same layout as the downloaded chat_emoji.xml; a File is an asset under
     * emoticons/<catalog>/.
     */
    private static void loadBuiltIn(Context context) {
        Map<String, EmojiEntry> entries = new HashMap<>();
        List<EmojiEntry> defaults = new ArrayList<>();
        try (XmlResourceParser parser = context.getResources().getXml(R.xml.chat_emoji)) {
            String catalog = "";
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event != XmlPullParser.START_TAG) {
                    continue;
                }
                if ("Catalog".equals(parser.getName())) {
                    catalog = parser.getAttributeValue(null, "Title");
                } else if ("Emoticon".equals(parser.getName())) {
                    EmojiEntry entry = new EmojiEntry(parser.getAttributeValue(null, "Tag"),
                            BUILT_IN_DIR + "/" + catalog + "/" + parser.getAttributeValue(null, "File"));
                    entries.put(parser.getAttributeValue(null, "ID"), entry);
                    if ("default".equals(catalog)) {
                        defaults.add(entry);
                    }
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "built-in pack: " + e);
            return;
        }
        load(entries, defaults);
    }

    /**
     * entries maps each emoticon's ID (its name) to the entry; defaults is the "default" catalog
     * in pack order.
     */
    private static synchronized void load(Map<String, EmojiEntry> entries, List<EmojiEntry> defaults) {
        entriesByText.clear();
        namesByText.clear();
        for (Map.Entry<String, EmojiEntry> e : entries.entrySet()) {
            if (!TextUtils.isEmpty(e.getValue().text)) {
                entriesByText.put(e.getValue().text, e.getValue());
                namesByText.put(e.getValue().text, e.getKey());
            }
        }
        defaultEntries.clear();
        defaultEntries.addAll(defaults);
        recentEmojis.retainAll(entriesByText.keySet());
        pattern = Pattern.compile(alternation(entriesByText.keySet()));
        List<String> defaultTexts = new ArrayList<>();
        for (EmojiEntry entry : defaults) {
            defaultTexts.add(entry.text);
        }
        defaultPattern = alternation(defaultTexts);
    }

    /**
     * Longest keys first, so a key that starts another key does not cut the longer one short.
     */
    private static String alternation(Collection<String> keys) {
        List<String> sorted = new ArrayList<>();
        for (String key : keys) {
            if (!TextUtils.isEmpty(key)) {
                sorted.add(key);
            }
        }
        if (sorted.isEmpty()) {
            return NO_MATCH;
        }
        Collections.sort(sorted, (a, b) -> b.length() - a.length());
        StringBuilder regex = new StringBuilder();
        for (String key : sorted) {
            regex.append(regex.length() == 0 ? "" : "|").append(Pattern.quote(key));
        }
        return regex.toString();
    }

    /**
     * Matches every known emoji key.
     */
    public static synchronized Pattern getPattern() {
        return pattern;
    }

    /**
     * Regex of the keys of the "default" catalog.
     */
    public static synchronized String patternOfDefault() {
        return defaultPattern;
    }

    public static synchronized boolean isSingleEmoji(String text) {
        return text != null && entriesByText.containsKey(text);
    }

    /**
     * The emoji's image with bounds scaled from its own size, or null for an unknown key or an
     * image that can't be read.
     */
    public static Drawable getEmoteDrawable(Context context, String key, float scale) {
        Drawable drawable = getDrawable(context, key);
        if (drawable != null) {
            drawable.setBounds(0, 0, Math.round(drawable.getIntrinsicWidth() * scale),
                    Math.round(drawable.getIntrinsicHeight() * scale));
        }
        return drawable;
    }

    public static Drawable getDrawable(Context context, String key) {
        EmojiEntry entry;
        synchronized (EmojiManager.class) {
            entry = key == null ? null : entriesByText.get(key);
        }
        if (entry == null || entry.assetPath == null) {
            return null;
        }
        Bitmap bitmap;
        if (new File(entry.assetPath).isAbsolute()) {
            bitmap = BitmapFactory.decodeFile(entry.assetPath);
        } else {
            try (InputStream in = context.getAssets().open(entry.assetPath)) {
                bitmap = BitmapFactory.decodeStream(in);
            } catch (Exception e) {
                Log.e(TAG, "getDrawable " + key + ": " + e);
                return null;
            }
        }
        return bitmap == null ? null : new BitmapDrawable(context.getResources(), bitmap);
    }

    /**
     * The emoji's name (its ID in the pack), or the key itself when unknown.
     */
    public static synchronized CharSequence getText(String key) {
        String name = namesByText.get(key);
        return name != null ? name : key;
    }

    public static synchronized List<EmojiEntry> getAllEmojis() {
        return new ArrayList<>(defaultEntries);
    }

    public static synchronized List<String> getAllEmojisStrings() {
        List<String> texts = new ArrayList<>();
        for (EmojiEntry entry : defaultEntries) {
            texts.add(entry.text);
        }
        return texts;
    }

    public static synchronized List<String> getRecentEmojisStrings() {
        return new ArrayList<>(recentEmojis);
    }

    /**
     * Moves the emoji to the front of the recent list, which keeps the last RECENT_MAX used.
     */
    public static synchronized void addEmoji(String key) {
        recentEmojis.remove(key);
        recentEmojis.addFirst(key);
        while (recentEmojis.size() > RECENT_MAX) {
            recentEmojis.removeLast();
        }
    }
}

/*
 * Keeps a local emoji set in step with a remote zip and hands the parsed entries to a listener.
 * When ConfigUtil reports an update, the zip is downloaded, unpacked into a fresh emoticons
 * directory under the app's files dir, and its chat_emoji.xml parsed; otherwise the XML already
 * unpacked there is parsed directly. Parsing yields a map from emoticon ID to entry plus a list of
 * the "default" catalog's entries. Posted results go to whatever listener the field holds when
 * they run, so a later downloadAndParse call redirects them.
 */
package com.selritia.virtualcharacter.vchar_common.input;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Xml;

import com.selritia.virtualcharacter.vchar_common.network.NetworkCallback;
import com.selritia.virtualcharacter.vchar_common.network.NetworkException;
import com.selritia.virtualcharacter.vchar_common.network.NetworkManager;
import com.selritia.virtualcharacter.vchar_common.utils.ConfigUtil;
import com.selritia.virtualcharacter.vchar_common.utils.StorageUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class EmoticonDownloader {
    private static final String TEMP_ZIP = "emoticons.zip";
    private static final String EMOJI_DIR = "emoticons";
    private static final String XML_NAME = "chat_emoji.xml";
    private Context context;
    private OnLoadListener listener;

    public EmoticonDownloader(Context context) {
        // Only the application context is kept, and its files dir roots every path used here.
        this.context = context.getApplicationContext();
    }

    public void downloadAndParse(OnLoadListener listener) {
        this.listener = listener;

        if(ConfigUtil.needUpdateEmoji()){
            // processDownload reads the zip from filesDir/emoticons.zip and ignores the File given
            // to onSuccess, so the download has to be stored under TEMP_ZIP in that directory.
            NetworkManager.getInstance().downloadZipFile(TEMP_ZIP, ConfigUtil.getEmojiFileUrl(), context, new NetworkCallback<File>() {
                @Override
                public void onSuccess(File file) {
                    processDownload();
                }

                @Override
                public void onError(NetworkException e) {
                    // This error reaches the listener directly on the thread the network callback
                    // runs on, not through notifyError's main-thread post.
                    ConfigUtil.setForceUpdateEmoji();
                    listener.onError("local xml not found");
                }
            });
        }else{
            loadLocalXml();
        }
    }

    /**
     * Success is posted to the main thread. A missing file is reported synchronously on the
     * caller's thread. A parse exception is printed and reported to the listener on the main thread.
     */
    private void loadLocalXml() {
        File emoticonsDir = new File(context.getFilesDir(), EMOJI_DIR);
        File xmlFile = new File(emoticonsDir, XML_NAME);

        if(xmlFile.exists()){
            try {
                // Parsing runs on the calling thread; only delivery of the result moves to the
                // main thread.
                ParseResult result = parseXml(xmlFile);
                new Handler(Looper.getMainLooper()).post(() -> {
                    if (listener != null) {
                        listener.onSuccess(result.entries, result.defaultEntries);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                notifyError(e.getMessage());
            }
        }else{
            listener.onError("local xml not found");
        }
    }

    /**
     * Any exception, including a zip without chat_emoji.xml, goes to notifyError, and the zip file
     * is then left in place.
     */
    private void processDownload() {
        try {
            File zipFile = new File(context.getFilesDir(), TEMP_ZIP);
            File emoticonsDir = new File(context.getFilesDir(), EMOJI_DIR);
            unzip(zipFile, emoticonsDir);

            File xmlFile = new File(emoticonsDir, XML_NAME);
            if (!xmlFile.exists()) {
                throw new IOException("XML file not found");
            }

            ParseResult result = parseXml(xmlFile);
            new Handler(Looper.getMainLooper()).post(() -> {
                if (listener != null) {
                    listener.onSuccess(result.entries, result.defaultEntries);
                    // The stored version is updated only when the posted task runs with a listener
                    // present.
                    StorageUtil.putInt(StorageUtil.KEY_EMOJI_VERSION, ConfigUtil.getEmojiVersion());
                }
            });
            // Deletion runs right after posting, possibly before the success task has run; the
            // entries point into the unpacked directory, not the zip.
            zipFile.delete();
        } catch (Exception e) {
            notifyError(e.getMessage());
        }
    }

    /**
     * Clearing the target first means files left out of a newer zip do not linger from an older
     * one.
     */
    private void unzip(File zipFile, File targetDirectory) throws IOException {
        if (targetDirectory.exists()) {
            deleteRecursive(targetDirectory);
        }
        targetDirectory.mkdirs();

        // The trailing separator makes the prefix check exact, so a sibling such as "emoticons2"
        // does not pass as inside "emoticons".
        String targetPath = targetDirectory.getCanonicalPath() + File.separator;
        try (ZipInputStream zipIn = new ZipInputStream(new FileInputStream(zipFile))) {
            ZipEntry entry;
            byte[] buffer = new byte[1024];
            while ((entry = zipIn.getNextEntry()) != null) {
                if (entry == null || TextUtils.isEmpty(entry.getName())) {
                    zipIn.closeEntry();
                    continue;
                }
                File newFile = new File(targetDirectory, entry.getName());
                // 跳过解压后会落在目标目录之外的条目
                if (!newFile.getCanonicalPath().startsWith(targetPath)) {
                    zipIn.closeEntry();
                    continue;
                }
                if (entry.isDirectory()) {
                    newFile.mkdirs();
                } else {
                    // Parent folders are created for entries whose folder had no directory entry
                    // of its own in the zip.
                    File parent = newFile.getParentFile();
                    if (!parent.exists()) {
                        parent.mkdirs();
                    }
                    try (FileOutputStream fos = new FileOutputStream(newFile)) {
                        int len;
                        while ((len = zipIn.read(buffer)) > 0) {
                            fos.write(buffer, 0, len);
                        }
                    }
                }
                zipIn.closeEntry();
            }
        }
    }

    /**
     * Walks the XML as a stream: each Catalog tag sets the folder for the Emoticon tags after it,
     * and each Emoticon becomes an entry with its Tag and the path filesDir/emoticons/<catalog
     * Title>/<File>, e.g. Title "default" and File "a.png" give emoticons/default/a.png. A
     * repeated ID keeps the last entry in the map, while the default list gets every Emoticon
     * under "default". Other tags are ignored.
     */
    private ParseResult parseXml(File xmlFile) throws IOException, XmlPullParserException {
        Map<String, EmojiManager.EmojiEntry> entries = new HashMap<>();
        List<EmojiManager.EmojiEntry> defaultEntries = new ArrayList<>();

        try (FileInputStream fis = new FileInputStream(xmlFile)) {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(fis, "UTF-8");

            String currentCatalog = "";
            int eventType = parser.getEventType();

            while (eventType != XmlPullParser.END_DOCUMENT) {
                if (eventType == XmlPullParser.START_TAG) {
                    String tagName = parser.getName();
                    switch (tagName) {
                        case "Catalog":
                            currentCatalog = parser.getAttributeValue(null, "Title");
                            break;
                        case "Emoticon":
                            String fileName = parser.getAttributeValue(null, "File");
                            String name = parser.getAttributeValue(null, "ID");
                            String tag = parser.getAttributeValue(null, "Tag");

                            File emoticonFile = new File(context.getFilesDir(),
                                    EMOJI_DIR + File.separator + currentCatalog + File.separator + fileName);

                            EmojiManager.EmojiEntry entry = new EmojiManager.EmojiEntry(
                                    tag,
                                   emoticonFile.getAbsolutePath()
                            );

                            entries.put(name, entry);

                            if ("default".equals(currentCatalog)) {
                                defaultEntries.add(entry);
                            }
                            break;
                    }
                }
                eventType = parser.next();
            }
        }

        return new ParseResult(entries, defaultEntries);
    }

    private void deleteRecursive(File fileOrDirectory) {
        if (fileOrDirectory.isDirectory()) {
            // Children go first because File.delete does not remove a non-empty directory.
            for (File child : fileOrDirectory.listFiles()) {
                deleteRecursive(child);
            }
        }
        fileOrDirectory.delete();
    }

    /**
     * Errors are delivered on the main thread like the success path; nothing is reported when no
     * listener is set.
     */
    private void notifyError(String message) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) {
                listener.onError(message);
            }
        });
    }

    public interface OnLoadListener {
        void onSuccess(Map<String, EmojiManager.EmojiEntry> entries, List<EmojiManager.EmojiEntry> defaultEntries);
        void onError(String errorMessage);
    }

    /**
     * Bundles both parse outputs so one posted lambda can hand them to the listener.
     */
    private static class ParseResult {
        Map<String, EmojiManager.EmojiEntry> entries;
        List<EmojiManager.EmojiEntry> defaultEntries;

        ParseResult(Map<String, EmojiManager.EmojiEntry> entries,
                    List<EmojiManager.EmojiEntry> defaultEntries) {
            this.entries = entries;
            this.defaultEntries = defaultEntries;
        }
    }
}

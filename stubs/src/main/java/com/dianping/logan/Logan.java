// Stand-in for the Logan logger (its native, encrypting writer can't load on a JVM): the members this
// project calls. Lines are written as plain text to one file a day (yyyy-MM-dd) under the configured
// path; files older than the configured number of days are removed at init; s() copies a day's file
// and hands the copy to the upload task on a worker thread.
package com.dianping.logan;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Logan {
    private static LoganConfig config;
    private static Writer writer;
    private static String writerDate;

    public static synchronized void init(LoganConfig loganConfig) {
        config = loganConfig;
        File dir = new File(config.path);
        dir.mkdirs();
        File[] files = dir.listFiles();
        long oldest = System.currentTimeMillis() - config.day * 24L * 3600 * 1000;
        if (files != null) {
            for (File file : files) {
                if (file.lastModified() < oldest) {
                    file.delete();
                }
            }
        }
    }

    /** Appends one line: time, log type, message. */
    public static synchronized void w(String log, int type) {
        if (config == null) {
            throw new IllegalStateException("Logan is not initialized");
        }
        String today = day(System.currentTimeMillis());
        File file = new File(config.path, today);
        if (config.maxFile > 0 && file.length() > config.maxFile * 1024 * 1024) {
            return;
        }
        try {
            if (writer == null || !today.equals(writerDate)) {
                closeWriter();
                writer = new OutputStreamWriter(new FileOutputStream(file, true), StandardCharsets.UTF_8);
                writerDate = today;
            }
            writer.write(System.currentTimeMillis() + "\t" + type + "\t" + log + "\n");
        } catch (IOException e) {
            closeWriter();
        }
    }

    public static synchronized void f() {
        if (writer != null) {
            try {
                writer.flush();
            } catch (IOException e) {
                closeWriter();
            }
        }
    }

    /** Sends the files of the given days (yyyy-MM-dd) through the runnable, one copy each. */
    public static void s(String[] dates, SendLogRunnable runnable) {
        if (config == null) {
            throw new IllegalStateException("Logan is not initialized");
        }
        f();
        for (String date : dates) {
            File file = new File(config.path, date);
            if (!file.exists()) {
                continue;
            }
            File copy = new File(config.cachePath, date + ".copy");
            try {
                Files.copy(file.toPath(), copy.toPath(), StandardCopyOption.REPLACE_EXISTING);
            } catch (IOException e) {
                continue;
            }
            runnable.setLogFile(copy);
            new Thread(runnable, "logan-send").start();
        }
    }

    private static String day(long time) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(time));
    }

    private static void closeWriter() {
        try {
            if (writer != null) {
                writer.close();
            }
        } catch (IOException ignored) {
            // the file is reopened on the next write
        }
        writer = null;
    }
}

/*
 * Stores two server responses as files in one directory, "exp" for A/B experiment data and "conf"
 * for SDK settings, and keeps the parsed experiment response in memory. initialize loads both
 * files at startup. putExp and putConf write new text, parse it again and stamp modification times
 * on DAConfig, and getVariable reads the exp file when nothing is loaded yet. Parsed experiments
 * feed getExperiments and getTargetExp, while parsed config values are pushed into DAConfig
 * instead of being kept here. Most methods synchronize on the instance, so their disk writes and
 * mExpResponse updates do not interleave across threads.
 */
package com.cydanex.mobidroid;

import android.text.TextUtils;

import com.cydanex.mobidroid.abtest.Experiment;
import com.cydanex.mobidroid.abtest.ExperimentResponse;
import com.cydanex.mobidroid.utils.LogUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A cache that uses the file system for storage of experiment response
 */
public class DiskBasedCache {
    private static final String TAG = "DA.DiskBasedCache";
    private static final String FILE_NAME_EXP = "exp";
    private static final String FILE_NAME_CONF = "conf";

    /**
     * The root directory to use for the cache.
     */
    private final String mRootDirectory;

    /**
     * Constructs an instance of the DiskBasedCache.
     * @param rootDirectory The root directory of the cache.
     */
    public DiskBasedCache(String rootDirectory) {
        mRootDirectory = rootDirectory;
    }

    /**
     * Clears the cache. Deletes all cached files from disk.
     */
    public synchronized void clear() {
        // Only files are removed: mExpResponse and any values already pushed into DAConfig stay in
        // memory.
        File[] files = new File(mRootDirectory).listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
        LogUtil.d(TAG, "Cache cleared.");
    }

    /**
     * Reflects only the in-memory response: it is true before initialize or getVariable has loaded
     * the exp file, even when that file exists.
     */
    public boolean isEmpty() {
        return mExpResponse == null;
    }

    /**
     * Clear the exp response from disk
     */
    public synchronized void clearExp() {
        // Memory and file are reset together, so a later getVariable finds no file to reload and
        // returns null.
        mExpResponse = null;
        File expFile = getFileForKey(FILE_NAME_EXP);
        if (expFile.exists()) {
            expFile.delete();
        }
    }

    /**
     * Parsed experiment response shared by all readers; null until it is loaded or first written,
     * and parseExp updates it in place.
     */
    private ExperimentResponse mExpResponse;

    /**
     * Stores the marker as entryName's value and saves the whole response. putExp serializes it,
     * writes it and parses it again, so the marker survives a restart and isDefault recognizes it
     * on later getVariable calls. This also stamps a new exp modification time.
     */
    public synchronized void saveDefaultValue(String entryName) {
        if (mExpResponse == null) {
            mExpResponse = new ExperimentResponse();
        }
        Map<String, Object> variables = mExpResponse.getVariables();
        if (variables == null) {
            variables = new HashMap<>();
            mExpResponse.setVariables(variables);
        }
        variables.put(entryName, DEFAULT_VARIABLE);
        putExp(mExpResponse.toJsonString());
    }

    /**
     * Unlike getVariable, this never reads the disk; it returns null until the response has been
     * loaded.
     */
    public Map<String, Object> getVariables() {
        return mExpResponse != null ? mExpResponse.getVariables() : null;
    }

    /**
     * Lazy load: when nothing is in memory, the exp file is read and parsed on demand; an absent
     * or empty file leaves the result null.
     */
    public synchronized Object getVariable(String key) {
        if (mExpResponse == null) {
            String expResponse = getResponseFromDisk(FILE_NAME_EXP);
            if (!TextUtils.isEmpty(expResponse)) {
                mExpResponse = parseExp(expResponse);
            }
        }

        if (mExpResponse != null) {
            final Map<String, Object> variables = mExpResponse.getVariables();
            if (variables != null) {
                return variables.get(key);
            }
        }

        return null;
    }

    /**
     * True only for the marker string stored by saveDefaultValue; getVariable returns real values
     * unchanged.
     */
    public boolean isDefault(Object value) {
        return value != null && DEFAULT_VARIABLE.equals(value);
    }

    /**
     * Reads conf only to push its values into DAConfig; nothing is returned or kept here, and a
     * missing file changes nothing.
     */
    public synchronized void getConfigFromDisk() {
        String conf = getResponseFromDisk(FILE_NAME_CONF);
        if (!TextUtils.isEmpty(conf)) {
            parseConf(conf);
        }
    }

    /**
     * Returns the array held in memory without reading the disk; null until something has been
     * loaded.
     */
    public synchronized Experiment[] getExperiments() {
        if (mExpResponse != null) {
            return mExpResponse.getExperiments();
        }

        return null;
    }
    /**
     * Marker stored as a variable's value; a real server value equal to this string would also
     * make isDefault return true.
     */
    private static final String DEFAULT_VARIABLE = "$DEFAULT";

    /**
     * Get the cached response for a key from disk
     * @return - the response
     */
    private synchronized String getResponseFromDisk(String key) {
        // Returns "" when the file is missing. Bytes are copied one at a time and decoded with the
        // platform charset, the same charset put uses to write them. If reading fails partway, the
        // bytes read so far are still returned.
        String res = "";
        File file = this.getFileForKey(key);
        if (!file.exists()) {
            return res;
        }

        BufferedInputStream inputStream = null;
        ByteArrayOutputStream stream = null;
        try {
            inputStream = new BufferedInputStream(this.createInputStream(file));
            stream = new ByteArrayOutputStream();
            int b = 0;
            while ((b = inputStream.read()) != -1) {
                stream.write(b);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (stream != null) {
                res = stream.toString();
            }
        }

        return res;
    }

    /**
     * Puts the response data into the cache.
     * Note :- Experiment Cache is global, that is used by shared multiple threads.
     * @param data     The response data in format of string
     * @throws Exceptions
     */
    private synchronized void put(String key, String data) throws Exception {
        // A null payload leaves any existing file untouched.
        if (data == null) {
            return;
        }

        File file = this.getFileForKey(key);
        OutputStream out = null;
        // FileOutputStream truncates the old file when it opens. close in finally flushes the
        // buffer and releases the handle even when write throws.
        out = new BufferedOutputStream(this.createOutputStream(file));
        try {
            out.write(data.getBytes());
        } finally {
            out.close();
        }
    }

    /**
     * save exp response
     * @param res - response data
     */
    public synchronized void putExp(String res) {
        // The file is written first. Only if that succeeds is the text parsed into memory and the
        // modification time set, so a failed write leaves the in-memory response and the timestamp
        // unchanged.
        if (res == null) {
            return;
        }

        try {
            put(FILE_NAME_EXP, res);
            mExpResponse = parseExp(res);
            DAConfig.getInstance().setExpModTime(System.currentTimeMillis());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same order as putExp, except that the parsed values are applied to DAConfig instead of
     * stored here.
     */
    public synchronized void putConf(String conf) {
        if (conf == null) {
            return;
        }

        try {
            put(FILE_NAME_CONF, conf);
            parseConf(conf);
            DAConfig.getInstance().setConfigModTime(System.currentTimeMillis());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * parse exp response from json string
     */
    private ExperimentResponse parseExp(String data) {
        // Builds the experiment array from "experiments", each with an id, a version and a list of
        // variable names, and builds a map from the "variables" object. It then writes both into
        // mExpResponse, creating it if needed, and returns mExpResponse in every case. If
        // "variables" is missing or the text is not JSON, the exception is caught before either
        // setter runs, and the previous response (null if none) comes back unchanged.
        try {
            JSONObject jsonObject = new JSONObject(data);
            JSONArray jsonExperiments = jsonObject.optJSONArray("experiments");

            // A missing array counts as zero experiments and gives an empty, non-null array.
            int expLength = jsonExperiments == null ? 0 : jsonExperiments.length();
            Experiment[] experiments = new Experiment[expLength];
            for (int i = 0 ; i < expLength; i++) {
                JSONObject jsonExp = jsonExperiments.optJSONObject(i);
                Experiment exp = new Experiment();
                exp.setExperimentId(jsonExp.optString("experimentId"));
                exp.setVersionId(jsonExp.optString("versionId"));

                JSONArray variablesArray = jsonExp.optJSONArray("variables");
                int varLength = variablesArray == null ? 0 : variablesArray.length();
                String[] experimentVs = new String[varLength];
                for (int j = 0; j < experimentVs.length; j++) {
                    experimentVs[j] = variablesArray.optString(j);
                }

                exp.setVariables(experimentVs);

                experiments[i] = exp;
            }

            JSONObject jsonVs = jsonObject.optJSONObject("variables");
            Iterator<String> keyIterator = jsonVs.keys();
            Map<String, Object> vs = new HashMap<String, Object>();
            while (keyIterator.hasNext()) {
                String key = keyIterator.next();
                // opt keeps the JSON type, so a value may be a string, number, boolean, JSONObject
                // or JSONArray.
                Object value = jsonVs.opt(key);
                vs.put(key, value);
            }

            if (mExpResponse == null) {
                mExpResponse = new ExperimentResponse();
            }
            mExpResponse.setExperiments(experiments);
            mExpResponse.setVariables(vs);
        } catch (Exception e) {
            // parse exception
            e.printStackTrace();
        }

        return mExpResponse;
    }

    /**
     * Applies the recognized keys of the "sdk" object to DAConfig one at a time; unknown keys and
     * "autoLog" are ignored. Errors are swallowed, so values applied before a failure stay
     * applied, and a missing "sdk" object applies nothing.
     */
    private void parseConf(String conf) {
        try {
            JSONObject jsonObject = new JSONObject(conf);
            JSONObject jsonSdk = jsonObject.optJSONObject("sdk");
            Iterator<String> keyIterator = jsonSdk.keys();
            DAConfig config = DAConfig.getInstance();
            while (keyIterator.hasNext()) {
                String key = keyIterator.next();
                switch (key) {
                    case "updateInterval": {
                        double ms = jsonSdk.optDouble(key);
                        // The server value is treated as hours: 0.5 gives 0.5*60*60*1000 =
                        // 1,800,000 ms. A missing or non-numeric value makes optDouble return NaN,
                        // which the long cast turns into 0.
                        config.setUpdateInterval((long) (ms * 60 * 60 * 1000));
                        break;
                    }
                    case "abTestInterval": {
                        double ms = jsonSdk.optDouble(key);
                        config.setAbTestInterval((long) (ms * 60 * 60 * 1000));
                        break;
                    }
                    case "enableABTest": {
                        config.enableABTest(jsonSdk.optBoolean(key));
                        break;
                    }
                    case "autoLog": {
                        break;
                    }
                    case "pageLog": {
                        config.enablePageLog(jsonSdk.optBoolean(key));
                        break;
                    }
                }
            }
        } catch (Exception e) {
            // parse exception
        }
    }

    /**
     * Returns the first experiment, in array order, whose variable list contains key, or null when
     * none does or nothing is loaded. The break leaves i at the matching index, so i equal to
     * length means no match.
     */
    public synchronized Experiment getTargetExp(final String key) {
        Experiment[] experiments = getExperiments();
        final int length = experiments == null ? 0 : experiments.length;
        int i = 0;
        for (; i < length; i++) {
            Experiment experiment = experiments[i];
            boolean find = false;

            String[] vs = experiment.getVariables();
            int vLen = vs == null ? 0 : vs.length;
            for (int m = 0; m < vLen; m++) {
                if (vs[m].equals(key)) {
                    find = true;
                    break;
                }
            }

            if (find) {
                break;
            }
        }

        if (i < length) {
            return experiments[i];
        }

        return null;
    }

    /**
     * Initializes the cache by scanning for all files currently in the
     * specified root directory.  Creates the root directory if necessary.
     */
    public synchronized void initialize() {
        // A missing directory is created and the method returns, because a new directory holds
        // nothing to load.
        File rootDirectory = new File(mRootDirectory);
        if (!rootDirectory.exists()) {
            if (!rootDirectory.mkdirs()) {
                LogUtil.e(TAG, "Unable to create cache dir " + rootDirectory.getAbsolutePath());
            }
            return;
        }

        File[] files = rootDirectory.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            try {
                // file.length sizes the buffer exactly; the CountingInputStream tracks how much of
                // that size is left, and streamToBytes checks the length against it.
                long entrySize = file.length();
                CountingInputStream input = new CountingInputStream(new BufferedInputStream(
                        this.createInputStream(file)), entrySize);
                byte[] buffer = streamToBytes(input, entrySize);
                String response = new String(buffer);
                input.close();

                // Empty files are skipped; files named other than exp and conf are read but
                // ignored.
                if (TextUtils.isEmpty(response)) continue;
                String name = file.getName();
                switch (name) {
                    case FILE_NAME_EXP:
                        mExpResponse = parseExp(response);
                        // Uses the file's own modification time, whereas putExp stamps the current
                        // time.
                        DAConfig.getInstance().setExpModTime(file.lastModified());
                        break;
                    case FILE_NAME_CONF:
                        parseConf(response);
                        DAConfig.getInstance().setConfigModTime(file.lastModified());
                        break;
                }


            } catch (Exception e) {
                // ignore the exception when parsing
                // continue
            }
        }
    }

    /**
     * Gets the File from cache based on the file key.
     * @param key Cache key
     * @return File object corresponding to the key.
     */
    public File getFileForKey(String key) {
        // Creates the root directory on every lookup, so writes still work if the directory was
        // removed or initialize never ran.
        makeRootDirectory(mRootDirectory);

        return new File(mRootDirectory, key);
    }

    public static void makeRootDirectory(String rootPath) {
        File rootDirectory = new File(rootPath);
        if (!rootDirectory.exists()) {
            rootDirectory.mkdirs();
        }
    }

    /**
     * Reads the contents of an InputStream into a byte[].
     * */
    static byte[] streamToBytes(CountingInputStream in, long length) throws IOException {
        // Rejects negative lengths, lengths beyond what the counting stream still expects, and
        // lengths that do not fit an int, which the cast round-trip detects. readFully then either
        // fills the whole buffer or throws EOFException.
        long maxLength = in.bytesRemaining();
        if (length < 0 || length > maxLength || (int) length != length) {
            throw new IOException("streamToBytes length=" + length + ", maxLength=" + maxLength);
        }

        byte[] bytes = new byte[(int) length];
        DataInputStream d = new DataInputStream(in);
        d.readFully(bytes);
        return bytes;
    }

    /**
     * An input stream that counts the bytes read against an expected length.
     */
    static class CountingInputStream extends FilterInputStream {
        /**
         * Expected total size; bytesRemaining subtracts the bytes read so far from it.
         */
        private final long length;
        private long bytesRead;

        CountingInputStream(InputStream in, long length) {
            super(in);
            this.length = length;
        }

        @Override public int read() throws IOException {
            int result = super.read();
            // Only successful reads are counted; end of stream (-1) adds nothing.
            if (result != -1) {
                bytesRead++;
            }
            return result;
        }

        @Override public int read(byte[] buffer, int offset, int count) throws IOException {
            int result = super.read(buffer, offset, count);
            // Adds the number of bytes actually read, which can be fewer than count; -1 at end of
            // stream adds nothing.
            if (result != -1) {
                bytesRead += result;
            }
            return result;
        }

        long bytesRead() {
            return bytesRead;
        }

        long bytesRemaining() {
            return length - bytesRead;
        }
    }

    /**
     * All file reads and writes go through these two methods, so a subclass in this package can
     * replace the streams.
     */
    InputStream createInputStream(File file) throws FileNotFoundException {
        return new FileInputStream(file);
    }

    OutputStream createOutputStream(File file) throws FileNotFoundException {
        return new FileOutputStream(file);
    }
}

/*
 * Builds the on-disk paths for React Native bundles under the app's files directory and does
 * bundle housekeeping. Almost every location hangs off getBundleDir, a cached root tagged with
 * RNConst.sdkVersion. Versioned module folders, the download and unzip cache, patches and
 * screenshots all sit beneath that root, while getBundleOldDir and the WebApp folder are separate
 * older roots. An empty version is replaced by the version RNBundleDao stores for the module, and
 * a missing versioned folder falls back to the module folder itself. deleteModule checks
 * RNBundleUpdateCache so that it removes only entries with no reference.
 */
package com.netease.cloudmusic.module.reactnative.bundle;

import android.text.TextUtils;

import com.netease.cloudmusic.meta.virtual.BundleMetaInfo;
import com.netease.cloudmusic.module.reactnative.RNConst;
import com.netease.cloudmusic.module.reactnative.bundle.storage.RNBundleDao;
import com.netease.cloudmusic.reactnative.MusicRN;
import com.netease.cloudmusic.reactnative.bundle.BundleCacheUtils;
import com.netease.cloudmusic.reactnative.bundle.RNBundleUpdateCache;
import com.netease.cloudmusic.reactnative.bundle.RNBundleUpdaterLogUtil;
import com.netease.cloudmusic.reactnative.utils.FileUtils;

import java.io.File;
import java.util.HashMap;

import kotlin.io.FilesKt;
import kotlin.text.Charsets;

public class BundleUtils {

    /**
     * Filled lazily by getBundleDir and reused after that. It is public and non-final, so a value
     * assigned from outside replaces the computed root.
     */
    public static String BUNDLE_DIR = null;
    public static String BUNDLE_OLD_DIR = null;
    /**
     * Added to a download's full MD5 to name the folder it is unpacked into; see getUnzipFile and
     * getUnzipTarFile.
     */
    public static final String SUFFIX = "_unzipdir";

    public static String getBundleOldDir() {
        if (BUNDLE_OLD_DIR == null) {
            BUNDLE_OLD_DIR = MusicRN.INSTANCE.getApplication().getFilesDir().getPath() + File.separator + "bundle" + File.separator;
        }
        return BUNDLE_OLD_DIR;
    }

    /**
     * Computed once as <filesDir>/bundle-<sdkVersion>/ with a trailing separator, so callers
     * append names directly. Bundles built for a different SDK version therefore live under a
     * separate root.
     */
    public static String getBundleDir() {
        if (BUNDLE_DIR == null) {

            BUNDLE_DIR = MusicRN.INSTANCE.getApplication().getFilesDir().getPath() + File.separator + "bundle-" + RNConst.sdkVersion + File.separator;
        }
        return BUNDLE_DIR;
    }

    @Deprecated
    public static File getBundleDirFile(String module) {
        return getBundleDirFile(module, null);
    }

    /**
     * Legacy layout: the module folder sits directly under the bundle root, with no version level.
     */
    private static File getDeprecateBundleDirFile(String module) {
        return new File(getBundleDir() + File.separator + module);
    }

    public static File getBundleDirFile(String module, String version) {
        return getBundleDirFile(module, version, true);
    }


    /**
     * @param version    版本
     * @param checkExist 为 true 且该版本目录不存在时，返回旧目录位置
     */
    public static File getBundleDirFile(String module, String version, boolean checkExist) {

        // An empty version is resolved from the stored bundle row, and failing that from the
        // current time. Example: module "home" with version "12" gives <root>/home/12 when that
        // folder exists; otherwise, with checkExist true, it gives <root>/home.
        if (TextUtils.isEmpty(version)) {
            BundleMetaInfo metaInfo = RNBundleDao.INSTANCE.getBundle(module);
            if (metaInfo != null)
                version = metaInfo.getVersion();
        }
        if (TextUtils.isEmpty(version))
            version = String.valueOf(System.currentTimeMillis());
        File file = new File(getBundleDir() + File.separator + module + File.separator + version);
        // With checkExist false, the versioned path is returned even when it does not exist.
        if (!FileUtils.isFileStrictExist(file) && checkExist) {
            return getDeprecateBundleDirFile(module);
        }
        return file;
    }

    public static File getCacheBundleDirFile(String fileName) {
        return new File(getCachePath() + fileName);
    }

    /**
     * Layout is cache/<fileName>/<fileName>.tar, inside the folder from getCacheBundleDirFile.
     */
    public static File getCacheTarFile(String fileName) {
        return new File(getCachePath() + fileName + File.separator + fileName + ".tar");
    }

    public static boolean isBundleExist(String module) {
        BundleMetaInfo metaInfo = RNBundleDao.INSTANCE.getBundle(module);
        // getBundleFile returns a path even when nothing is found, so the existence check decides
        // the result. A module with no DAO row counts as missing.
        return metaInfo != null && FileUtils.isFileStrictExist(new File(getBundleFile(metaInfo)));
    }

    public static File getTarFile(String module) {
        return getTarFile(module, null);
    }

    public static File getTarFile(String module, String version) {
        // Uses checkExist true, so a missing version folder places the tar at
        // <root>/<module>/<module>.tar.
        return new File(BundleUtils.getBundleDirFile(module, version) + File.separator + module + ".tar");
    }

    /**
     * Downloads are keyed by full MD5, so two metas with the same MD5 share one cache file.
     */
    public static File getCacheDownloadFile(BundleMetaInfo metaInfo) {
        return new File(getCachePath() + metaInfo.getFullMd5());
    }

    public static File getUnzipFile(BundleMetaInfo metaInfo) {
        return new File(getCachePath() + metaInfo.getFullMd5() + SUFFIX);
    }

    public static String getModulePath(String module) {
        return getBundleDir() + module;
    }

    @Deprecated
    public static File getModuleFile(String module) {
        return getModuleFile(module, null);
    }

    /**
     * Creates the resolved folder (versioned, or legacy if the versioned one is absent) and
     * returns the file named after the module inside it. The returned file itself is not created.
     */
    private static File getModuleFile(String module, String version) {
        File file = BundleUtils.getBundleDirFile(module, version);
        file.mkdirs();
        return new File(file.getAbsolutePath() + File.separator + module);
    }

    public static String getCachePath() {
        return getBundleDir() + "cache" + File.separator;
    }

    /**
     * Ensures <root>/screenshot exists. Subfolders contained in fileWithPath are not created here.
     */
    public static String getScreenShotPath(String fileWithPath) {
        File dir = new File(getBundleDir() + "screenshot");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return getBundleDir() + "screenshot" + File.separator + fileWithPath;
    }

    public static String getUnzipTarFile(BundleMetaInfo metaInfo) {
        return getCachePath() + metaInfo.getFullMd5() + SUFFIX + File.separator + metaInfo.getModuleName() + ".tar";
    }

    /**
     * Gives rn_<module>/<module>.tar, a relative path that is not placed under getBundleDir.
     */
    public static String getOfflineUnzipTarFile(String moduleName) {
        return getOfflineBundleDir(moduleName) + File.separator
                + moduleName + ".tar";
    }

    public static String getOfflineBundleInfoFile(String moduleName) {
        return getOfflineBundleDir(moduleName) + File.separator
                + "data.json";
    }

    public static String getOfflineBundleDir(String moduleName) {
        return "rn_" + moduleName;
    }

    @Deprecated
    public static String getConfigFile(String module) {
        return getConfigFile(module, null);
    }

    public static String getConfigFile(String module, String version) {
        return BundleUtils.getBundleDirFile(module, version)
                + File.separator + "raw" + File.separator + "appjson.json";
    }

    @Deprecated
    public static String getConfigFileAt(String module, String path) {
        return getConfigFileAt(module, null, path);
    }

    /**
     * A leading separator is added only when it is missing, so "raw/a.json" and "/raw/a.json"
     * resolve to the same file under the module folder.
     */
    public static String getConfigFileAt(String module, String version, String path) {
        String filePath;
        if (path.startsWith(File.separator)) {
            filePath = path;
        } else {
            filePath = File.separator + path;
        }
        return BundleUtils.getBundleDirFile(module, version) + filePath;
    }

    /**
     * Reads through the deprecated overload, so the version comes from the DAO. Any failure,
     * including a missing file, yields null.
     */
    public static String readFile(String module, String path) {
        try {
            return FilesKt.readText(new File(getConfigFileAt(module, path)), Charsets.UTF_8);
        } catch (Throwable e) {

        }
        return null;
    }

    /**
     * Patch files are named by the diff file's MD5 inside the cache folder.
     */
    public static String getPatchFilePath(BundleMetaInfo metaInfo) {
        return getCachePath() + metaInfo.getDiffFileMd5();
    }

    public static String getBundleFile(BundleMetaInfo metaInfo) {
        return getBundleFile(metaInfo, true);
    }

    /**
     * Prefers the Hermes file only when the meta marks the bundle as Hermes.
     * getBundleFile(metaInfo), by contrast, always tries the Hermes file first.
     */
    public static String getOriginBundleFile(BundleMetaInfo metaInfo) {
        return getBundleFile(metaInfo, metaInfo.isHermes());
    }

    /**
     * Resolution order: an asset path wins outright. Next come
     * <root>/<module>/<version>/<module>.hbc (only if preferHermes), then
     * <root>/<module>/<version>/<module>.bundle, then the legacy <root>/<module>/<module>.hbc
     * (only if preferHermes). Last is the legacy .bundle path, returned without any existence
     * check. Example: module "home", version "5", preferHermes false, with only the legacy file on
     * disk gives <root>/home/home.bundle.
     */
    public static String getBundleFile(BundleMetaInfo metaInfo, boolean preferHermes
    ) {
        if (metaInfo.getAssetPath() != null) {
            return metaInfo.getAssetPath();
        }
        if (preferHermes) {
            String hermesBundleFilePath = File.separator + metaInfo.getModuleName() + ".hbc";
            String filePath = getModulePath(metaInfo.getModuleName()) + File.separator + metaInfo.getVersion() + hermesBundleFilePath;
            if (FileUtils.isFileStrictExist(new File(filePath))) {
                return filePath;
            }
        }
        String bundleFilePath = File.separator + metaInfo.getModuleName() + ".bundle";
        String filePath = getModulePath(metaInfo.getModuleName()) + File.separator + metaInfo.getVersion() + bundleFilePath;
        if (FileUtils.isFileStrictExist(new File(filePath))) {
            return filePath;
        }
        // 兼容老路径
        if (preferHermes) {
            String hermesBundleFilePath = File.separator + metaInfo.getModuleName() + ".hbc";
            filePath = getModulePath(metaInfo.getModuleName()) + hermesBundleFilePath;
            if (FileUtils.isFileStrictExist(new File(filePath))) {
                return filePath;
            }
        }
        return getModulePath(metaInfo.getModuleName()) + bundleFilePath;
    }

    /**
     * Returns quietly when the path already exists, even if it is a file. A failed mkdirs is
     * ignored.
     */
    public static void mkdirs(String dir) {
        File dirFile = new File(dir);
        if (dirFile.exists())
            return;
        dirFile.mkdirs();
    }

    @Deprecated
    public static void deleteModule(String module) {
        // Nothing is deleted unless at least one entry passes BundleCacheUtils.isModuleDir. Once
        // one does, every entry that RNBundleUpdateCache holds no reference for is logged and
        // deleted recursively, whether or not it matched. A missing folder or a failed listing
        // leaves everything in place.
        File dir = new File(getModulePath(module));
        if (dir.isDirectory()) {
            File[] list = dir.listFiles();
            if (list == null) {
                return;
            }
            boolean hasHashDir = false;
            for (File file : list) {
                hasHashDir = BundleCacheUtils.INSTANCE.isModuleDir(file);
                if (hasHashDir)
                    break;
            }
            for (File content : list) {
                if (!hasHashDir) {
                    continue;
                }
                if (!RNBundleUpdateCache.INSTANCE.hasRef(module, content.getName())) {
                    HashMap<String, Object> params = new HashMap<>();
                    params.put("fileName", content.getName());
                    params.put("moduleName", module);
                    RNBundleUpdaterLogUtil.INSTANCE.log("deleteModule", params);
                    FileUtils.recurciveDelFile(content, true);
                }
            }
        }
    }

    public static void deleteOldCache() {
        // Removes the older <filesDir>/WebApp location whatever it contains. The second argument
        // to the delete call follows whether the path is a directory.
        File cache = new File(MusicRN.INSTANCE.getApplication().getFilesDir().getPath() + File.separator + "WebApp" + File.separator);
        if (cache.exists()) {
            FileUtils.recurciveDelFile(cache, cache.isDirectory());
        }
    }

    public static void deleteAllBundles() {
        // For each stored bundle, the meta row is removed through BundleCacheUtils with reason
        // "deleteAll" before deleteModule cleans its files. deleteModule still keeps entries that
        // RNBundleUpdateCache references.
        for (BundleMetaInfo info : RNBundleDao.INSTANCE.getAllBundles()) {
            BundleCacheUtils.INSTANCE.deleteBundleMetaInfo(info.getId(), info.getModuleName(), "deleteAll");
            deleteModule(info.getModuleName());

        }
    }
}

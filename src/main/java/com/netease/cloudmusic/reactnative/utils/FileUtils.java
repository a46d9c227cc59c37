/*
 * File-system helpers for the React Native layer. They cover recursive deletion, creating missing
 * parent directories, and tar extraction that refuses entries resolving outside the target
 * directory. unTarFile depends on isInsideDir for that check and on closeSilently to close its
 * streams without throwing.
 */
package com.netease.cloudmusic.reactnative.utils;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.DigestOutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.apache.commons.compress.archivers.tar.TarArchiveEntry;
import org.apache.commons.compress.archivers.tar.TarArchiveInputStream;

public class FileUtils {

    /**
     * A missing file and a zero-length file both count as absent.
     */
    public static boolean isFileStrictExist(File file) {
        return file != null && file.length() > 0;
    }

    /**
     * Deletes depth-first, so each directory is empty before its own delete. Failures from delete
     * are ignored.
     */
    public static void deleteDir(final File dir) {
        if (dir == null) {
            return;
        }
        if (dir.exists()) {
            if (dir.isDirectory()) {
                File[] files = dir.listFiles();
                if (files != null && files.length > 0) {
                    for (File innerFile : files) {
                        deleteDir(innerFile);
                    }
                }
            }
            dir.delete();
        }
    }

    /**
     * @param dirOrFile       是文件还是目录?
     * @param isDirectoryFile true=目录
     * @function 确保父目录存在
     */
    public static void ensureDirectoryExist(File dirOrFile, boolean isDirectoryFile) {
        // Walks up to the nearest existing ancestor. For example, with /a/b/c.txt, false and only
        // /a present, it stops at /a, flags it missing, and mkdirs creates /a/b.
        File parentDir = dirOrFile.getParentFile();
        File existDir = (isDirectoryFile) ? dirOrFile : parentDir;
        boolean dirExist = true;
        while (!existDir.exists()) {
            dirExist = false;
            existDir = existDir.getParentFile();
        }

        // If the nearest existing path is a regular file, it is deleted so that mkdirs can create
        // a directory in its place.
        if (!existDir.isDirectory()) {
            existDir.delete();
            dirExist = false;
        }

        if (!dirExist) {
            if (isDirectoryFile) {
                dirOrFile.mkdirs();
            } else {
                parentDir.mkdirs();
            }
        }
    }

    /**
     * Returns true only if every entry is extracted. It returns false at the first entry outside
     * destDir, on a failed directory creation, or on any IO error, and entries already written
     * stay on disk.
     */
    public static boolean unTarFile(File destDir, String tarPath) {
        TarArchiveInputStream tis = null;
        FileInputStream inputStream = null;
        try {
            inputStream = new FileInputStream(new File(tarPath));
            tis = new TarArchiveInputStream(inputStream);

            TarArchiveEntry entry;
            while ((entry = tis.getNextTarEntry()) != null) {
                String name = entry.getName();
                if (!entry.isDirectory()) {// 文件
                    File file = new File(destDir, name);
                    // Canonical paths resolve ".." and similar names, so an entry such as "../x"
                    // is rejected before anything is written.
                    if (!isInsideDir(destDir, file)) {
                        return false;
                    }
                    // An existing file is deleted first so that the entry replaces it. The parent
                    // must already exist, either from an earlier directory entry or beforehand, or
                    // FileOutputStream throws and the method returns false.
                    if (file.exists()) {
                        file.delete();
                    }
                    FileOutputStream fos = new FileOutputStream(file);
                    try {
                        DigestOutputStream dos = new DigestOutputStream(fos, MessageDigest.getInstance("MD5"));
                        byte[] buf = new byte[4096];
                        int len;
                        // tis.read returns -1 at the end of the current entry, not the end of the
                        // archive, so only this entry's bytes are copied.
                        while ((len = tis.read(buf)) != -1) { // 输出
                            dos.write(buf, 0, len);
                        }
                        dos.flush();
                        dos.close();
                    } finally {
                        FileUtils.closeSilently(fos);
                    }
                } else {// 目录
                    File dir = new File(destDir, name);
                    if (!isInsideDir(destDir, dir)) {
                        return false;
                    }
                    if (!dir.exists()) {
                        dir.mkdir();
                    }
                    // Checked again because mkdir can fail silently. It also fails when the parent
                    // is missing, since only one level is created.
                    if (!dir.exists()) {
                        return false;
                    }
                }

            }
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return false;
        } finally {
            FileUtils.closeSilently(inputStream);
            FileUtils.closeSilently(tis);
        }

        return true;
    }

    private static boolean isInsideDir(File dir, File file) throws IOException {
        // Canonical paths are compared so that ".." and symbolic links are resolved first. The
        // added separator keeps /data/app2 from counting as inside /data/app, and destDir itself
        // counts as inside.
        String dirPath = dir.getCanonicalPath();
        String filePath = file.getCanonicalPath();
        String prefix = dirPath.endsWith(File.separator) ? dirPath : dirPath + File.separator;
        return filePath.equals(dirPath) || filePath.startsWith(prefix);
    }

    /**
     * Null is ignored and any throwable from close is swallowed.
     */
    public static void closeSilently(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Throwable e) {
                return;
            }
        }
    }

    /**
     * 递归删除文件或目录
     *
     * @param dirOrFile           要删除的文件或目录
     * @param bDeleteOnlyChildren 为true时同时删除文件夹本身，为false时只删除文件夹里面的内容
     */
    public static void recurciveDelFile(File dirOrFile, boolean bDeleteOnlyChildren) {
        // A null or missing path does nothing. Children are always deleted, and a plain file is
        // deleted whatever the flag.
        if (null == dirOrFile || !dirOrFile.exists()) return;

        if (dirOrFile.isDirectory()) {
            File[] files = dirOrFile.listFiles();
            if (files != null) {
                for (File f : files) {
                    recurciveDelFile(f, true);
                }
            }
            if (bDeleteOnlyChildren) dirOrFile.delete();
        } else {
            dirOrFile.delete();
        }
    }

}

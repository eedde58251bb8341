/*
 * File helpers for copying single files and directory trees, extracting zip archives, checking
 * existence and deleting files or trees. Most methods swallow errors or return early, so callers
 * learn of failure only from deleteFile's boolean or unzip's IOException. Tree operations recurse
 * depth first. copyDirectory descends into each subdirectory as it meets it, while
 * deleteDirectory, clearDirectory and deleteRecursively handle children before their directory,
 * since File.delete can't remove a non-empty one. unzip checks each entry against the target by
 * canonical path before writing it.
 */
package com.example.diyi.util.apk;

import android.text.TextUtils;

import org.apache.tools.zip.ZipEntry;
import org.apache.tools.zip.ZipFile;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;

public class FileUtils {

    /**
     * 复制文件
     */
    public static void copyFile(String sourceFile, String targetFile) {
        try {
            // Only the immediate parent is created (mkdir, not mkdirs), so the copy completes only
            // when the grandparent already exists. Otherwise opening the target throws and the
            // copy is silently skipped.
            File file = new File(targetFile).getParentFile();
            if (!file.exists())
                file.mkdir();
            // A missing source returns before the target is opened, so an existing target is left
            // untouched rather than truncated.
            if (!(new File(sourceFile)).exists()) {
                return;
            }
            InputStream inputStream = new FileInputStream(sourceFile);
            // Opening the target truncates any existing file, and data is then streamed over in
            // 1444-byte chunks.
            FileOutputStream fileOutputStream = new FileOutputStream(targetFile);
            byte[] buf = new byte[1444];
            int byteRead = 0;
            while ((byteRead = inputStream.read(buf)) != -1) {
                fileOutputStream.write(buf, 0, byteRead);
            }
            inputStream.close();
            fileOutputStream.close();
        } catch (Exception e) {

        }
    }

    /**
     * 复制文件夹
     */
    public static void copyDirectory(String sourceFile, String targetFile) {
        InputStream inputStream = null;
        FileOutputStream fileOutputStream = null;
        try {
            // 新建目标目录
            (new File(targetFile)).mkdirs();
            // 获取源文件夹当前下的文件或目录
            File files = new File(sourceFile);
            // list returns null when the source is missing or not a directory. That ends the call
            // after the target directory has already been made.
            String[] filesList = files.list();

            if (filesList == null) {
                return;
            }

            File tmpFile = null;
            for (int i = 0; i < filesList.length; i++) {
                // Avoids a doubled separator when the source already ends with one, e.g. /a/ plus
                // x gives /a/x rather than /a//x.
                if (sourceFile.endsWith(File.separator)) {
                    tmpFile = new File(sourceFile + filesList[i]);
                } else {
                    tmpFile = new File(sourceFile + File.separator + filesList[i]);
                }
                if (tmpFile.isFile()) {
                    inputStream = new FileInputStream(tmpFile);
                    fileOutputStream = new FileOutputStream(targetFile + "/" + (tmpFile.getName()).toString());
                    byte[] buffer = new byte[1024 * 5];
                    int len = -1;
                    while ((len = inputStream.read(buffer)) != -1) {
                        fileOutputStream.write(buffer, 0, len);
                    }
                    fileOutputStream.flush();
                    fileOutputStream.close();
                    inputStream.close();
                }
                if (tmpFile.isDirectory()) {
                    // Subdirectories are joined with / and recursed into. The recursive call
                    // creates the matching target directory itself through mkdirs.
                    copyDirectory(sourceFile + "/" + filesList[i],
                            targetFile + "/" + filesList[i]);
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * 解压zip文件
     *
     * @param zipFilePath   需要解压的文件全路径
     * @param targetExtPath 需要解压路径
     * @throws IOException
     */
    public static void unzip(String zipFilePath, String targetExtPath) throws IOException {
        ZipFile zipFile = new ZipFile(zipFilePath, "");
        File baseDir = new File(targetExtPath + "/");
        Enumeration<ZipEntry> emu = zipFile.getEntries();
        ZipEntry entry = null;
        while (emu.hasMoreElements()) {
            entry = emu.nextElement();
            String fileName = entry.getName();
            String filePath = targetExtPath + "/" + fileName;
            // Canonical paths resolve .. and links. An entry ../x under /data/out therefore
            // resolves to /data/x, fails the test and aborts the whole extraction, while entries
            // already written stay on disk.
            if (!isInsideDir(baseDir, new File(filePath))) {
                zipFile.close();
                throw new IOException("Zip entry outside target directory: " + fileName);
            }
            if (entry.isDirectory()) {
                File file = new File(filePath);
                if (!file.exists()) {
                    file.mkdirs();
                }
                continue;
            } else {
                // Parent directories come from the text before the last /, so a file entry
                // a/b/c.txt first creates targetExtPath/a/b.
                String dirPath = filePath.substring(0, filePath.lastIndexOf("/"));
                File file = new File(dirPath);
                if (!file.exists()) {
                    file.mkdirs();
                }
            }

            // Each output file is closed after its copy. The zip itself is closed once after the
            // loop, or just before the throw above.
            BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(targetExtPath + "/" + fileName));
            BufferedInputStream bis = new BufferedInputStream(zipFile.getInputStream(entry));

            byte[] buf = new byte[1024];
            int len = -1;

            while ((len = bis.read(buf)) != -1) {
                bos.write(buf, 0, len);
            }
            bos.close();
        }
        zipFile.close();
    }

    private static boolean isInsideDir(File baseDir, File target) throws IOException {
        String basePath = baseDir.getCanonicalPath();
        String targetPath = target.getCanonicalPath();
        // Appending the separator stops a sibling such as /data/outer from passing as inside
        // /data/out. The base path itself is also accepted.
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        return targetPath.equals(basePath) || targetPath.startsWith(prefix);
    }

    /**
     * 检查文件是否存在
     */
    public static boolean isFileExists(String path) {
        // A null or empty path reports true, the same as an existing file.
        if (path == null || "".equals(path)) {
            return true;
        }
        File file = new File(path);
        return file.exists();
    }

    public static void deleteDirectory(File dir) {
        if (dir == null || !dir.exists() || !dir.isDirectory()) {
            return;
        }
        File files[] = dir.listFiles();
        // Files are deleted and subdirectories emptied recursively first, so the final delete of
        // dir meets an empty directory unless a child delete failed.
        for (File f : files) {
            if (f.isFile()) {
                f.delete();
            } else if (f.isDirectory()) {
                deleteDirectory(f);
            }
        }
        dir.delete();
    }

    /**
     * 删除文件
     */
    public static void deleteFilesByPaths(String files) {
        if (files == null || "".equals(files)) {
            return;
        }
        // Paths are comma-separated, and empty pieces such as the middle of a,,b are skipped.
        // Since File.delete only removes empty directories, a listed non-empty directory stays.
        String[] sa = files.split(",");
        for (int i = 0; i < sa.length; i++) {
            if (sa[i] == null || sa[i].equals("")) {
                continue;
            }
            File f = new File(sa[i]);
            if (f.exists()) {
                f.delete();
            }
        }
    }

    /**
     * Empties dirPath the same way deleteDirectory does, but keeps dirPath itself.
     */
    public static void clearDirectory(String dirPath) {
        File dir = new File(dirPath);
        if (!dir.exists() || !dir.isDirectory()) {
            return;
        }
        File files[] = dir.listFiles();
        for (File f : files) {
            if (f.isFile()) {
                f.delete();
            } else if (f.isDirectory()) {
                deleteDirectory(f);
            }
        }
    }


    /**
     * 删除文件
     */
    public static boolean deleteFile(String path) {
        // Null, empty and already-missing paths all count as success; otherwise the result of
        // File.delete is returned.
        if (path == null || path.equals("")) {
            return true;
        }
        File file = new File(path);
        if (!file.exists()) {
            return true;
        }
        return file.delete();
    }

    /**
     * 删除某个目录，或者文件
     */

    public static void deleteRecursively(String path, boolean deleteSelf) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        File file = new File(path);
        if (file.isDirectory()) {
            File[] childFile = file.listFiles();
            // Children are always removed with deleteSelf true, so only the top-level path honours
            // the flag.
            for (int i = 0; i < childFile.length; i++) {
                deleteRecursively(childFile[i].getAbsolutePath(), true);
            }
        }

        if (deleteSelf) {
            if (!file.isDirectory()) {
                file.delete();
            } else {
                // A directory is removed only if it ended up empty, so a parent stays whenever one
                // of its children couldn't be deleted.
                if (file.listFiles().length == 0) {
                    file.delete();
                }
            }
        }
    }

}

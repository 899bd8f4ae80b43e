package com.telrodor.sensenow.common.utils;

import java.io.File;
import java.math.BigDecimal;
import java.math.RoundingMode;

public class FileUtils {

    /**
     * Total size in bytes of all files under this folder (0 when it does not exist).
     */
    public static long getFolderSize(File file) {
        long size = 0;
        File[] files = file.listFiles();
        if (files == null) {
            return file.isFile() ? file.length() : 0;
        }
        for (File child : files) {
            size += child.isDirectory() ? getFolderSize(child) : child.length();
        }
        return size;
    }

    /**
     * Size in bytes as text with two decimals, e.g. 1536 gives "1.50KB".
     */
    public static String getFormatSize(double size) {
        String[] units = {"B", "KB", "MB", "GB", "TB"};
        int unit = 0;
        while (size >= 1024 && unit < units.length - 1) {
            size = size / 1024;
            unit++;
        }
        if (unit == 0) {
            return (long) size + units[0];
        }
        return new BigDecimal(size).setScale(2, RoundingMode.HALF_UP).toPlainString() + units[unit];
    }

    /**
     * Deletes everything under filePath; with deleteThisPath the folder itself goes too.
     */
    public static void deleteFolderFile(String filePath, boolean deleteThisPath) {
        deleteFolderFileExcept(filePath, deleteThisPath, null);
    }

    /**
     * Like deleteFolderFile, but a file or folder named exceptName (at any depth) and the
     * folders holding it stay.
     */
    public static void deleteFolderFileExcept(String filePath, boolean deleteThisPath, String exceptName) {
        if (filePath == null || filePath.length() == 0) {
            return;
        }
        File file = new File(filePath);
        if (exceptName != null && exceptName.equals(file.getName())) {
            return;
        }
        File[] files = file.listFiles();
        if (files != null) {
            for (File child : files) {
                deleteFolderFileExcept(child.getAbsolutePath(), true, exceptName);
            }
        }
        if (deleteThisPath) {
            // A folder that still holds the kept entry is not empty, so delete() leaves it.
            file.delete();
        }
    }
}

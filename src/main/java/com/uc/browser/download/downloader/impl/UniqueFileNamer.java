/*
 * Builds a file name not yet present in a directory by inserting a counter in parentheses before
 * the extension.
 */
package com.uc.browser.download.downloader.impl;

import java.io.File;

/**
 * 生成唯一文件名
 *
 */
public final class UniqueFileNamer implements FileNameGenerator {

    @Override
    public String generateUniqueName(String path, String fileName) {
        String name = "";
        String suffix = "";
        int dot = fileName.lastIndexOf(".");
        int fileNameLength = fileName.length();

        if (dot != -1) {
            suffix = fileName.substring(dot, fileNameLength);
            name = fileName.substring(0, dot);
        } else {
            name = fileName;
        }
        int index = 1;
        // The counter is added even on the first try: "a.txt" becomes "a(1).txt", or "a(2).txt" if
        // that exists, and a name with no dot such as "readme" becomes "readme(1)".
        while (true) {
            // 文件名长度上限为 253, 需为扩展名和序号留出空间
            int maxNameSize = 253 - suffix.length()
                    - String.valueOf(index).length();
            // With ".txt" and index 1 the limit is 248, so a 300-character stem is cut to 247
            // characters, and later indexes keep the shortened stem.
            name = name.length() > maxNameSize ? name.substring(0, maxNameSize - 1) : name;
            fileName = name + "(" + index + ")" + suffix;
            File uniqueFile = new File(path, fileName);
            if (!uniqueFile.exists()) {
                break;
            }
            index++;
        }
        return fileName;
    }
}

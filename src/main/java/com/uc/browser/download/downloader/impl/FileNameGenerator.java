package com.uc.browser.download.downloader.impl;

/**
 * 自定义文件名生成机制, used by ResumeMode.RENAME
 */
public interface FileNameGenerator {

    /**
     * Returns the name to use instead of fileName at path.
     */
    String generateUniqueName(String path, String fileName);
}

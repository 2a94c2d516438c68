package com.oz.andromeda.ui;

import com.oz.andromeda.file.FileScanner;

/**
 * All videos of the last storage scan, from every folder.
 */
public class VideoPickActivity extends FileRowsActivity {

    @Override
    protected String getScreenTitle() {
        return "视频";
    }

    @Override
    protected int getCategory() {
        return FileScanner.VIDEO;
    }
}

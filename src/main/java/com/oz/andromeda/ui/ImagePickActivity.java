package com.oz.andromeda.ui;

import com.oz.andromeda.file.FileScanner;

/**
 * The images found on the storage, those of the folder "folderDefault" when it is given.
 */
public class ImagePickActivity extends FileRowsActivity {

    @Override
    protected String getScreenTitle() {
        // Without "folderDefault" the title is a generic one; with it, the title is the folder
        // name.
        return getDirName() == null ? "图片" : getDirName();
    }

    @Override
    protected int getCategory() {
        return FileScanner.IMAGE;
    }

    @Override
    protected String getDirName() {
        return getIntent().getStringExtra("folderDefault");
    }
}

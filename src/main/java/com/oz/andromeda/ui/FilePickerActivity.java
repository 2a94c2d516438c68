package com.oz.andromeda.ui;

import com.oz.notify.filemanager.FilePicker;

/**
 * The files of the category the "file_picker" extra names (3 audio, 4 documents, 5 archives,
 * 6 APKs, 7 big files).
 */
public class FilePickerActivity extends FileRowsActivity {
    private static final String[] TITLES = {"", "", "", "音频", "文档", "压缩包", "安装包", "大文件"};

    private FilePicker getPicker() {
        return (FilePicker) getIntent().getSerializableExtra("file_picker");
    }

    @Override
    protected String getScreenTitle() {
        // type indexes TITLES, so it must lie in 0..7 or this throws.
        return TITLES[getPicker().type];
    }

    @Override
    protected int getCategory() {
        return getPicker().type;
    }
}

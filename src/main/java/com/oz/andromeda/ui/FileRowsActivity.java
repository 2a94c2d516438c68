package com.oz.andromeda.ui;

import com.oz.andromeda.file.FileScanner;
import com.oz.andromeda.file.UniversalFile;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the files of one category of the last storage scan; the checked files can be deleted.
 */
public abstract class FileRowsActivity extends ListScreenActivity {

    protected abstract int getCategory();

    protected String getDirName() {
        // null means every folder; ImagePickActivity narrows this to one.
        return null;
    }

    @Override
    protected List<Row> loadRows() {
        List<Row> rows = new ArrayList<>();
        List<UniversalFile> files = FileScanner.getInstance().getFiles(getCategory(), getDirName());
        for (UniversalFile file : files) {
            // The scan can be older than the disk, so files deleted since then are left out.
            if (new java.io.File(file.getPath()).exists()) {
                rows.add(new Row(file.getName(), file.getPath(), file.getSize()));
            }
        }
        return rows;
    }
}

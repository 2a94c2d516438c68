package com.oz.andromeda.ui;

import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The files of the folder "extra_start_folder_name" under the storage (its root when none).
 */
public class FileExplorerActivity extends ListScreenActivity {

    private File getFolder() {
        String name = getIntent().getStringExtra("extra_start_folder_name");
        File root = Environment.getExternalStorageDirectory();
        // With no extra this opens the storage root. A name is taken relative to the root, not as
        // an absolute path.
        return name == null ? root : new File(root, name);
    }

    @Override
    protected String getScreenTitle() {
        return getFolder().getName();
    }

    @Override
    protected List<Row> loadRows() {
        List<Row> rows = new ArrayList<>();
        File[] files = getFolder().listFiles();
        // listFiles gives null for a missing or unreadable folder, and the list is then empty.
        if (files != null) {
            for (File file : files) {
                rows.add(new Row(file.getName(), file.getAbsolutePath(), com.oz.util.FileUtils.getFileSize(file)));
            }
        }
        return rows;
    }
}

package com.oz.andromeda.ui;

import com.oz.andromeda.file.FileScanner;
import com.oz.andromeda.file.UniversalFile;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * File search: the files of the last storage scan whose names contain the "keyword" extra.
 */
public class FileSearchActivity extends ListScreenActivity {

    @Override
    protected String getScreenTitle() {
        return "搜索";
    }

    @Override
    protected List<Row> loadRows() {
        // The "keyword" extra is required, because contains(null) throws.
        String keyword = getIntent().getStringExtra("keyword");
        // a big file also stands in its own category: each path is listed once
        Set<String> paths = new HashSet<>();
        List<Row> rows = new ArrayList<>();
        // This relies on the categories running from IMAGE to BIG with no gaps. A category outside
        // that range is not searched.
        for (int category = FileScanner.IMAGE; category <= FileScanner.BIG; category++) {
            for (UniversalFile file : FileScanner.getInstance().getFiles(category, null)) {
                if (file.getName().contains(keyword) && new java.io.File(file.getPath()).exists() && paths.add(file.getPath())) {
                    rows.add(new Row(file.getName(), file.getPath(), file.getSize()));
                }
            }
        }
        return rows;
    }
}

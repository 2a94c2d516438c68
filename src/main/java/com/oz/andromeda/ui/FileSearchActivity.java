package com.oz.andromeda.ui;

import java.util.ArrayList;
import java.util.List;

/**
 * File search: its caller hands it no keyword, so it opens with an empty result.
 */
public class FileSearchActivity extends ListScreenActivity {

    @Override
    protected String getScreenTitle() {
        return "搜索";
    }

    @Override
    protected List<Row> loadRows() {
        return new ArrayList<>();
    }
}

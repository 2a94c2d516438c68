package com.oz.andromeda.ui;

import com.oz.basefunction.monitor.StorageInfo;
import com.oz.basefunction.monitor.StorageMonitor;
import com.oz.util.StorageUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Used and total space of the storage.
 */
public class StorageChartActivity extends ListScreenActivity {

    @Override
    protected String getScreenTitle() {
        return "存储空间";
    }

    @Override
    protected boolean canDelete() {
        // These rows stand for no files, so the checkboxes and delete button are hidden.
        return false;
    }

    @Override
    protected List<Row> loadRows() {
        StorageInfo info = StorageMonitor.getInstance().getStorageInfo();
        List<Row> rows = new ArrayList<>();
        // Used space is total minus free. For example, 64 GB total and 20 GB free shows 44 GB.
        rows.add(new Row("已使用 " + StorageUtils.formatSize(info.getSdcardTotal() - info.getSdcardFree())
                + " / " + StorageUtils.formatSize(info.getSdcardTotal()), new ArrayList<String>()));
        return rows;
    }
}

package com.oz.andromeda.ui;

import com.oz.andromeda.file.service.JunkFileService;
import com.oz.util.StorageUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The junk the last scan found, by kind; cleaning deletes the files of the checked kinds and scans
 * again.
 */
public class DiskCleanerActivity extends ListScreenActivity {

    @Override
    protected String getScreenTitle() {
        return "垃圾清理";
    }

    @Override
    protected List<Row> loadRows() {
        JunkFileService service = JunkFileService.getInstance();
        List<Row> rows = new ArrayList<>();
        // Each row copies the service's path list, so a rescan doesn't change the rows already
        // shown.
        rows.add(new Row("缩略图 " + StorageUtils.formatSize(service.getThumbnailSize()), new ArrayList<>(service.getThumbnailPaths())));
        rows.add(new Row("应用缓存 " + StorageUtils.formatSize(service.getExternalCacheSize()), new ArrayList<>(service.getExternalCachePaths())));
        rows.add(new Row("安装包 " + StorageUtils.formatSize(service.getApkSize()), new ArrayList<>(service.getApkPaths())));
        rows.add(new Row("卸载残留 " + StorageUtils.formatSize(service.getUninstalledAppSize()), new ArrayList<>(service.getUninstalledAppPaths())));
        return rows;
    }

    @Override
    protected void deleteRows(List<Row> checked) {
        super.deleteRows(checked);
        // super only rescans the storage file scan. These rows read their sizes from the junk
        // service, so that service rescans too.
        JunkFileService.getInstance().startScan(true);
    }
}

package com.oz.andromeda.clean.ui;

import com.oz.andromeda.ui.ListScreenActivity;
import com.oz.basefunction.monitor.WechatJunkScanner;
import com.oz.util.StorageUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * WeChat clean: the WeChat folders the scan found, by kind; the checked kinds are deleted.
 */
public class WechatCleanerActivity extends ListScreenActivity {

    @Override
    protected String getScreenTitle() {
        return "微信清理";
    }

    @Override
    protected List<Row> loadRows() {
        WechatJunkScanner scanner = WechatJunkScanner.getInstance();
        // The rows read the sizes and lists right after startScan(null) returns.
        scanner.startScan(null);
        List<Row> rows = new ArrayList<>();
        // Each row copies the scanner's file list, so a later scan does not change the rows
        // already built.
        rows.add(new Row("垃圾文件 " + StorageUtils.formatSize(scanner.getJunkSize()), new ArrayList<>(scanner.getJunkFiles())));
        rows.add(new Row("表情 " + StorageUtils.formatSize(scanner.getEmojiSize()), new ArrayList<>(scanner.getEmojiFiles())));
        rows.add(new Row("图片缓存 " + StorageUtils.formatSize(scanner.getCacheSize()), new ArrayList<>(scanner.getCacheFiles())));
        rows.add(new Row("朋友圈 " + StorageUtils.formatSize(scanner.getSnsSize()), new ArrayList<>(scanner.getSnsFiles())));
        return rows;
    }
}

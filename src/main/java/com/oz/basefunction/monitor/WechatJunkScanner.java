/*
 * Measures how much space one app's folders on shared storage take, in four groups, and keeps a
 * byte total and a matching path list for each group on a single shared instance. startScan checks
 * that the top-level folder exists and has entries, then runs scanJunk, scanEmoji, scanCache and
 * scanSns in that order. Each scan zeroes its own total and list, walks its path group, expands
 * the placeholder into each child directory name, and records the size and path of each directory
 * that exists. The getters read the results afterwards, and getTotalSize adds the four totals.
 */
package com.oz.basefunction.monitor;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import com.oz.util.FileUtils;

public class WechatJunkScanner {
    /**
     * Captured at class load; startScan recomputes the root into a local of the same name, while
     * these path lists keep the earlier value.
     */
    private static final String externalDir = Environment.getExternalStorageDirectory().getAbsolutePath();
    /**
     * Every getter and scan reads and writes this object's fields rather than this; the private
     * constructor makes both the same object.
     */
    private static WechatJunkScanner instance = new WechatJunkScanner();

    // "ssssss" is replaced by the name of each sub directory of MicroMsg while scanning
    private List<String> cacheDirs = new ArrayList<String>() {{
        add(externalDir + "/Tencent/MicroMsg/.tmp");
        add(externalDir + "/Tencent/MicroMsg/crash");
        add(externalDir + "/Tencent/MicroMsg/Cache");
        add(externalDir + "/Tencent/MicroMsg/CDNTemp");
        add(externalDir + "/Tencent/MicroMsg/CheckResUpdate");
        add(externalDir + "/Tencent/MicroMsg/diskcache");
        add(externalDir + "/Tencent/MicroMsg/FailMsgFileCache");
        add(externalDir + "/Tencent/MicroMsg/handler");
        add(externalDir + "/Tencent/MicroMsg/locallog");
        add(externalDir + "/Tencent/MicroMsg/spltrace");
        add(externalDir + "/Tencent/MicroMsg/sns_ad_landingpages");
        add(externalDir + "/Tencent/MicroMsg/vusericon");
        add(externalDir + "/Tencent/MicroMsg/wallet");
        add(externalDir + "/Tencent/MicroMsg/WebviewCache");
        add(externalDir + "/Tencent/MicroMsg/xlog");
        add(externalDir + "/Tencent/MicroMsg/ssssss/bizmsg");
        add(externalDir + "/Tencent/MicroMsg/ssssss/openapi");
        add(externalDir + "/Tencent/MicroMsg/ssssss/favorite");
        add(externalDir + "/Tencent/MicroMsg/ssssss/avatar");
    }};

    private List<String> emojiDirs = new ArrayList<String>() {{
        add(externalDir + "/Tencent/MicroMsg/ssssss/emoji");
    }};
    private List<String> imageDirs = new ArrayList<String>() {{
        add(externalDir + "/Tencent/MicroMsg/ssssss/brandicon");
        add(externalDir + "/Tencent/MicroMsg/ssssss/image");
        add(externalDir + "/Tencent/MicroMsg/wxacache");
    }};
    private List<String> snsDirs = new ArrayList<String>() {{
        add(externalDir + "/Tencent/MicroMsg/ssssss/sns");
    }};
    /**
     * Filled by scanJunk, which walks cacheDirs.
     */
    private long junkSize = 0;
    private List<String> junkFiles = new ArrayList<String>();
    private long emojiSize = 0;
    private List<String> emojiFiles = new ArrayList<String>();
    /**
     * Filled by scanCache, which walks imageDirs.
     */
    private long cacheSize = 0;
    private List<String> cacheFiles = new ArrayList<String>();
    private long snsSize = 0;
    private List<String> snsFiles = new ArrayList<String>();

    private WechatJunkScanner() {
    }

    public static WechatJunkScanner getInstance() {
        return instance;
    }

    public long getJunkSize() {
        return instance.junkSize;
    }

    /**
     * Returns the live list, so the next scan clears and refills the same object the caller holds.
     */
    public List<String> getJunkFiles() {
        return instance.junkFiles;
    }

    public long getEmojiSize() {
        return instance.emojiSize;
    }

    public List<String> getEmojiFiles() {
        return instance.emojiFiles;
    }

    public long getCacheSize() {
        return instance.cacheSize;
    }

    public List<String> getCacheFiles() {
        return instance.cacheFiles;
    }

    public long getSnsSize() {
        return instance.snsSize;
    }

    public List<String> getSnsFiles() {
        return instance.snsFiles;
    }

    /**
     * Sum of the four group totals from the last scan, for example 120 + 30 + 500 + 50 bytes gives
     * 700; it is 0 before any scan runs.
     */
    public long getTotalSize() {
        return instance.junkSize + instance.emojiSize + instance.cacheSize + instance.snsSize;
    }

    public interface ScanCallback {

    }

    /**
     * Runs the four scans one after another on the caller's thread. If either early return fires,
     * results from an earlier scan stay in place, because each group is reset only inside its own
     * scan method.
     */
    public void startScan(ScanCallback callback) {
        String externalDir = Environment.getExternalStorageDirectory().getAbsolutePath();
        File wechatMainDir = new File(externalDir + "/Tencent/MicroMsg");
        if (!wechatMainDir.exists()) {
            Log.e("WechatScanService", "startScan: no wechat dir");
            return;
        }
        // listFiles returns null when the path cannot be listed as a directory, so a null and an
        // empty array both end the scan.
        File[] wechatSonDirs = wechatMainDir.listFiles();
        if (wechatSonDirs == null || wechatSonDirs.length <= 0) {
            Log.e("WechatScanService", "startScan: no wechat sub dir");
            return;
        }
        // All four scans share this one child array, so the folder is listed only once per
        // startScan.
        scanJunk(wechatMainDir, wechatSonDirs);
        scanEmoji(wechatMainDir, wechatSonDirs);
        scanCache(wechatMainDir, wechatSonDirs);
        scanSns(wechatMainDir, wechatSonDirs);
    }

    /**
     * Rebuilds junkSize and junkFiles from cacheDirs. A fixed path is checked as it stands, while
     * a path with the placeholder is tried once per child directory. For example, with children
     * "a1" and "b2", ".../ssssss/avatar" becomes ".../a1/avatar" and ".../b2/avatar", and each one
     * that exists adds its size and absolute path.
     */
    private void scanJunk(File wechatMainDir, File[] wechatSonDirs) {
        // Reset before walking, so repeated scans replace the totals instead of adding to them.
        instance.junkSize = 0;
        instance.junkFiles.clear();
        for (String junkDir : instance.cacheDirs) {
            if (junkDir.contains("ssssss")) {
                for (File wechatSonDir : wechatSonDirs) {
                    // Only directory children are substituted; plain files in the folder produce
                    // no candidate path.
                    if (!wechatSonDir.isDirectory()) {
                        continue;
                    }
                    String tempDir = junkDir.replace("ssssss", wechatSonDir.getName());
                    File file = new File(tempDir);
                    // A path that does not exist on this device is skipped without logging and
                    // adds nothing to the total or the list.
                    if (file.exists()) {
                        instance.junkSize += FileUtils.getFileSize(file);
                        instance.junkFiles.add(file.getAbsolutePath());
                    }
                }
            } else {
                File file = new File(junkDir);
                if (file.exists()) {
                    instance.junkSize += FileUtils.getFileSize(file);
                    instance.junkFiles.add(file.getAbsolutePath());
                }
            }
        }
        Log.d("WechatScanService", "checkJunkFile: size: " + instance.junkSize + ", files: " + instance.junkFiles);
    }

    /**
     * Same walk as scanJunk over emojiDirs; its single entry has the placeholder, so each child
     * directory yields at most one path.
     */
    private void scanEmoji(File wechatMainDir, File[] wechatSonDirs) {
        instance.emojiSize = 0;
        instance.emojiFiles.clear();
        for (String emojiDir : instance.emojiDirs) {
            if (emojiDir.contains("ssssss")) {
                for (File wechatSonDir : wechatSonDirs) {
                    if (!wechatSonDir.isDirectory()) {
                        continue;
                    }
                    String tempDir = emojiDir.replace("ssssss", wechatSonDir.getName());
                    File file = new File(tempDir);
                    if (file.exists()) {
                        instance.emojiSize += FileUtils.getFileSize(file);
                        instance.emojiFiles.add(file.getAbsolutePath());
                    }
                }
            } else {
                File file = new File(emojiDir);
                if (file.exists()) {
                    instance.emojiSize += FileUtils.getFileSize(file);
                    instance.emojiFiles.add(file.getAbsolutePath());
                }
            }
        }
        Log.d("WechatScanService", "checkEmojiFile: size: " + instance.emojiSize + ", files: " + instance.emojiFiles);
    }

    /**
     * Same walk over imageDirs, filling cacheSize and cacheFiles; the entry without the
     * placeholder is checked once, and the other two are checked once per child directory.
     */
    private void scanCache(File wechatMainDir, File[] wechatSonDirs) {
        instance.cacheSize = 0;
        instance.cacheFiles.clear();
        for (String cacheDir : instance.imageDirs) {
            if (cacheDir.contains("ssssss")) {
                for (File wechatSonDir : wechatSonDirs) {
                    if (!wechatSonDir.isDirectory()) {
                        continue;
                    }
                    String tempDir = cacheDir.replace("ssssss", wechatSonDir.getName());
                    File file = new File(tempDir);
                    if (file.exists()) {
                        instance.cacheSize += FileUtils.getFileSize(file);
                        instance.cacheFiles.add(file.getAbsolutePath());
                    }
                }
            } else {
                File file = new File(cacheDir);
                if (file.exists()) {
                    instance.cacheSize += FileUtils.getFileSize(file);
                    instance.cacheFiles.add(file.getAbsolutePath());
                }
            }
        }
        Log.d("WechatScanService", "checkCacheFile: size: " + instance.cacheSize + ", files: " + instance.cacheFiles);
    }

    /**
     * Same walk over snsDirs, filling snsSize and snsFiles from one per-child path.
     */
    private void scanSns(File wechatMainDir, File[] wechatSonDirs) {
        instance.snsSize = 0;
        instance.snsFiles.clear();
        for (String snsDir : instance.snsDirs) {
            if (snsDir.contains("ssssss")) {
                for (File wechatSonDir : wechatSonDirs) {
                    if (!wechatSonDir.isDirectory()) {
                        continue;
                    }
                    String tempDir = snsDir.replace("ssssss", wechatSonDir.getName());
                    File file = new File(tempDir);
                    if (file.exists()) {
                        instance.snsSize += FileUtils.getFileSize(file);
                        instance.snsFiles.add(file.getAbsolutePath());
                    }
                }
            } else {
                File file = new File(snsDir);
                if (file.exists()) {
                    instance.snsSize += FileUtils.getFileSize(file);
                    instance.snsFiles.add(file.getAbsolutePath());
                }
            }
        }
        Log.d("WechatScanService", "checkSnsFile: size: " + instance.snsSize + ", files: " + instance.snsFiles);
    }

}

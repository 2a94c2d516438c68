/*
 * Singleton holding four groups of absolute directory paths on shared storage (cache, emoji,
 * splash and sns), each paired with a byte total and a file list that start at zero and empty. All
 * paths are fixed when the class loads, and the private constructor means the static instance is
 * the only copy.
 */
package com.oz.basefunction.monitor;

import android.os.Environment;

import java.util.ArrayList;
import java.util.List;

public class QQCachePaths {
    /**
     * Captured once at class load; every path in the lists below is built from this value.
     */
    private static final String externalDir = Environment.getExternalStorageDirectory().getAbsolutePath();
    private static QQCachePaths instance = new QQCachePaths();

    private List<String> cacheDirs = new ArrayList<String>() {{
        add(externalDir + "/tencent/MobileQQ/log");
        add(externalDir + "/tencent/MobileQQ/head");
        add(externalDir + "/tencent/MobileQQ/Cache");
        add(externalDir + "/tencent/MobileQQ/shortvideo");
        add(externalDir + "/tencent/MobileQQ/ptv_template");
        add(externalDir + "/tencent/MobileQQ/qbosssplahAD");
    }};
    /**
     * These paths sit under a different top-level folder from those in the cache and splash
     * groups.
     */
    private List<String> emojiDirs = new ArrayList<String>() {{
        add(externalDir + "/tencent/MicroMsg/MobileQQ/babyQIconRes");
        add(externalDir + "/tencent/MicroMsg/MobileQQ/emoji");
        add(externalDir + "/tencent/MicroMsg/MobileQQ/.emojiSticker_v2.1");
    }};
    private List<String> splashDirs = new ArrayList<String>() {{
        add(externalDir + "/tencent/MobileQQ/splahAD");
        add(externalDir + "/tencent/MobileQQ/diskcache");
        add(externalDir + "/tencent/MobileQQ/capture_template");
        add(externalDir + "/tencent/MobileQQ/.readInjoy");
        add(externalDir + "/tencent/MobileQQ/.profilecard");
        add(externalDir + "/tencent/MobileQQ/system_background");
        add(externalDir + "/tencent/MobileQQ/QWallet");
        add(externalDir + "/tencent/MobileQQ/gray_uin_check_dir");
        add(externalDir + "/tencent/MobileQQ/diskcache");
    }};
    private List<String> snsDirs = new ArrayList<String>() {{
        add(externalDir + "/tencent/MicroMsg/ssssss/sns");
    }};
    /**
     * Each size field and the file list after it form a pair for one path group; both start at
     * zero and empty.
     */
    private long cacheSize = 0;
    private List<String> cacheFiles = new ArrayList<String>();
    private long emojiSize = 0;
    private List<String> emojiFiles = new ArrayList<String>();
    private long splashSize = 0;
    private List<String> splashFiles = new ArrayList<String>();
    private long snsSize = 0;
    private List<String> snsFiles = new ArrayList<String>();

    private QQCachePaths() {
    }
}

/*
 * Keeps a fixed list of cache directories inside one app's external data folder on shared storage,
 * plus empty path lists and zeroed size and file-list pairs for other groups. A private
 * constructor and an eagerly created static instance mean one copy exists, and no accessors are
 * declared here.
 */
package com.oz.basefunction.monitor;

import android.os.Environment;

import java.util.ArrayList;
import java.util.List;

public class DouyinCachePaths {
    /**
     * Read once when the class loads, so every path below is built from the storage root as it was
     * at that moment.
     */
    private static final String externalDir = Environment.getExternalStorageDirectory().getAbsolutePath();
    private static DouyinCachePaths instance = new DouyinCachePaths();

    private List<String> cacheDirs = new ArrayList<String>() {{
        add(externalDir + "/Android/data/com.ss.android.ugc.aweme/cache");
        add(externalDir + "/Android/data/com.ss.android.ugc.aweme/liveSplashCache");
        add(externalDir + "/Android/data/com.ss.android.ugc.aweme/splashCache");
        add(externalDir + "/Android/data/com.ss.android.ugc.aweme/awemeSplashCache");
    }};
    private List<String> pendingDirs = new ArrayList<String>() {{
    }};
    private List<String> skipDirs = new ArrayList<String>() {{
    }};
    private List<String> extraDirs = new ArrayList<String>() {{
    }};
    /**
     * Each size field and the file list after it form a pair for one group; both start at zero and
     * empty.
     */
    private long cacheSize = 0;
    private List<String> cacheFiles = new ArrayList<String>();
    private long splashSize = 0;
    private List<String> splashFiles = new ArrayList<String>();
    private long awemeSize = 0;
    private List<String> awemeFiles = new ArrayList<String>();
    private long otherSize = 0;
    private List<String> otherFiles = new ArrayList<String>();

    private DouyinCachePaths() {
    }
}

package com.oz.auto;

import android.util.Log;

import com.oz.andromeda.clean.task.MemoryTask;
import com.oz.andromeda.file.service.JunkFileService;
import com.oz.sdk.SdkCore;

/**
 * Optimises the phone by itself (e.g. when the home has been idle): ends background processes and
 * scans for junk.
 */
public class AutoOptimizeService {
    private static final AutoOptimizeService instance = new AutoOptimizeService();

    public static AutoOptimizeService getInstance() {
        return instance;
    }

    public void start(int from) {
        Log.d("AutoOptimizeService", "start: from " + from);
        final MemoryTask task = new MemoryTask(SdkCore.getAppContext(), "auto_optimize");
        task.setMode(2);
        // Each call runs both steps in order on a new thread, and calls are not merged.
        new Thread(new Runnable() {
            @Override
            public void run() {
                task.execute();
                JunkFileService.getInstance().startScan(true);
            }
        }).start();
    }
}

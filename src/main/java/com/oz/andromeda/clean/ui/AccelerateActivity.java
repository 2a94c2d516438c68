package com.oz.andromeda.clean.ui;

import android.os.Handler;
import android.os.Looper;

import com.oz.andromeda.clean.task.MemoryTask;
import com.oz.andromeda.clean.task.Task;
import com.oz.andromeda.item.event.MemoryAccelerateEvent;
import com.oz.andromeda.ui.ListScreenActivity;
import com.oz.basefunction.monitor.MemoryInfo;
import com.oz.util.StorageUtils;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Memory boost: ends the background processes (MemoryTask, mode 2) and lists what it ended and the
 * memory left afterwards.
 */
public class AccelerateActivity extends ListScreenActivity {
    private final List<Row> results = new ArrayList<>();

    @Override
    protected String getScreenTitle() {
        return "手机加速";
    }

    @Override
    protected boolean canDelete() {
        return false;
    }

    @Override
    protected List<Row> loadRows() {
        return new ArrayList<>(results);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Results from an earlier run are kept, so returning to the screen does not run the boost
        // again.
        if (!results.isEmpty()) {
            return;
        }
        final MemoryTask task = new MemoryTask(this, "accelerate");
        task.setMode(2);
        final List<Row> killed = new ArrayList<>();
        task.setListener(new MemoryTask.ProgressListener() {
            @Override
            public void onProgress(int total, int current, String kill, int release) {
                // release is taken as KB, hence the multiply by 1024L. The long literal avoids int
                // overflow.
                killed.add(new Row("已结束 " + kill + "  " + StorageUtils.formatSize(release * 1024L), new ArrayList<String>()));
            }
        });
        // This overload takes a different listener type from the progress one above, so both stay
        // registered.
        task.setListener(new Task.ResultListener() {
            @Override
            public void onFinished(Task.TaskResult result) {
                MemoryInfo info = ((MemoryTask.MemoryResult) result).memoryInfo;
                results.addAll(killed);
                results.add(new Row("可用内存 " + StorageUtils.formatSize(info.getAvailMem()), new ArrayList<String>()));
                showRows();
                // Sticky, so a subscriber that registers later still learns that a boost ran.
                EventBus.getDefault().postSticky(new MemoryAccelerateEvent());
            }
        });
        // execute() runs off the main thread. The listeners, and showRows with them, run on
        // whatever thread MemoryTask calls them from.
        new Thread(new Runnable() {
            @Override
            public void run() {
                task.execute();
            }
        }).start();
    }
}

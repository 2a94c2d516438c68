package com.renrimex.family.ad;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.renrimex.family.download.DownloadService;
import com.renrimex.family.sd.dl.domain.DownloadInfo;

/**
 * 下载管理页: 每个下载一行, 显示名称与进度
 */
public class DownloadDelegate implements WebLifecycle, Runnable {

    final Activity activity;
    final ScrollView root;
    final LinearLayout list;

    public DownloadDelegate(Activity activity) {
        this.activity = activity;
        root = new ScrollView(activity);
        list = new LinearLayout(activity);
        list.setOrientation(LinearLayout.VERTICAL);
        root.addView(list);
        // Registered against the activity and cleared in onDestroy.
        ActivityRefs.put(activity, this);
    }

    @Override
    public void run() {
        // Rebuilds every row on each call. It runs on intent load and on every resume.
        list.removeAllViews();
        for (DownloadInfo info : DownloadService.getInstance().list()) {
            TextView row = new TextView(activity);
            // An unknown or zero size shows 0. For example, 512 of 2048 gives 25.
            int percent = info.getSize() <= 0 ? 0 : (int) (info.getProgress() * 100 / info.getSize());
            // Status 5 shows done and 6 shows failed, both ahead of the pause state. Anything else
            // shows the percent.
            String state = info.getStatus() == 5 ? "已完成" : info.getStatus() == 6 ? "下载失败" : info.isPause() ? "已暂停" : percent + "%";
            row.setText(info.getTitle() + "  " + state);
            // Padding is in raw pixels, not dp.
            row.setPadding(32, 24, 32, 24);
            list.addView(row);
        }
    }

    @Override
    public void loadFromIntent(Intent intent) {
        run();
    }

    @Override
    public boolean handleBack() {
        // Back is never consumed here.
        return false;
    }

    @Override
    public View getView() {
        return root;
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
        run();
    }

    @Override
    public void onDestroy() {
        ActivityRefs.clear(activity);
    }
}

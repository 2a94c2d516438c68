/*
 * Drives the archive-file card and reuses BaseFileListManager for its data and list display.
 * Archive data arrives through a sticky EventZipChanged subscription registered in the constructor
 * and is passed on with refreshWith. onViewClicked creates and labels the inherited
 * FileListViewHolder, and taps open the file picker behind a storage-permission check.
 */
package com.oz.andromeda.item.manager;

import android.app.Activity;
import android.util.Log;
import android.view.View;

import com.oz.andromeda.ActivityLauncher;
import com.oz.andromeda.R;
import com.oz.andromeda.item.event.EventZipChanged;
import com.oz.sdk.SdkCore;
import com.oz.util.StorageUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 管理压缩包
 */
public class ZipManager extends BaseFileListManager implements View.OnClickListener {

    public ZipManager(Activity context) {
        super(context);
        // Sticky registration makes the most recent EventZipChanged already posted arrive right
        // away, on the main thread as the subscriber annotation asks.
        EventBus.getDefault().register(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEventZipChanged(EventZipChanged event) {
        Log.d("ZipManager", "onEventZipChanged() called with: event = [" + event + "]");
        refreshWith(true, event.data);
    }

    @Override
    public void initView() {
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onViewClicked(View view) {
        if (view == null) {
            Log.e("ZipManager", "onBindView: view is null");
            return;
        }
        // A new holder, its label and its click listeners are set up only when the bound view
        // changes; the same view reuses them.
        if (viewHolder == null || viewHolder.view != view) {
            viewHolder = new FileListViewHolder(view);
            viewHolder.nameText.setText("压缩包");
            viewHolder.view.setOnClickListener(this);
            viewHolder.cleanButton.setOnClickListener(this);
        }
        refresh(false);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        // This is the same permission gate the other cards use: when permission is missing and the
        // feature isn't disabled, the picker launch is wrapped in a posted StoragePermissionEvent.
        // The argument 1 is passed unchanged on both paths.
        if (!SdkCore.isFeatureDisabled() && !StorageUtils.hasStoragePermission(context)) {
            EventBus.getDefault().post(new StoragePermissionEvent() {
                @Override
                public void run() {
                    ActivityLauncher.openFilePickerFive((Activity) ZipManager.this.context, 1);
                }
            });
            return;
        }
        ActivityLauncher.openFilePickerFive((Activity) context, 1);
    }

    @Override
    protected int getDrawableRes2(String path) {
        return R.drawable.attach_file_icon_mailread_zip;
    }

    @Override
    protected String getTitle() {
        return "home_c_z_c";
    }
}

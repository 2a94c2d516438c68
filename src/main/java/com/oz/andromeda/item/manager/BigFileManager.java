/*
 * Large-file version of the file list card: a sticky EventBigFileChanged delivers file groups, and
 * each file is logged and flattened into FileListInfo. BaseFileListManager then shows the first
 * three files with one generic icon and a "+n" badge for the rest. Tapping the card opens a file
 * picker, going through a StoragePermissionEvent when storage permission is missing.
 */
package com.oz.andromeda.item.manager;

import android.app.Activity;
import android.util.Log;
import android.view.View;

import com.oz.andromeda.ActivityLauncher;
import com.oz.andromeda.R;
import com.oz.andromeda.file.FileGroup;
import com.oz.andromeda.file.UniversalFile;
import com.oz.andromeda.item.FileItem;
import com.oz.andromeda.item.event.EventBigFileChanged;
import com.oz.sdk.SdkCore;
import com.oz.util.StorageUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BigFileManager extends BaseFileListManager implements View.OnClickListener {


    public BigFileManager(Activity context) {
        super(context);
        // Registered at construction so the sticky event reaches the card right away.
        EventBus.getDefault().register(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEventBigFileChanged(EventBigFileChanged event) {
        Log.d("BigFileManager", "onEventBigFileChanged() called with: event = [" + event + "]");
        refreshWith(true, event.value);
    }

    @Override
    public void initView() {
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onDataUpdated(Object value) {
        List<FileGroup> fileGroupList = (List<FileGroup>) value;
        List<FileItem> fileInfoList = new ArrayList<>();
        long totalSize = 0;
        for (FileGroup group : fileGroupList) {
            if (group.getFiles() == null) {
                continue;
            }
            for (UniversalFile file : group.getFiles()) {
                FileItem fileInfo = new FileItem();
                fileInfo.path = file.getPath();
                fileInfo.size = file.getSize();
                fileInfo.mimeType = file.getMimeType();
                fileInfo.name = file.getName();
                Log.d("BigFileManager", "getItemInfo: path: " + fileInfo.path);
                // Logs each file's path and formatted size, once per file on every update.
                Log.d("BigFileManager", "getItemInfo: fileInfo.size: " + StorageUtils.formatSize(fileInfo.size));
                fileInfoList.add(fileInfo);
                totalSize += file.getSize();
            }
        }
        Log.d("BigFileManager", "getItemInfo: fileInfoList: " + fileInfoList.size());
        FileListInfo data = new FileListInfo();
        data.items = fileInfoList;
        data.count = fileInfoList.size();
        data.totalSize = totalSize;
        updateItem(data);
    }

    @Override
    public void onViewClicked(View view) {
        if (view == null) {
            Log.e("BigFileManager", "onBindView: view is null");
            return;
        }
        // The holder and listeners are rebuilt only for a different view, and the label is this
        // card's own.
        if (viewHolder == null || viewHolder.view != view) {
            viewHolder = new FileListViewHolder(view);
            viewHolder.nameText.setText("大文件");
            viewHolder.view.setOnClickListener(this);
            viewHolder.cleanButton.setOnClickListener(this);
        }
        refresh(false);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // With the feature enabled and no permission, the picker launch waits in the posted
        // event's run(); otherwise the picker opens at once.
        if (!SdkCore.isFeatureDisabled() && !StorageUtils.hasStoragePermission(context)) {
            EventBus.getDefault().post(new StoragePermissionEvent() {
                @Override
                public void run() {
                    ActivityLauncher.openFilePickerSeven((Activity) BigFileManager.this.context,
                            1);
                }
            });
        } else {
            ActivityLauncher.openFilePickerSeven((Activity) context,
                    1);
        }
    }

    @Override
    protected int getDrawableRes2(String mimeType) {
        return R.drawable.attach_file_icon_mailread_default;
    }

    @Override
    protected String getTitle() {
        return "home_c_b_f_c";
    }
}

/*
 * Audio version of the file list card: it receives audio file groups through a sticky
 * EventAudioChanged and flattens every file into the shared FileListInfo. BaseFileListManager then
 * fills the three slots, each with the same audio icon. Tapping the card opens the audio picker,
 * going through a StoragePermissionEvent first when storage permission is missing.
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
import com.oz.andromeda.item.event.EventAudioChanged;
import com.oz.sdk.SdkCore;
import com.oz.util.StorageUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AudioManager2 extends BaseFileListManager implements View.OnClickListener {

    public AudioManager2(Activity context) {
        super(context);
        // Sticky registration delivers the latest audio event as soon as the card is created.
        EventBus.getDefault().register(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEventAudioChanged(EventAudioChanged event) {
        Log.d("AudioManager", "onEventAudioChanged() called with: event = [" + event + "]");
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
                fileInfo.name = file.getName();
                fileInfoList.add(fileInfo);
                totalSize += file.getSize();
            }
        }
        Log.d("AudioManager", "getItemInfo: fileInfoList: " + fileInfoList.size());
        FileListInfo data = new FileListInfo();
        data.items = fileInfoList;
        data.count = fileInfoList.size();
        data.totalSize = totalSize;
        updateItem(data);
    }

    @Override
    public void onViewClicked(View view) {
        if (view == null) {
            Log.e("AudioManager", "onBindView: view is null");
            return;
        }
        // The holder is rebuilt only for a new view, and it gets this card's own label instead of
        // the base one.
        if (viewHolder == null || viewHolder.view != view) {
            viewHolder = new FileListViewHolder(view);
            viewHolder.nameText.setText("音频文件");
            viewHolder.view.setOnClickListener(this);
            viewHolder.cleanButton.setOnClickListener(this);
        }
        refresh(false);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Without permission and with the feature enabled, the picker launch is placed in the
        // posted event's run() and is not opened here; otherwise it opens straight away.
        if (!SdkCore.isFeatureDisabled() && !StorageUtils.hasStoragePermission(context)) {
            EventBus.getDefault().post(new StoragePermissionEvent() {
                @Override
                public void run() {
                    ActivityLauncher.openAudioPicker((Activity) AudioManager2.this.context,
                            1);
                }
            });
        } else {
            ActivityLauncher.openAudioPicker((Activity) context,
                    1);
        }
    }

    @Override
    protected int getDrawableRes2(String mimeType) {
        return R.drawable.attach_file_icon_mailread_audio;
    }

    @Override
    protected String getTitle() {
        return "home_c_a_c";
    }
}

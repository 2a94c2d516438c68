/*
 * Drives the video card on the home screen: it turns lists of file groups into up to three video
 * previews, a hidden-count badge and a total size, and opens the video picker when tapped. Data
 * arrives through a sticky EventVideoChanged subscription registered in the constructor and is
 * passed on with refreshWith. onDataUpdated builds a VideoState and hands it to updateItem, and
 * onRefresh renders that state into the VideoHolder created in onViewClicked. onRefresh does
 * nothing while no holder is bound, and taps are gated on storage permission before the picker
 * launches.
 */
package com.oz.andromeda.item.manager;

import android.app.Activity;
import android.util.Log;
import android.view.View;

import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.oz.andromeda.ActivityLauncher;
import com.oz.andromeda.R;
import com.oz.andromeda.file.FileGroup;
import com.oz.andromeda.file.UniversalFile;
import com.oz.andromeda.item.CardData;
import com.oz.andromeda.item.CardHolder;
import com.oz.andromeda.item.CardItem;
import com.oz.andromeda.item.FileItem;
import com.oz.andromeda.item.event.EventVideoChanged;
import com.oz.sdk.SdkCore;
import com.oz.sdk.image.ImageLoader;
import com.oz.sdk.f.TimeUtils;
import com.oz.util.StorageUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 管理视频
 */
public class VideoManager extends CardItem<VideoManager.VideoState> implements View.OnClickListener {
    /**
     * Three preview slots; the last one, index 2, also carries the remaining-count badge that
     * onRefresh fills.
     */
    private static class VideoHolder extends CardHolder {
        VideoHolder(View view) {
            super(view);
            items = new CardHolder.FileHolder[3];
            items[0] = new CardHolder.FileHolder(view.findViewById(R.id.item_1));
            items[1] = new CardHolder.FileHolder(view.findViewById(R.id.item_2));
            items[2] = new CardHolder.FileHolder(view.findViewById(R.id.item_4));
        }
    }

    private VideoHolder holder;

    public VideoManager(Activity context) {
        super(context);
        // Because the subscription is sticky, registering here delivers the latest
        // EventVideoChanged already posted, so a card created after a scan still receives that
        // result.
        EventBus.getDefault().register(this);
    }

    @Override
    public void initView() {
        EventBus.getDefault().unregister(this);
    }

    /**
     * MAIN mode runs this handler, and so refreshWith, on the Android main thread whatever thread
     * posted the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEventVideoChanged(EventVideoChanged event) {
        Log.d("VideoManager", "onEventVideoChanged() called with: event = [" + event + "]");
        refreshWith(true, event.data);
    }

    @Override
    protected void onDataUpdated(Object data) {
        // The payload must be a List of FileGroup, or this cast fails with ClassCastException.
        // Groups whose file list is null are skipped.
        List<FileGroup> fileGroups = (List<FileGroup>) data;
        List<FileItem> fileInfoList = new ArrayList<>();
        long totalSize = 0;
        for (FileGroup fileGroup : fileGroups) {
            if (fileGroup.getFiles() == null) {
                continue;
            }
            for (UniversalFile file : fileGroup.getFiles()) {
                FileItem itemInfo = new FileItem();
                itemInfo.path = file.getPath();
                itemInfo.size = file.getSize();
                itemInfo.name = file.getName();
                // The reported duration is divided by 1000 before it is stored, and this scaled
                // value is what onRefresh passes to TimeUtils.formatDuration.
                itemInfo.duration = file.getDuration() / 1000;

                if (itemInfo.size <= 0) {
                    Log.e("VideoManager", "this video size < 0 " + itemInfo.path);
                    // fall back to the length on disk
                    File file1 = new File(itemInfo.path);
                    // File.length() returns 0 when the path does not exist, so a missing file adds
                    // zero to the total instead of throwing.
                    itemInfo.size = file1.length();
                }
                fileInfoList.add(itemInfo);
                // Sizes are summed over every file of every group, not only the three that get
                // shown.
                totalSize += itemInfo.size;
            }
        }
        Log.d("VideoManager", "getItemInfo: fileInfoList: " + fileInfoList.size());
        VideoState itemInfo = new VideoState();
        itemInfo.items = fileInfoList;
        itemInfo.count = fileInfoList.size();
        itemInfo.totalSize = totalSize;
        updateItem(itemInfo);
    }

    @Override
    protected void onRefresh() {
        if (holder == null) {
            return;
        }

        VideoState itemInfo = getCurrentItem();
        final int radius = context.getResources().getDimensionPixelOffset(R.dimen.image_corner_radius);
        for (int i = 0; i < holder.items.length; ++i) {
            CardHolder.FileHolder fileHolder = holder.items[i];
            // Slots beyond the number of listed videos are hidden with INVISIBLE, so they keep
            // their space in the layout; with two videos, slot index 2 is hidden.
            if (i < itemInfo.items.size()) {
                FileItem fileInfo = itemInfo.items.get(i);
                fileHolder.view.setVisibility(View.VISIBLE);
                fileHolder.nameText.setText(fileInfo.name);
                fileHolder.durationText.setText(TimeUtils.formatDuration(fileInfo.duration));
                ImageLoader.loadFileImage(context, fileHolder.icon, new File(fileInfo.path),
                        new RequestOptions().transform(new CenterCrop(), new RoundedCorners(radius)));
            } else {
                fileHolder.view.setVisibility(View.INVISIBLE);
            }
        }

        // the last slot shows how many videos are not listed
        int remainNormalFileCount = itemInfo.count - holder.items.length;
        // Example: with 5 videos and 3 slots the difference is 2, and the last slot shows "+2".
        // With 3 or fewer videos the badge is hidden, because the negative and zero branches do
        // the same thing.
        if (remainNormalFileCount < 0) {
            holder.items[holder.items.length - 1].countText.setVisibility(View.INVISIBLE);
        } else if (remainNormalFileCount == 0) {
            holder.items[holder.items.length - 1].countText.setVisibility(View.INVISIBLE);
        } else {
            holder.items[holder.items.length - 1].countText.setVisibility(View.VISIBLE);
            holder.items[holder.items.length - 1].countText.setText("+" + remainNormalFileCount);
        }
        holder.sizeText.setText(StorageUtils.formatSize(itemInfo.totalSize));
    }

    @Override
    public void onViewClicked(View view) {
        if (view == null) {
            Log.e("VideoManager", "onBindView: view is null");
            return;
        }
        // The holder is rebuilt only when the bound view changes. The name label is set once per
        // new holder, and both the card body and its clean button send clicks to onClick.
        if (holder == null || holder.view != view) {
            holder = new VideoHolder(view);
            holder.view.setOnClickListener(this);
            holder.cleanButton.setOnClickListener(this);
            holder.nameText.setText("视频文件");
        }
        refresh(false);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        // If SdkCore does not report the feature as disabled and storage permission is missing,
        // the picker launch is wrapped in a posted StoragePermissionEvent instead of running
        // directly. The early return keeps the picker from also opening at once.
        if (!SdkCore.isFeatureDisabled() && !StorageUtils.hasStoragePermission(context)) {
            EventBus.getDefault().post(new StoragePermissionEvent() {
                @Override
                public void run() {
                    ActivityLauncher.openVideoPicker((Activity) VideoManager.this.context);
                }
            });
            return;
        }
        ActivityLauncher.openVideoPicker((Activity) context);
    }

    @Override
    protected String getTitle() {
        return "home_c_a_v_c";
    }

    protected static class VideoState extends CardData {
    }
}

/*
 * Summary card for removable junk: each sticky EventJunkFile triggers refresh(true).
 * loadInBackground reads the thumbnail, external cache, package and leftover sizes from
 * JunkFileService into a CleanInfo, and onRefresh shows each size plus their sum once a view is
 * bound. Tapping the card or its button opens the disk cleaner, going through a
 * StoragePermissionEvent when storage permission is missing.
 */
package com.oz.andromeda.item.manager;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.oz.andromeda.ActivityLauncher;
import com.oz.andromeda.R;
import com.oz.andromeda.file.service.EventJunkFile;
import com.oz.andromeda.file.service.JunkFileService;
import com.oz.andromeda.item.CardData;
import com.oz.andromeda.item.CardHolder;
import com.oz.andromeda.item.CardItem;
import com.oz.sdk.SdkCore;
import com.oz.util.StorageUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CleanManager extends CardItem<CleanManager.CleanInfo> implements View.OnClickListener {

    private CleanViewHolder viewHolder;

    public CleanManager(Activity context) {
        super(context);
        EventBus.getDefault().register(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEventJunkFile(EventJunkFile event) {
        Log.d("CleanManager", "onEventJunkFile() called with: event = [" + event + "]");
        // The event's contents are not read; the sizes are read from JunkFileService in
        // loadInBackground.
        refresh(true);
    }

    @Override
    public void loadInBackground() {
        // A fresh CleanInfo starts every size at 0, so each += here acts as an assignment; the
        // cache figure is thumbnails plus external cache.
        CleanManager.CleanInfo data = new CleanManager.CleanInfo();
        data.cacheSize += JunkFileService.getInstance().getThumbnailSize();
        data.cacheSize += JunkFileService.getInstance().getExternalCacheSize();
        data.apkSize += JunkFileService.getInstance().getApkSize();
        data.remainSize += JunkFileService.getInstance().getUninstalledAppSize();
        updateItem(data);
    }

    @Override
    public void initView() {
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onRefresh() {
        if (viewHolder == null) {
            return;
        }
        CleanManager.CleanInfo data = getCurrentItem();
        viewHolder.cacheSizeView.setText(StorageUtils.formatSize(data.cacheSize));
        viewHolder.apkSizeView.setText(StorageUtils.formatSize(data.apkSize));
        viewHolder.remainSizeView.setText(StorageUtils.formatSize(data.remainSize));
        // The header total is the sum of the three rows: cache 30 MB, packages 20 MB and leftovers
        // 5 MB give 55 MB before formatting.
        viewHolder.sizeText.setText(StorageUtils.formatSize(
                data.cacheSize + data.apkSize + data.remainSize));
    }

    @Override
    public void onViewClicked(View view) {
        if (view == null) {
            Log.e("CleanManager", "onBindView: view is null");
            return;
        }
        // The holder and listeners are made only when a different view is bound.
        if (viewHolder == null || viewHolder.view != view) {
            viewHolder = new CleanViewHolder(view);
            viewHolder.view.setOnClickListener(this);
            viewHolder.cleanButton.setOnClickListener(this);
        }
        refresh(false);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // With the feature enabled and no permission, opening the cleaner is left to the posted
        // event's run(); otherwise it opens at once.
        if (!SdkCore.isFeatureDisabled() && !StorageUtils.hasStoragePermission(context)) {
            EventBus.getDefault().post(new StoragePermissionEvent() {
                @Override
                public void run() {
                    ActivityLauncher.openDiskCleaner((Activity) CleanManager.this.context);
                }
            });
        } else {
            ActivityLauncher.openDiskCleaner((Activity) context);
        }
    }

    @Override
    protected String getTitle() {
        return "home_c_j_c_c";
    }

    private static class CleanViewHolder extends CardHolder {
        TextView cacheSizeView;
        TextView apkSizeView;
        TextView remainSizeView;

        CleanViewHolder(View view) {
            super(view);
            cacheSizeView = (TextView) view.findViewById(R.id.cache_size);
            apkSizeView = (TextView) view.findViewById(R.id.apk_file_size);
            remainSizeView = (TextView) view.findViewById(R.id.remain_file_size);
        }

    }

    /**
     * Sizes filled in by loadInBackground and summed in onRefresh; each starts at 0.
     */
    protected static class CleanInfo extends CardData {
        long cacheSize;
        long apkSize;
        long remainSize;
    }
}

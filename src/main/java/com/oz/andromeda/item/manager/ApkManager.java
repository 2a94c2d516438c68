/*
 * Builds the home card for installable package files: each posted EventApkChanged carries groups
 * of files, and onDataUpdated turns them into a short list of parseable archives plus a file count
 * and a total size. onViewClicked binds the card view and its three slots. onRefresh then copies
 * the stored data into those slots, adding a "+n" badge for files beyond them. Tapping the card or
 * its button opens a file picker, unless the permission check shows a toast instead.
 */
package com.oz.andromeda.item.manager;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.oz.andromeda.ActivityLauncher;
import com.oz.andromeda.R;
import com.oz.andromeda.file.FileGroup;
import com.oz.andromeda.file.UniversalFile;
import com.oz.andromeda.item.CardData;
import com.oz.andromeda.item.CardHolder;
import com.oz.andromeda.item.CardItem;
import com.oz.andromeda.item.FileItem;
import com.oz.andromeda.item.event.EventApkChanged;
import com.oz.android.pm.AppInfo;
import com.oz.android.pm.PackageManagerHelper;
import com.oz.sdk.SdkCore;
import com.oz.util.StorageUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ApkManager extends CardItem<ApkManager.ApkInfo> implements View.OnClickListener {
    private ApkViewHolder viewHolder;

    public ApkManager(Activity context) {
        super(context);
        // Registering in the constructor with a sticky subscription means the most recently posted
        // EventApkChanged is delivered at once, so a card created after the scan still gets its
        // data.
        EventBus.getDefault().register(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEventApkChanged(EventApkChanged event) {
        Log.d("ApkManager", "onEventApkChanged() called with: event = [" + event + "]");
        // The event value must be a List of FileGroup, because onDataUpdated casts it without
        // checking.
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
        int count = 0;
        long totalSize = 0;

        for (FileGroup group : fileGroupList) {
            if (group.getFiles() == null) {
                continue;

            }
            for (UniversalFile file : group.getFiles()) {
                // only the first items are shown, but every file is counted
                if (fileInfoList.size() < 4) {
                    FileItem fileInfo = new FileItem();
                    AppInfo archivePackage = PackageManagerHelper.getArchivePackage(context,
                            file.getPath());
                    if (archivePackage.getApplicationInfo() != null
                            && !TextUtils.isEmpty(archivePackage.getApplicationInfo().packageName)) {
                        // The icon's return value is not kept here; onRefresh asks for it again.
                        archivePackage.getIcon(context);
                        fileInfo.path = file.getPath();
                        fileInfo.size = file.getSize();
                        fileInfo.mimeType = file.getMimeType();
                        fileInfo.extra = archivePackage;
                        fileInfo.name = archivePackage.getLabel(context);
                        fileInfoList.add(fileInfo);
                    } else {
                        continue;
                    }
                }
                count++;
                totalSize += file.getSize();
            }
        }
        Log.d("ApkManager", "getItemInfo: fileInfoList: " + fileInfoList.size());
        ApkInfo data = new ApkInfo();
        data.items = fileInfoList;
        data.count = count;
        data.totalSize = totalSize;
        updateItem(data);
    }

    @Override
    protected void onRefresh() {
        if (viewHolder == null) {
            return;
        }
        // Up to four items may be stored, but only the three slots are filled; slots beyond the
        // item count are hidden with INVISIBLE so the row keeps its layout.
        ApkManager.ApkInfo data = getCurrentItem();

        context.getResources().getDimensionPixelOffset(R.dimen.image_corner_radius);
        for (int i = 0; i < viewHolder.items.length; i++) {
            CardHolder.FileHolder item = viewHolder.items[i];
            if (i < data.items.size()) {
                FileItem fileInfo = data.items.get(i);
                item.view.setVisibility(View.VISIBLE);
                AppInfo appInfo = (AppInfo) fileInfo.extra;
                item.nameText.setText(fileInfo.name);
                item.icon.setImageDrawable(appInfo.getIcon(context));
            } else {
                item.view.setVisibility(View.INVISIBLE);
            }
        }
        // The badge counts files past the three slots and uses the full count, not the kept items:
        // a count of 5 gives "+2" on the last slot, while 3 or fewer hides it.
        int countLeft = data.count - viewHolder.items.length;
        if (countLeft < 0) {
            viewHolder.items[viewHolder.items.length - 1].countText.setVisibility(View.INVISIBLE);
        } else if (countLeft == 0) {
            viewHolder.items[viewHolder.items.length - 1].countText.setVisibility(View.INVISIBLE);
        } else {
            viewHolder.items[viewHolder.items.length - 1].countText.setVisibility(View.VISIBLE);
            viewHolder.items[viewHolder.items.length - 1].countText.setText("+" + countLeft);
        }
        viewHolder.sizeText.setText(StorageUtils.formatSize(data.totalSize));
    }

    @Override
    public void onViewClicked(View view) {
        if (view == null) {
            Log.e("ApkManager", "onBindView: view is null");
            return;
        }
        // A new holder and click wiring are made only when a different view is bound, so binding
        // the same view again just refreshes.
        if (viewHolder == null || viewHolder.view != view) {
            viewHolder = new ApkViewHolder(view);
            viewHolder.view.setOnClickListener(this);
            viewHolder.cleanButton.setOnClickListener(this);
            viewHolder.nameText.setText("安装包");
        }
        refresh(false);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The toast appears only for premium users who lack storage permission while the feature
        // is enabled; every other case, including non-premium users without permission, opens the
        // picker directly.
        if (!SdkCore.isFeatureDisabled() && SdkCore.isPremium() && !StorageUtils.hasStoragePermission(context)) {
            Toast.makeText(context, "请您先到设置里，给应用设置存储选项哦", Toast.LENGTH_SHORT).show();
        }else {
            ActivityLauncher.openFilePickerSix((Activity) context, 1);
        }
    }

    @Override
    protected String getTitle() {
        return "home_c_a_f_c";
    }

    private static class ApkViewHolder extends CardHolder {

        ApkViewHolder(View view) {
            super(view);

            // Three slots on item_1, item_2 and item_4; onRefresh treats the last one as the slot
            // holding the overflow badge.
            items = new CardHolder.FileHolder[3];
            items[0] = new CardHolder.FileHolder(view.findViewById(R.id.item_1));
            items[1] = new CardHolder.FileHolder(view.findViewById(R.id.item_2));
            items[2] = new CardHolder.FileHolder(view.findViewById(R.id.item_4));

        }
    }

    /**
     * Uses the items, count and totalSize fields inherited from CardData.
     */
    protected static class ApkInfo extends CardData {
    }
}

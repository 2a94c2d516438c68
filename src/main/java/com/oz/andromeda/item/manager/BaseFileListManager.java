/*
 * Shared base for cards that list files in three slots. onDataUpdated flattens the posted file
 * groups into items with a count and a total size, onViewClicked binds the card view, and
 * onRefresh copies the stored data into the slots and the size text. Subclasses supply their own
 * event subscription, label, click action and icon choice through getDrawableRes2, while the
 * default handling here suits documents.
 */
package com.oz.andromeda.item.manager;

import android.content.Context;
import android.util.Log;
import android.view.View;

import com.oz.andromeda.R;
import com.oz.andromeda.file.FileGroup;
import com.oz.andromeda.file.UniversalFile;
import com.oz.andromeda.item.CardData;
import com.oz.andromeda.item.CardHolder;
import com.oz.andromeda.item.CardItem;
import com.oz.andromeda.item.FileItem;
import com.oz.util.StorageUtils;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseFileListManager extends CardItem<BaseFileListManager.FileListInfo> {

    /**
     * Bound holder, null until onViewClicked receives a view; onRefresh does nothing until then.
     */
    protected FileListViewHolder viewHolder;

    public BaseFileListManager(Context context) {
        super(context);
    }

    @Override
    protected void onDataUpdated(Object value) {
        // The value must be a List of FileGroup; groups without a file list are skipped and every
        // other file is kept, so count always equals the list size.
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
                fileInfo.mimeType = file.getMimeType();
                fileInfoList.add(fileInfo);
                totalSize += file.getSize();
            }
        }
        Log.d("BaseFileListManager", "getItemInfo: fileInfoList: " + fileInfoList.size());
        FileListInfo data = new FileListInfo();
        data.items = fileInfoList;
        data.count = fileInfoList.size();
        data.totalSize = totalSize;
        updateItem(data);
    }

    @Override
    protected String getTitle() {
        return null;
    }

    @Override
    protected void onRefresh() {
        if (viewHolder == null) {
            return;
        }
        // Slots past the item count are hidden with INVISIBLE, which keeps the row's layout; for
        // example, two items leave the third slot hidden.
        BaseFileListManager.FileListInfo data = getCurrentItem();

        for (int i = 0; i < viewHolder.items.length; i++) {
            CardHolder.FileHolder item = viewHolder.items[i];
            if (i < data.items.size()) {
                item.view.setVisibility(View.VISIBLE);
                FileItem fileInfo = data.items.get(i);
                item.icon.setImageResource(getDrawableRes2(fileInfo.mimeType));
                item.nameText.setText(fileInfo.name);
            } else  {
                item.view.setVisibility(View.INVISIBLE);
            }
        }
        // The badge shows files beyond the three slots: a count of 7 gives "+4" on the last slot,
        // and 3 or fewer hides it.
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
            Log.e("BaseFileListManager", "onBindView: view is null");
            return;
        }
        // A new holder and listeners are made only when the bound view changes.
        if (viewHolder == null || viewHolder.view != view) {
            viewHolder = new FileListViewHolder(view);
            viewHolder.nameText.setText("文档");
            viewHolder.view.setOnClickListener(this);
            viewHolder.cleanButton.setOnClickListener(this);
        }
        refresh(false);
    }

    /**
     * Maps a few exact MIME strings to icons; null and any other value, including other office
     * types, fall back to the text icon.
     */
    protected int getDrawableRes2(String mimeType) {
        if (mimeType == null) {
            return R.drawable.attach_file_icon_mailread_txt;
        }
        switch (mimeType) {
            case "application/pdf":
                return R.drawable.attach_file_icon_mailread_pdf;
            case "application/msword":
                return R.drawable.attach_file_icon_mailread_doc;
            case "application/mspowerpoint":
                return R.drawable.attach_file_icon_mailread_ppt;
            case "application/msexcel":
                return R.drawable.attach_file_icon_mailread_xls;
            default:
                return R.drawable.attach_file_icon_mailread_txt;
        }
    }

    public static class FileListViewHolder extends CardHolder {

        FileListViewHolder(View view) {
            super(view);

            // The last of the three slots also carries the overflow badge that onRefresh sets.
            items = new CardHolder.FileHolder[3];
            items[0] = new CardHolder.FileHolder(view.findViewById(R.id.item_1));
            items[1] = new CardHolder.FileHolder(view.findViewById(R.id.item_2));
            items[2] = new CardHolder.FileHolder(view.findViewById(R.id.item_4));

        }
    }

    /**
     * Relies on the items, count and totalSize fields inherited from CardData.
     */
    protected static class FileListInfo extends CardData {
    }
}

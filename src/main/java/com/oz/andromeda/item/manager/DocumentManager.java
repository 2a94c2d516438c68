/*
 * Drives the home-screen document card. A sticky EventDocChanged from the EventBus feeds its file
 * list into refreshWith, and onRefresh copies the current FileListInfo into a fixed row of file
 * slots, an overflow "+N" counter and a total size. onViewClicked builds the view holder once per
 * distinct card view and sends card and button taps to onClick, which opens the file picker at
 * once or defers that launch through a StoragePermissionEvent. onViewClicked and onRefresh share
 * the holder, and onRefresh does nothing until a view has been bound.
 */
package com.oz.andromeda.item.manager;

import android.app.Activity;
import android.util.Log;
import android.view.View;

import com.oz.andromeda.ActivityLauncher;
import com.oz.andromeda.R;
import com.oz.andromeda.item.CardHolder;
import com.oz.andromeda.item.FileItem;
import com.oz.andromeda.item.event.EventDocChanged;
import com.oz.sdk.SdkCore;
import com.oz.util.StorageUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DocumentManager extends BaseFileListManager implements View.OnClickListener {

  /**
   * Null until onViewClicked receives a view, and replaced whenever a different view arrives.
   */
  protected FileListViewHolder holder;

  public DocumentManager(Activity context) {
    super(context);
    EventBus.getDefault().register(this);
  }

  /**
   * Because the subscription is sticky, the last EventDocChanged posted before register is
   * delivered as soon as the constructor registers, so a card created late still gets the current
   * list.
   */
  @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
  public void onEventDocChanged(EventDocChanged event) {
    Log.d("BaseFileListManager", "onEventDocChanged() called with: event = [" + event + "]");
    refreshWith(true, event.files);
  }

  @Override
  public void initView() {
    // After this call the manager receives no further EventDocChanged events, sticky or not.
    EventBus.getDefault().unregister(this);
  }

  @Override
  protected void onRefresh() {
    if (holder == null) {
      return;
    }
    FileListInfo item = getCurrentItem();
    // Slots past the file count are made INVISIBLE rather than GONE, so the row keeps its width.
    for (int i = 0; i < holder.items.length; i++) {
      CardHolder.FileHolder viewHolder = holder.items[i];
      if (i < item.items.size()) {
        viewHolder.view.setVisibility(View.VISIBLE);
        FileItem file = item.items.get(i);
        viewHolder.icon.setImageResource(getDrawableRes2(file.mimeType));
        viewHolder.nameText.setText(file.name);
      } else {
        viewHolder.view.setVisibility(View.INVISIBLE);
      }
    }
    // Counts the files that have no slot. For example, a count of 7 with 4 slots gives 3, shown as
    // "+3" on the last slot, while 4 or fewer files hide the counter.
    int gapCount = item.count - holder.items.length;
    if (gapCount < 0) {
      holder.items[holder.items.length - 1].countText.setVisibility(View.INVISIBLE);
    } else if (gapCount == 0) {
      holder.items[holder.items.length - 1].countText.setVisibility(View.INVISIBLE);
    } else {
      holder.items[holder.items.length - 1].countText.setVisibility(View.VISIBLE);
      holder.items[holder.items.length - 1].countText.setText("+" + gapCount);
    }
    holder.sizeText.setText(StorageUtils.formatSize(item.totalSize));
  }

  @Override
  public void onViewClicked(View view) {
    if (view == null) {
      Log.e("BaseFileListManager", "onBindView: view is null");
      return;
    }
    if (holder == null || holder.view != view) {
      holder = new FileListViewHolder(view);
      holder.nameText.setText("文档");
      holder.view.setOnClickListener(this);
      holder.cleanButton.setOnClickListener(this);
    }
    refresh(false);
  }

  @Override
  public void onClick(View view) {
    super.onClick(view);
    // With the feature disabled or permission already granted, the picker opens at once. Otherwise
    // the launch is wrapped in the event's run() and happens only when a subscriber calls it.
    if (SdkCore.isFeatureDisabled() || StorageUtils.hasStoragePermission(context)) {
      ActivityLauncher.openFilePickerFour((Activity) context, 1);
    } else {
      EventBus.getDefault().post(new StoragePermissionEvent() {
        @Override
        public void run() {
          ActivityLauncher.openFilePickerFour((Activity) context, 1);
        }
      });
    }
  }

  /**
   * Get file image res according to mime type
   */
  @Override
  protected int getDrawableRes2(String mime_type) {
    Log.d("BaseFileListManager", "getDrawableRes() called with: mimeType = [" + mime_type + "]");
    // Null, and any type not matched exactly below such as "application/zip", falls back to the
    // txt icon.
    if (mime_type == null) {
      return com.oz.andromeda.R.drawable.attach_file_icon_mailread_txt;
    }
    switch (mime_type) {
      case "application/pdf":
        return com.oz.andromeda.R.drawable.attach_file_icon_mailread_pdf;
      case "application/msword":
        return com.oz.andromeda.R.drawable.attach_file_icon_mailread_doc;
      case "application/msexcel":
        return com.oz.andromeda.R.drawable.attach_file_icon_mailread_xls;
      case "application/mspowerpoint":
        return com.oz.andromeda.R.drawable.attach_file_icon_mailread_ppt;
      default:
        return com.oz.andromeda.R.drawable.attach_file_icon_mailread_txt;
    }
  }

  @Override
  protected String getTitle() {
    return "home_c_d_f_c";
  }
}

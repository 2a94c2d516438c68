/*
 * Turns the photo card into a screenshot card. It keeps PhotoManager's event registration,
 * thumbnails and click handling, and changes only the title text, the picker directory and which
 * image groups are counted. onDataUpdated keeps just the groups whose directory name ends in
 * "Screenshots", so count, size and thumbnails all describe those files.
 */
package com.oz.andromeda.item.manager;

import android.app.Activity;
import android.util.Log;
import android.view.View;

import com.oz.andromeda.file.FileGroup;
import com.oz.andromeda.file.UniversalFile;
import com.oz.andromeda.item.FileItem;
import com.oz.andromeda.item.event.FileListEvent;

import java.util.ArrayList;
import java.util.List;

public class ScreenshotManager extends PhotoManager implements View.OnClickListener {

  public ScreenshotManager(Activity context) {
    super(context);
  }

  @Override
  protected String getTitle() {
    return "home_c_s_c";
  }

  @Override
  protected String getDirName() {
    return "Screenshots";
  }

  @Override
  public void onImageChangedEvent(FileListEvent event) {
    Log.d("ShotScreenManager", "onImageChangedEvent() called with: event = [" + event + "]");
    refreshWith(true, event.files);
  }

  @Override
  public void onViewClicked(View view) {
    // The parent sets the photo title first, so this text must be written after the super call to
    // stay. The holder stays null when the view was null.
    super.onViewClicked(view);
    if (holder != null) {
      holder.title.setText("截屏");
    }
  }

  @Override
  public void onDataUpdated(Object data) {
    // super data should be List<FileGroup>
    List<FileGroup> result = (List<FileGroup>) data;

    List<FileItem> fileInfoList = new ArrayList<>();
    long totalSize = 0;
    for (FileGroup group : result) {
      // Matches by suffix: a group whose dir name ends in "/DCIM/Screenshots" is counted, while
      // one named "Screenshots_old" is not. Other groups add nothing to count or size.
      if (group.getDirName().endsWith("Screenshots") && group.getFiles() != null) {
        for (UniversalFile file : group.getFiles()) {
          FileItem fileInfo = new FileItem();
          fileInfo.path = file.getPath();
          fileInfo.size = file.getSize();
          fileInfo.name = file.getName();
          fileInfoList.add(fileInfo);
          totalSize += file.getSize();
        }
      }
    }

    Log.d("ShotScreenManager", "getItemInfo: fileInfoList: " + fileInfoList.size());
    PhotoData item = new PhotoData();
    item.files = fileInfoList;
    item.count = fileInfoList.size();
    item.size = totalSize;
    updateItem(item);
  }
}

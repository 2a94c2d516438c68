/*
 * Runs the home-screen photo card. A sticky FileListEvent hands the scanned image groups to
 * refreshWith, and onDataUpdated flattens every group's files into one PhotoData holding the file
 * list, count and byte total. onRefresh then draws up to three rounded thumbnails, a "+N" overflow
 * counter and the total size into the bound PhotoViewHolder. onViewClicked creates that holder
 * once per distinct view, resets the title and refreshes, and taps open the image picker for
 * getDirName, either directly or through a StoragePermissionEvent when storage permission is
 * missing. ScreenshotManager reuses all of this and narrows the groups and the directory.
 */
package com.oz.andromeda.item.manager;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.oz.andromeda.ActivityLauncher;
import com.oz.andromeda.R;
import com.oz.andromeda.file.FileGroup;
import com.oz.andromeda.file.UniversalFile;
import com.oz.andromeda.item.CardData;
import com.oz.andromeda.item.CardItem;
import com.oz.andromeda.item.FileItem;
import com.oz.andromeda.item.event.FileListEvent;
import com.oz.sdk.SdkCore;
import com.oz.sdk.image.ImageLoader;
import com.oz.util.StorageUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PhotoManager extends CardItem<PhotoManager.PhotoData> implements View.OnClickListener {

  /**
   * Protected so that ScreenshotManager can overwrite the title after binding. It stays null until
   * a view is bound, and onRefresh skips drawing while it is null.
   */
  protected PhotoViewHolder holder;

  public PhotoManager(Activity context) {
    super(context);
    EventBus.getDefault().register(this);
  }

  @Override
  public void initView() {
    // Unregisters from the bus, so no later FileListEvent reaches this card.
    EventBus.getDefault().unregister(this);
  }

  /**
   * Adds no fields. The separate type fixes CardItem's generic parameter, so getCurrentItem
   * returns PhotoData and onRefresh can read files, count and size without a cast.
   */
  protected static class PhotoData extends CardData {}

  @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
  public void onImageChangedEvent(FileListEvent event) {
    Log.d("PhotoManager", "onImageChangedEvent() called with: event = [" + event + "], this: " + this);
    refreshWith(true, event.files);
  }

  @Override
  public void onDataUpdated(Object data) {
    // super data should be List<FileGroup>
    List<FileGroup> result = (List<FileGroup>) data;

    // Every group is kept except those whose getFiles() is null, and sizes are summed into a long.
    // For example, files of 2 MB and 3 MB give a count of 2 and a size of 5 MB.
    List<FileItem> fileInfoList = new ArrayList<>();
    long totalSize = 0;
    for (FileGroup group : result) {
      if (group.getFiles() != null) {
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

    Log.d("PhotoManager", "getItemInfo: fileInfoList: " + fileInfoList.size());
    PhotoData item = new PhotoData();
    item.files = fileInfoList;
    item.count = fileInfoList.size();
    item.size = totalSize;
    updateItem(item);
  }

  @Override
  protected String getTitle() {
    return "home_c_a_i_c";
  }

  protected String getDirName() {
    return null;
  }

  @Override
  protected void onRefresh() {
    if (holder == null) {
      return;
    }
    PhotoData item = getCurrentItem();
    // The radius is read once per refresh and shared by all three thumbnails. CenterCrop runs
    // before RoundedCorners, so the corners are cut on the already cropped image.
    int cornerRadius = context.getResources().getDimensionPixelOffset(R.dimen.image_corner_radius);

    // refresh images
    for (int i = 0; i < item.files.size() && i < 3; i++) {
      if (i == 0) {
        ImageLoader.loadFileImage(context,
            holder.image1,
            new File(item.files.get(i).path),
            new RequestOptions()
                .transform(new CenterCrop(), new RoundedCorners(cornerRadius)));
      } else if (i == 1) {
        ImageLoader.loadFileImage(context,
            holder.image2,
            new File(item.files.get(i).path),
            new RequestOptions()
                .transform(new CenterCrop(), new RoundedCorners(cornerRadius)));
      } else if (i == 2) {
        ImageLoader.loadFileImage(context,
            holder.image3,
            new File(item.files.get(i).path),
            new RequestOptions()
                .transform(new CenterCrop(), new RoundedCorners(cornerRadius)));
      }
    }

    // the image left
    int gapCount = item.count - 3;
    // For example, a count of 5 gives gapCount 2 and shows "+2", a count of 3 shows the container
    // without a number, and a count of 2 hides the whole container.
    if (gapCount < 0) {
      // fewer than 3 images, hide the more container
      holder.moreContainer.setVisibility(View.INVISIBLE);
    } else if (gapCount == 0) {
      // exactly 3 images, hide the count
      holder.count.setVisibility(View.INVISIBLE);
      holder.moreContainer.setVisibility(View.VISIBLE);
    } else {
      // more than 3 images, show the hidden count
      holder.count.setVisibility(View.VISIBLE);
      holder.moreContainer.setVisibility(View.VISIBLE);
      holder.count.setText("+" + gapCount);
    }
    holder.totalSize.setText(StorageUtils.formatSize(item.size));
  }

  @Override
  public void onViewClicked(View view) {
    if (view == null) {
      Log.e("PhotoManager", "onBindView: view is null");
      return;
    }
    // When the same view comes back, the existing holder and its listeners are reused.
    if (holder == null || holder.root != view) {
      holder = new PhotoViewHolder(view);
      holder.root.setOnClickListener(this);
      holder.cleanButton.setOnClickListener(this);
    }
    // A view reused from the screenshot card still holds its title.
    holder.title.setText(R.string.home_photo);
    refresh(false);
  }

  @Override
  public void onClick(View view) {
    super.onClick(view);
    if (SdkCore.isFeatureDisabled() || StorageUtils.hasStoragePermission(context)) {
      // getDirName is virtual, so ScreenshotManager's override passes "Screenshots" here and in
      // the deferred run(), while this class passes null.
      ActivityLauncher.openImagePicker((Activity) context, getDirName());
    } else {
      EventBus.getDefault().post(new StoragePermissionEvent() {
        @Override
        public void run() {
          // This refers to the enclosing card explicitly, and the call still dispatches to a
          // subclass's getDirName.
          ActivityLauncher.openImagePicker((Activity) PhotoManager.this.context, PhotoManager.this.getDirName());
        }
      });
    }
  }

  /**
   * Looks up each child view once by id, so onRefresh and onViewClicked can reach the title, size
   * text, three image slots, counter, overflow container and button without repeated findViewById
   * calls.
   */
  public static class PhotoViewHolder {

    View root;
    TextView title;
    TextView totalSize;

    ImageView image1;
    ImageView image2;
    ImageView image3;

    TextView count;
    FrameLayout moreContainer;
    Button cleanButton;

    PhotoViewHolder(View view) {
      root = view;
      title = (TextView) view.findViewById(R.id.card_name);
      totalSize = (TextView) view.findViewById(R.id.image_total_size);

      image1 = (ImageView) view.findViewById(R.id.icon_image_1);
      image2 = (ImageView) view.findViewById(R.id.icon_image_2);
      image3 = (ImageView) view.findViewById(R.id.icon_image_4);

      count = (TextView) view.findViewById(R.id.image_count);
      moreContainer = (FrameLayout) view.findViewById(R.id.more_image_container);
      cleanButton = (Button) view.findViewById(R.id.clean);
    }
  }
}

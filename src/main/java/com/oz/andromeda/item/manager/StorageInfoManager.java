/*
 * Fills the internal-storage card each time a view is bound. StatFs gives the total and available
 * bytes for the external storage directory, and the total is rounded up to a storage tier. The
 * used amount, total label and progress bar are all derived from that tier. No state is kept
 * between binds, and background loading and refresh do nothing. A tap opens the storage chart,
 * either directly or through a StoragePermissionEvent when permission is missing.
 */
package com.oz.andromeda.item.manager;

import android.app.Activity;
import android.os.Environment;
import android.os.StatFs;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.oz.andromeda.ActivityLauncher;
import com.oz.andromeda.R;
import com.oz.andromeda.item.CardData;
import com.oz.andromeda.item.CardItem;
import com.oz.sdk.SdkCore;
import com.oz.util.SizeFormatter2;
import com.oz.util.StorageUtils;

import java.io.File;

import org.greenrobot.eventbus.EventBus;

public class StorageInfoManager extends CardItem<CardData> implements View.OnClickListener {

  public StorageInfoManager(Activity activity) {
    super(activity);
  }

  @Override
  protected String getTitle() {
    return "home_c_s_i_c";
  }

  @Override
  public void initView() {
  }

  @Override
  public void loadInBackground() {
  }

  @Override
  protected void onRefresh() {
  }

  @Override
  public void onViewClicked(View view) {
    TextView textUse = (TextView) view.findViewById(R.id.storage_use);
    view.setOnClickListener(this);

    File path = Environment.getExternalStorageDirectory();

    StorageInfo info = null;
    try {
      // Any exception from StatFs is caught here. The card then shows an error text and leaves the
      // total label and progress bar as they were.
      info = getStorageInfo(path);
    } catch (Exception e) {
      e.printStackTrace();
      textUse.setText("无法获取存储信息");
      return;
    }
    double totalGB = toTierBytes(info.totalBytes);
    // Despite the GB names, these are byte counts. Used is the tier total minus the available
    // bytes, so space beyond the real capacity counts as used. For example, 29.8 GiB real with 10
    // GiB free truncates to 29, maps to the 32 GiB tier, and gives 22 GiB used.
    double usedGB = totalGB - info.freeBytes;
    String usedSize = formatUsed(usedGB);
    textUse.setText(Html.fromHtml("已使用 " + usedSize + " GB"));
    String totalSize = formatTotal(info.totalBytes);
    String totalFreeStr = "总计 " + totalSize + "GB" + " · 内部存储空间";
    TextView textTotal = (TextView) view.findViewById(R.id.storage_total);
    textTotal.setText(Html.fromHtml(totalFreeStr));
    ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
    // Continuing the example, 22 / 32 * 100 = 68.75, which the cast turns into progress 68.
    progressBar.setProgress((int) ((float) usedGB / (float) totalGB * 100));
  }

  @Override
  public void onClick(View view) {
    super.onClick(view);
    if (SdkCore.isFeatureDisabled() || StorageUtils.hasStoragePermission(context)) {
      ActivityLauncher.openStorageChart((Activity) context);
    } else {
      EventBus.getDefault().post(new StoragePermissionEvent() {
        @Override
        public void run() {
          ActivityLauncher.openStorageChart((Activity) context);
        }
      });
    }
  }

  public StorageInfo getStorageInfo(File path) throws Exception {
    StorageInfo info = new StorageInfo();
    StatFs statFs = new StatFs(path.getPath());
    // Each count is stored in a long before multiplying, so the product is computed in long
    // arithmetic. For example, 4096-byte blocks times 7,864,320 blocks gives 32 GiB without int
    // overflow.
    long blockSize = statFs.getBlockSize();
    long totalBlockCount = statFs.getBlockCount();
    long freeBlocks = statFs.getAvailableBlocks();

    info.totalBytes = totalBlockCount * blockSize;
    // Available blocks are those the app can use, not every free block.
    info.freeBytes = freeBlocks * blockSize;
    return info;
  }

  private class StorageInfo {

    long totalBytes;
    long freeBytes;
  }

  // rounds the total size up to the next common storage tier (16-256 GB), in bytes
  private double toTierBytes(long bytes) {
    Log.d("StorageInfoManager", "getTotalGB() called with: sizeBytes = [" + bytes + "]");
    long oldBytes = bytes;
    // Three integer divisions truncate to whole GiB, so 30.9 GiB becomes 30 and maps to the 32
    // tier. Results of 8 or below, or above 256, match no tier, and the exact byte count is
    // returned.
    bytes /= 1024;
    bytes /= 1024;
    bytes /= 1024;
    int gigs;
    if (bytes > 8 && bytes <= 16) {
      gigs = 16;
    } else if (bytes > 16 && bytes <= 32) {
      gigs = 32;
    } else if (bytes > 32 && bytes <= 64) {
      gigs = 64;
    } else if (bytes > 64 && bytes <= 128) {
      gigs = 128;
    } else if (bytes > 128 && bytes <= 256) {
      gigs = 256;
    } else {
      gigs = 0;
    }
    if (gigs > 0) {
      return gigs * 1024.0 * 1024.0 * 1024;
    }
    return oldBytes;
  }

  /**
   * Uses the same tier table as toTierBytes but returns the tier as text, such as "32". Without a
   * tier it formats the exact size in GiB through SizeFormatter2, with 2 as the second argument.
   */
  private String formatTotal(long bytes) {
    Log.d("StorageInfoManager", "getTotalGB() called with: sizeBytes = [" + bytes + "]");
    long oldBytes = bytes;
    bytes /= 1024;
    bytes /= 1024;
    bytes /= 1024;
    int gigs;
    if (bytes > 8 && bytes <= 16) {
      gigs = 16;
    } else if (bytes > 16 && bytes <= 32) {
      gigs = 32;
    } else if (bytes > 32 && bytes <= 64) {
      gigs = 64;
    } else if (bytes > 64 && bytes <= 128) {
      gigs = 128;
    } else if (bytes > 128 && bytes <= 256) {
      gigs = 256;
    } else {
      gigs = 0;
    }
    if (gigs > 0) {
      return String.valueOf(gigs);
    }
    return SizeFormatter2.format(oldBytes / 1024.0 / 1024.0 / 1024, 2);
  }

  private String formatUsed(double bytes) {
    Log.d("StorageInfoManager", "getUseGB() called with: sizeBytes = [" + bytes + "]");
    // Converts bytes to GiB before formatting, so 22 GiB worth of bytes becomes 22.0.
    return SizeFormatter2.format(bytes / 1024.0 / 1024.0 / 1024, 2);
  }
}

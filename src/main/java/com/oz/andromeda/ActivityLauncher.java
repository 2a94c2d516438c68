/*
 * Static entry points that open the app's screens. Each one builds an explicit Intent for one
 * activity class, sometimes adds extras, and hands it to AdStarter.startActivityTracked instead of
 * calling startActivity directly. Eight of them first record a FunctionStatistics function for the
 * feature being opened, so usage is logged before the screen starts. The storage chart, the four
 * numbered file pickers, Wi-Fi settings, file search, file explorer and the generic openActivity
 * record nothing. Picker and explorer settings travel as intent extras, and the target activity
 * can only read them back under the same key strings.
 */
package com.oz.andromeda;

import android.app.Activity;
import android.content.Intent;

import com.ad.lib.AdStarter;
import com.da.activity.WifiSettingsActivity;
import com.app.ui.FunctionStatistics;
import com.oz.andromeda.clean.ui.AccelerateActivity;
import com.oz.andromeda.clean.ui.AntivirusActivity;
import com.oz.andromeda.clean.ui.SoftwareManagerActivity;
import com.oz.andromeda.clean.ui.WechatCleanerActivity;
import com.oz.andromeda.ui.DiskCleanerActivity;
import com.oz.andromeda.ui.FileExplorerActivity;
import com.oz.andromeda.ui.FilePickerActivity;
import com.oz.andromeda.ui.FileSearchActivity;
import com.oz.andromeda.ui.ImagePickActivity;
import com.oz.andromeda.ui.StorageChartActivity;
import com.oz.andromeda.ui.VideoPickActivity;
import com.oz.notify.filemanager.FilePicker;

/**
 * Holds no state. Every method is static and uses the calling Activity as the Intent's context.
 */
public class ActivityLauncher {
    public static void openStorageChart(Activity activity) {
        Intent intent = new Intent(activity, StorageChartActivity.class);
        AdStarter.startActivityTracked(activity, intent);
    }

    public static void openSoftwareManager(Activity activity) {
        // The statistic is recorded before the Intent is built, so it is counted even if the
        // launch does not happen.
        FunctionStatistics.getInstance().recordFunction(FunctionStatistics.Function.SOFRWARE_MANAGER);

        Intent intent = new Intent(activity, SoftwareManagerActivity.class);
        AdStarter.startActivityTracked(activity, intent);
    }


    public static void openDiskCleaner(Activity activity) {
        FunctionStatistics.getInstance().recordFunction(FunctionStatistics.Function.DISK_CLEAN);
        Intent intent = new Intent(activity, DiskCleanerActivity.class);
        AdStarter.startActivityTracked(activity, intent);
    }

    /**
     * Builds a FilePicker from 4 and the caller's requestCode and stores it under the
     * "file_picker" extra. The request code travels inside that object, because the launch passes
     * only the activity and the intent. The Five, Six and Seven variants differ only in that first
     * constructor argument.
     */
    public static void openFilePickerFour(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, FilePickerActivity.class);
        FilePicker filePicker = new FilePicker(4, requestCode);
        intent.putExtra("file_picker", filePicker);
        AdStarter.startActivityTracked(activity, intent);
    }

    public static void openFilePickerFive(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, FilePickerActivity.class);
        FilePicker filePicker = new FilePicker(5, requestCode);
        intent.putExtra("file_picker", filePicker);
        AdStarter.startActivityTracked(activity, intent);
    }

    public static void openFilePickerSix(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, FilePickerActivity.class);
        FilePicker filePicker = new FilePicker(6, requestCode);
        intent.putExtra("file_picker", filePicker);
        AdStarter.startActivityTracked(activity, intent);
    }

    public static void openFilePickerSeven(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, FilePickerActivity.class);
        FilePicker filePicker = new FilePicker(7, requestCode);
        intent.putExtra("file_picker", filePicker);
        AdStarter.startActivityTracked(activity, intent);
    }

    /**
     * Uses the same extra layout as the numbered pickers, with 3 as the first FilePicker argument,
     * and records the AUDIO_CLEAN statistic first.
     */
    public static void openAudioPicker(Activity activity, int requestCode) {
        FunctionStatistics.getInstance().recordFunction(FunctionStatistics.Function.AUDIO_CLEAN);

        Intent intent = new Intent(activity, FilePickerActivity.class);
        FilePicker filePicker = new FilePicker(3, requestCode);
        intent.putExtra("file_picker", filePicker);
        AdStarter.startActivityTracked(activity, intent);
    }

    public static void openImagePicker(Activity activity, String folderDefault) {
        FunctionStatistics.getInstance().recordFunction(FunctionStatistics.Function.IMAGE_CLEAN);

        Intent intent = new Intent(activity, ImagePickActivity.class);
        // isNeedFolderList is always true from here. folderDefault is passed through unchanged
        // under the "folderDefault" key.
        intent.putExtra("isNeedFolderList", true);
        intent.putExtra("folderDefault", folderDefault);
        AdStarter.startActivityTracked(activity, intent);
    }

    public static void openVideoPicker(Activity activity) {
        FunctionStatistics.getInstance().recordFunction(FunctionStatistics.Function.VIDEO_CLEAN);
        Intent intent = new Intent(activity, VideoPickActivity.class);
        AdStarter.startActivityTracked(activity, intent);
    }

    public static void openAntivirus(Activity activity) {
        FunctionStatistics.getInstance().recordFunction(FunctionStatistics.Function.ANTI_VIRUS);
        Intent intent = new Intent(activity, AntivirusActivity.class);
        AdStarter.startActivityTracked(activity, intent);
    }

    public static void openWechatCleaner(Activity activity) {
        FunctionStatistics.getInstance().recordFunction(FunctionStatistics.Function.WECHAT_CLEAN);
        Intent intent = new Intent(activity, WechatCleanerActivity.class);
        AdStarter.startActivityTracked(activity, intent);
    }

    public static void openMemoryAccelerator(Activity activity) {
        FunctionStatistics.getInstance().recordFunction(FunctionStatistics.Function.MEMORY_ACCELERATE);
        Intent intent = new Intent(activity, AccelerateActivity.class);
        AdStarter.startActivityTracked(activity, intent);
    }

    public static void openWifiSettings(Activity activity) {
        Intent intent = new Intent(activity, WifiSettingsActivity.class);
        AdStarter.startActivityTracked(activity, intent);
    }

    public static void openFileSearch(Activity activity, String keyword) {
        Intent intent = new Intent(activity, FileSearchActivity.class);
        // The keyword is stored as given, with no trimming or empty check.
        intent.putExtra("keyword", keyword);
        AdStarter.startActivityTracked(activity, intent);
    }

    public static void openFileExplorer(Activity activity, String folderName, boolean showShortcut, boolean showNavigation) {
        Intent intent = new Intent(activity, FileExplorerActivity.class);
        // All three extras are always written, so the target finds both flags present even when
        // they are false.
        intent.putExtra("extra_start_folder_name", folderName);
        intent.putExtra("extra_show_shortcut", showShortcut);
        intent.putExtra("extra_show_navigation", showNavigation);
        AdStarter.startActivityTracked(activity, intent);
    }

    /**
     * This is the generic fallback for any activity class. It adds no extras and records no
     * statistic.
     */
    public static void openActivity(Activity activity, Class<?> activityCls) {
        Intent intent = new Intent(activity, activityCls);
        AdStarter.startActivityTracked(activity, intent);
    }

}

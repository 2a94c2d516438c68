package com.oz.andromeda;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.oz.android.pm.PackageManagerHelper;
import com.oz.andromeda.clean.task.MemoryTask;
import com.oz.andromeda.clean.ui.AccelerateActivity;
import com.oz.andromeda.clean.ui.AntivirusActivity;
import com.oz.andromeda.clean.ui.WechatCleanerActivity;
import com.oz.andromeda.file.FileScanner;
import com.oz.andromeda.file.service.JunkFileService;
import com.oz.andromeda.item.event.EventDocChanged;
import com.oz.andromeda.item.event.FileListEvent;
import com.oz.andromeda.ui.DiskCleanerActivity;
import com.oz.andromeda.ui.FilePickerActivity;
import com.oz.andromeda.ui.FileSearchActivity;
import com.oz.andromeda.ui.ListScreenActivity;
import com.oz.andromeda.ui.StorageChartActivity;
import com.oz.basefunction.monitor.MemoryMonitor;
import com.oz.notify.filemanager.FilePicker;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CleanerJobsTest {
    private File storage;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        // Without both storage permissions granted, the scanners and the delete have no access to
        // the files this test writes.
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Every file below is created under this directory.
        storage = Environment.getExternalStorageDirectory();
    }

    /**
     * Writes exactly size zero bytes and creates any missing folders, so each size assertion
     * equals the bytes written here.
     */
    private File file(String path, int size) throws IOException {
        File file = new File(storage, path);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[size]);
        }
        return file;
    }

    private static String rowText(ListScreenActivity activity, int row) {
        ListView list = activity.findViewById(R.id.screen_list);
        return String.valueOf(list.getAdapter().getItem(row));
    }

    /** Checks the rows and confirms the delete dialog. */
    private static void deleteRows(ListScreenActivity activity, int... rows) {
        ListView list = activity.findViewById(R.id.screen_list);
        for (int row : rows) {
            // Rows are checked by position, so the caller's indexes must match the row order of
            // the screen.
            list.setItemChecked(row, true);
        }
        activity.findViewById(R.id.screen_action).performClick();
        // The delete dialog is the last window added, so its confirm button is taken from the last
        // view.
        ShadowWindowManagerImpl windows = Shadow.extract(activity.getWindowManager());
        List<View> views = windows.getViews();
        ((Button) views.get(views.size() - 1).findViewById(R.id.confirm)).performClick();
    }

    @Test
    public void junkScanFindsCachesApksAndLeftoversAndCleansWhatIsPicked() throws Exception {
        PackageInfo kept = new PackageInfo();
        kept.packageName = "com.kept.app";
        kept.applicationInfo = new ApplicationInfo();
        kept.applicationInfo.packageName = "com.kept.app";
        // an installed system app: its folder is no leftover
        kept.applicationInfo.flags = ApplicationInfo.FLAG_SYSTEM;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(kept);
        file("Android/data/com.kept.app/cache/c.tmp", 300);
        file("Android/data/com.kept.app/files/old.apk", 1000);
        File leftover = file("Android/data/com.gone.app/files/data.bin", 2000);
        // The app's own folder is skipped: the cache size is 300, not 300 + 50 = 350.
        file("Android/data/com.oz.secure/cache/own.tmp", 50);

        JunkFileService.getInstance().scanApks();
        assertEquals(300, JunkFileService.getInstance().getExternalCacheSize());
        assertEquals(1000, JunkFileService.getInstance().getApkSize());
        // Only com.gone.app counts as a leftover. com.kept.app is installed, so it is not one.
        assertEquals(2000, JunkFileService.getInstance().getUninstalledAppSize());
        // a second scan neither counts twice nor empties what the first one published
        List<String> published = JunkFileService.getInstance().getApkPaths();
        JunkFileService.getInstance().scanApks();
        // The list from the first scan still holds its one path after the rescan.
        assertEquals(1, published.size());
        assertEquals(1000, JunkFileService.getInstance().getApkSize());

        // an app installed after the package list was loaded keeps its folder
        PackageInfo added = new PackageInfo();
        added.packageName = "com.added.app";
        added.applicationInfo = new ApplicationInfo();
        added.applicationInfo.packageName = "com.added.app";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(added);
        file("Android/data/com.added.app/files/new.bin", 700);
        // The broadcast updates the loaded package list. Idling the main looper delivers it before
        // the next scan.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED,
                android.net.Uri.parse("package:com.added.app")));
        ShadowLooper.idleMainLooper();
        JunkFileService.getInstance().scanApks();
        // Still 2000: the 700-byte folder of the newly installed app is not counted as a leftover.
        assertEquals(2000, JunkFileService.getInstance().getUninstalledAppSize());

        DiskCleanerActivity cleaner = Robolectric.buildActivity(DiskCleanerActivity.class).setup().get();
        // 2000 bytes is about 1.95 KB, which may be formatted as 1.9KB or 2.0KB, so both are
        // turned into 2KB before comparing.
        assertEquals("卸载残留 2KB", rowText(cleaner, 3).replace("1.9KB", "2KB").replace("2.0KB", "2KB"));
        deleteRows(cleaner, 3);
        assertFalse(leftover.exists());
        // Only row 3 was checked, so the kept app's cache survives.
        assertTrue(new File(storage, "Android/data/com.kept.app/cache/c.tmp").exists());

        // an app uninstalled later is no longer found by name
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).removePackage("com.added.app");
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED,
                android.net.Uri.parse("package:com.added.app")));
        ShadowLooper.idleMainLooper();
        // After the removal broadcast is delivered, the app can no longer be found by name.
        assertNull(PackageManagerHelper.getInstance().getPackageByName("com.added.app"));
    }

    @Test
    public void wechatFoldersAreSizedAndTheCheckedKindCleaned() throws Exception {
        file("Tencent/MicroMsg/Cache/c.dat", 100);
        file("Tencent/MicroMsg/acc1/emoji/e.gif", 200);
        file("Tencent/MicroMsg/acc1/image/i.jpg", 300);
        File sns = file("Tencent/MicroMsg/acc1/sns/s.jpg", 400);

        WechatCleanerActivity wechat = Robolectric.buildActivity(WechatCleanerActivity.class).setup().get();
        // Each row shows the bytes written under its folder, in this fixed row order.
        assertEquals("垃圾文件 100B", rowText(wechat, 0));
        assertEquals("表情 200B", rowText(wechat, 1));
        assertEquals("图片缓存 300B", rowText(wechat, 2));
        assertEquals("朋友圈 400B", rowText(wechat, 3));
        deleteRows(wechat, 3);
        assertFalse(sns.exists());
        // The deleted kind is re-measured as 0B while the other rows keep their sizes.
        assertEquals("朋友圈 0B", rowText(wechat, 3));
        assertEquals("表情 200B", rowText(wechat, 1));
    }

    @Test
    public void memoryBoostReportsTheMemoryLeft() throws Exception {
        ActivityManager am = (ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        // That is 512 MiB available of 2048 MiB in total.
        info.availMem = 512L * 1024 * 1024;
        info.totalMem = 2048L * 1024 * 1024;
        shadowOf(am).setMemoryInfo(info);
        assertEquals(512L * 1024 * 1024, MemoryMonitor.getInstance().getMemoryInfo().getAvailMem());

        AccelerateActivity boost = Robolectric.buildActivity(AccelerateActivity.class).setup().get();
        // The list is filled asynchronously. This polls up to 100 × 20 ms, which is 2 s, idling
        // the main looper each time.
        for (int i = 0; i < 100 && ((ListView) boost.findViewById(R.id.screen_list)).getAdapter().getCount() == 0; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        ListView list = boost.findViewById(R.id.screen_list);
        // The available-memory row is the last one in the list.
        assertEquals("可用内存 512MB", rowText(boost, list.getAdapter().getCount() - 1));
        assertTrue(EventBus.getDefault().getStickyEvent(com.oz.andromeda.item.event.MemoryAccelerateEvent.class) != null);
    }

    @Test
    public void virusScanShowsWhatItFound() {
        AntivirusActivity scan = Robolectric.buildActivity(AntivirusActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        assertEquals("发现病毒 0 个", rowText(scan, 0));
    }

    @Test
    public void storageShowsUsedAndTotal() {
        StorageChartActivity chart = Robolectric.buildActivity(StorageChartActivity.class).setup().get();
        assertTrue(rowText(chart, 0).startsWith("已使用 "));
        assertTrue(rowText(chart, 0).contains(" / "));
    }

    @Test
    public void fileCategoriesAreListedAndPickedFilesDeleted() throws Exception {
        file("DCIM/Camera/a.jpg", 100);
        file("Pictures/Screenshots/s.png", 200);
        file("Movies/m.mp4", 300);
        file("Music/song.mp3", 400);
        File doc = file("Documents/report.pdf", 500);
        file("Documents/notes.txt", 600);
        file("Download/tool.apk", 700);
        file("Download/pack.zip", 800);
        // A file of exactly BIG_FILE_SIZE bytes counts as big, so the threshold is inclusive. The
        // cast requires the size to fit in an int.
        file("Download/huge.bin", (int) FileScanner.BIG_FILE_SIZE);

        FileScanner.getInstance().scan();
        FileListEvent images = EventBus.getDefault().getStickyEvent(FileListEvent.class);
        // The two images are the camera photo and the screenshot, from different folders.
        assertEquals(2, images.files.size());
        EventDocChanged docs = EventBus.getDefault().getStickyEvent(EventDocChanged.class);
        assertEquals(1, docs.files.size());
        // The documents form one group that holds both files.
        assertEquals(2, docs.files.get(0).getFiles().length);
        // Assumes the category constants run contiguously from VIDEO to BIG. Each category has one
        // file except DOC, which has two.
        for (int category = FileScanner.VIDEO; category <= FileScanner.BIG; category++) {
            assertEquals(category == FileScanner.DOC ? 2 : 1, FileScanner.getInstance().getFiles(category, null).size());
        }
        // The folder filter keeps only the screenshot.
        assertEquals(1, FileScanner.getInstance().getFiles(FileScanner.IMAGE, "Screenshots").size());

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FilePickerActivity.class)
                .putExtra("file_picker", new FilePicker(4, 1));
        FilePickerActivity picker = Robolectric.buildActivity(FilePickerActivity.class, intent).setup().get();
        assertEquals(2, ((ListView) picker.findViewById(R.id.screen_list)).getAdapter().getCount());
        // The row order is not fixed, so the pdf may be in either row.
        assertTrue(rowText(picker, 0).startsWith("report.pdf") || rowText(picker, 1).startsWith("report.pdf"));
        int pdfRow = rowText(picker, 0).startsWith("report.pdf") ? 0 : 1;
        deleteRows(picker, pdfRow);
        assertFalse(doc.exists());
        assertEquals(1, ((ListView) picker.findViewById(R.id.screen_list)).getAdapter().getCount());

        // the search lists the scanned files whose names hold the keyword
        ActivityLauncher.openFileSearch(picker, "o");
        // Of the files left after the pdf was deleted, three names hold "o": song.mp3, notes.txt
        // and tool.apk.
        Intent search = shadowOf(picker).getNextStartedActivity();
        FileSearchActivity found = Robolectric.buildActivity(FileSearchActivity.class, search).setup().get();
        assertEquals(3, ((ListView) found.findViewById(R.id.screen_list)).getAdapter().getCount());
        assertTrue(rowText(found, 0).startsWith("song.mp3"));
    }
}

package com.oz.andromeda.file;

import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.util.Log;

import com.orange.fm.manager.image.MimeTypeRegistry;
import com.oz.andromeda.item.event.EventApkChanged;
import com.oz.andromeda.item.event.EventAudioChanged;
import com.oz.andromeda.item.event.EventBigFileChanged;
import com.oz.andromeda.item.event.EventDocChanged;
import com.oz.andromeda.item.event.EventVideoChanged;
import com.oz.andromeda.item.event.EventZipChanged;
import com.oz.andromeda.item.event.FileListEvent;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Walks the device's storage, sorts its files into the home's categories (grouped by folder) and
 * posts each category's event (sticky) for the cards.
 */
public class FileScanner {
    /**
     * Categories run from 1 to 7 with no gaps, and scan() fills every number in that range. 0
     * means no category.
     */
    public static final int IMAGE = 1, VIDEO = 2, AUDIO = 3, DOC = 4, ZIP = 5, APK = 6, BIG = 7;
    /**
     * Files from this size on are big files.
     */
    public static final long BIG_FILE_SIZE = 10 * 1024 * 1024;
    private static final String TAG = "FileScanner";
    private static final FileScanner instance = new FileScanner();

    /**
     * Each category's list is replaced under the lock at the end of a scan, and readers get
     * copies.
     */
    private final Map<Integer, List<FileGroup<UniversalFile>>> result = new LinkedHashMap<>();

    public static FileScanner getInstance() {
        return instance;
    }

    /**
     * Each call starts a new thread. Overlapping scans each overwrite result when they finish.
     */
    public void startScan() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                scan();
            }
        }).start();
    }

    public void scan() {
        // Built without the lock, so readers keep seeing the previous scan until it is swapped in.
        Map<Integer, Map<String, List<UniversalFile>>> found = new LinkedHashMap<>();
        for (int category = IMAGE; category <= BIG; category++) {
            found.put(category, new LinkedHashMap<String, List<UniversalFile>>());
        }
        // An unreadable root yields no files and an empty list for every category.
        walk(Environment.getExternalStorageDirectory(), found, 0);
        synchronized (this) {
            for (Map.Entry<Integer, Map<String, List<UniversalFile>>> entry : found.entrySet()) {
                List<FileGroup<UniversalFile>> groups = new ArrayList<>();
                for (Map.Entry<String, List<UniversalFile>> dir : entry.getValue().entrySet()) {
                    groups.add(new FileGroup<>(dir.getKey(), dir.getValue().toArray(new UniversalFile[0])));
                }
                result.put(entry.getKey(), groups);
            }
        }
        // Posted after the lock is released, each event with its own copy of the groups. IMAGE
        // uses FileListEvent.
        EventBus bus = EventBus.getDefault();
        bus.postSticky(new FileListEvent(getGroups(IMAGE)));
        bus.postSticky(new EventVideoChanged(getGroups(VIDEO)));
        bus.postSticky(new EventAudioChanged(getGroups(AUDIO)));
        bus.postSticky(new EventDocChanged(getGroups(DOC)));
        bus.postSticky(new EventZipChanged(getGroups(ZIP)));
        bus.postSticky(new EventApkChanged(getGroups(APK)));
        bus.postSticky(new EventBigFileChanged(getGroups(BIG)));
    }

    public synchronized List<FileGroup<UniversalFile>> getGroups(int category) {
        List<FileGroup<UniversalFile>> groups = result.get(category);
        // The list is copied, but the FileGroup objects and their arrays are shared.
        return groups == null ? new ArrayList<FileGroup<UniversalFile>>() : new ArrayList<>(groups);
    }

    /**
     * The files of a category, those of folders whose name ends with dirName when it is given.
     */
    public List<UniversalFile> getFiles(int category, String dirName) {
        List<UniversalFile> files = new ArrayList<>();
        for (FileGroup<UniversalFile> group : getGroups(category)) {
            // Matched by suffix on the absolute folder path, so "Camera" also matches
            // ".../OtherCamera".
            if (dirName == null || group.getDirName().endsWith(dirName)) {
                for (UniversalFile file : group.getFiles()) {
                    files.add(file);
                }
            }
        }
        return files;
    }

    private void walk(File dir, Map<Integer, Map<String, List<UniversalFile>>> found, int depth) {
        File[] files = dir.listFiles();
        // listFiles returns null for unreadable folders. Depth 0 is the root, so folders down to 8
        // levels below it are read.
        if (files == null || depth > 8) {
            return;
        }
        for (File file : files) {
            // A hidden folder is skipped together with its whole subtree.
            if (file.isHidden()) {
                continue;
            }
            if (file.isDirectory()) {
                walk(file, found, depth + 1);
                continue;
            }
            String mimeType = MimeTypeRegistry.getMimeType(file.getName());
            int category = categoryOf(file.getName(), mimeType);
            if (category != 0) {
                add(found, category, dir, new UniversalFile(file, mimeType, durationOf(file, category)));
            }
            // Big is independent of type, so a file can sit in two categories and an unknown
            // extension still counts. The BIG copy has duration 0 and may have a null MIME type.
            if (file.length() >= BIG_FILE_SIZE) {
                add(found, BIG, dir, new UniversalFile(file, mimeType, 0));
            }
        }
    }

    private static int categoryOf(String name, String mimeType) {
        if (mimeType == null) {
            return 0;
        }
        if (mimeType.startsWith("image/")) {
            return IMAGE;
        } else if (mimeType.startsWith("video/")) {
            return VIDEO;
        } else if (mimeType.startsWith("audio/")) {
            return AUDIO;
        } else if (MimeTypeRegistry.docMimeTypes.contains(mimeType)) {
            return DOC;
        } else if (MimeTypeRegistry.zipMimeType.equals(mimeType)) {
            // rar maps to the zip type, so rar files land in ZIP.
            return ZIP;
        } else if (name.toLowerCase().endsWith(".apk")) {
            return APK;
        }
        return 0;
    }

    private static void add(Map<Integer, Map<String, List<UniversalFile>>> found, int category, File dir, UniversalFile file) {
        Map<String, List<UniversalFile>> groups = found.get(category);
        // Grouped by the containing folder's full path, in the order the folders are first met.
        List<UniversalFile> group = groups.get(dir.getAbsolutePath());
        if (group == null) {
            group = new ArrayList<>();
            groups.put(dir.getAbsolutePath(), group);
        }
        group.add(file);
    }

    /**
     * Milliseconds as the retriever reports them. Returns 0 for other categories or on any
     * failure.
     */
    private static long durationOf(File file, int category) {
        if (category != VIDEO && category != AUDIO) {
            return 0;
        }
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(file.getAbsolutePath());
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return duration == null ? 0 : Long.parseLong(duration);
        } catch (Exception e) {
            Log.d(TAG, "durationOf: " + file + ": " + e);
            return 0;
        } finally {
            // release() declares IOException on newer API levels. A failure there must not replace
            // the duration already returned.
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }
}

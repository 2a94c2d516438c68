package com.oz.andromeda.ui.similar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;

import com.oz.andromeda.ui.similar.matcher.FingerprintMatcher;
import com.oz.andromeda.ui.similar.model.PhotoGroup;
import com.oz.andromeda.ui.similar.model.PhotoItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SimilarPhotoTest {

    /** The device's photo index: the files the test made. */
    public static class Media extends ContentProvider {
        /**
         * Shared by the provider and the test. The provider reports only entries whose files still
         * exist, so a deleted photo drops out of the next query without being removed from this
         * list.
         */
        static final List<File> files = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The columns come from the caller's projection, but every row holds path, length and
            // modified time in that order. MatrixCursor.addRow throws if the projection does not
            // name exactly three columns.
            MatrixCursor cursor = new MatrixCursor(projection);
            for (File f : files) {
                if (f.exists()) {
                    // Modified time in whole seconds, e.g. 12,345 ms becomes 12.
                    cursor.addRow(new Object[]{f.getPath(), f.length(), f.lastModified() / 1000});
                }
            }
            return cursor;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * Draws a 256×256 PNG: a background fill plus a 110×160 rectangle at x = 40 + shift. With
     * shift 2, b differs from a only by a 2-pixel move. c changes both colours and moves the
     * rectangle 90 pixels, which leaves it out of the group.
     */
    private static File photo(String name, int background, int spot, int shift) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(256, 256, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(background);
        Paint paint = new Paint();
        paint.setColor(spot);
        canvas.drawRect(40 + shift, 40, 150 + shift, 200, paint);
        File file = new File(Environment.getExternalStorageDirectory(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    @Test
    public void groupsTwoNearIdenticalPhotosAndLeavesTheOtherOut() throws Exception {
        // The provider has to be registered under "media" before the activity is built, or the
        // scan finds no rows.
        Robolectric.buildContentProvider(Media.class).create("media");
        File a = photo("a.png", Color.WHITE, Color.BLUE, 0);
        File b = photo("b.png", Color.WHITE, Color.BLUE, 2);
        File c = photo("c.png", Color.BLACK, Color.YELLOW, 90);
        Media.files.add(a);
        Media.files.add(b);
        Media.files.add(c);

        SimilarPhotoActivity activity = Robolectric.buildActivity(SimilarPhotoActivity.class).setup().get();
        PhotoGridAdapterWait.await(activity);
        List<PhotoGroup> groups = activityGroups(activity);
        assertEquals(1, groups.size());
        List<String> paths = new ArrayList<>();
        for (PhotoItem item : groups.get(0).getItems()) {
            paths.add(item.path);
        }
        assertTrue(paths.contains(a.getPath()) && paths.contains(b.getPath()));
        assertFalse(paths.contains(c.getPath()));

        // pick one of the pair and delete it: the rescan finds no group left
        groups.get(0).getItems().get(0).selected = true;
        ((android.widget.TextView) activity.findViewById(com.oz.andromeda.R.id.similar_progress)).setText("");
        // The progress text was cleared just above. Without that, the next await would return at
        // once on the first scan's text instead of waiting for the rescan.
        activity.deleteSelected();
        PhotoGridAdapterWait.await(activity);
        assertEquals(0, activityGroups(activity).size());
    }

    @Test
    public void fingerprintsOfDifferentLengthAreNotAlike() {
        PhotoItem one = new PhotoItem();
        one.fingerprint = "1010";
        one.size = 1000;
        PhotoItem two = new PhotoItem();
        two.fingerprint = "101000000000000000000000000000";
        two.size = 1000;
        assertFalse(new FingerprintMatcher().isSimilar(one, two));
        // The four shared characters match, so all 26 come from the length gap: 30 − 4.
        assertEquals(26, FingerprintMatcher.hammingDistance("1010", two.fingerprint));
    }

    private static List<PhotoGroup> activityGroups(SimilarPhotoActivity activity) throws Exception {
        // Reads the private field named "adapter" by reflection. A rename breaks this only at run
        // time.
        java.lang.reflect.Field f = SimilarPhotoActivity.class.getDeclaredField("adapter");
        f.setAccessible(true);
        return ((com.oz.andromeda.ui.similar.adapter.PhotoGridAdapter) f.get(activity)).groups;
    }

    static class PhotoGridAdapterWait {
        /** Runs the main looper until the scan has handed its groups over. */
        static void await(SimilarPhotoActivity activity) throws Exception {
            android.widget.TextView progress = activity.findViewById(com.oz.andromeda.R.id.similar_progress);
            // Gives up after 200 × 25 ms ≈ 5 s without failing; the caller's assertions then fail
            // instead.
            for (int i = 0; i < 200; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                // Returns as soon as the progress text contains "组".
                if (progress.getText().toString().contains("组")) {
                    return;
                }
                Thread.sleep(25);
            }
        }
    }
}

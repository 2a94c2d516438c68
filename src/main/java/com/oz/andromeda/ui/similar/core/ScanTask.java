package com.oz.andromeda.ui.similar.core;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.SystemClock;
import android.provider.MediaStore;

import com.oz.andromeda.ui.similar.matcher.ImageMatcher;
import com.oz.andromeda.ui.similar.model.PhotoGroup;
import com.oz.andromeda.ui.similar.model.PhotoItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the device's photos from MediaStore, fingerprints each one, reports progress per photo and
 * hands the groups of two or more look-alike photos to the finder on the main thread.
 */
public class ScanTask extends AsyncTask<Void, Integer, List<PhotoGroup>> {
    private final SimilarPhotoFinder finder;
    /**
     * Set when the task is built, so elapsed time includes any wait before doInBackground runs.
     */
    private final long startTime = SystemClock.elapsedRealtime();

    public ScanTask(SimilarPhotoFinder finder) {
        this.finder = finder;
    }

    @Override
    protected List<PhotoGroup> doInBackground(Void... voids) {
        ImageMatcher matcher = finder.createMatcher();
        List<PhotoItem> photos = new ArrayList<>();
        String[] columns = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.SIZE,
                MediaStore.Images.Media.DATE_ADDED};
        Cursor cursor = finder.getContext().getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, null, null,
                MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                PhotoItem item = new PhotoItem();
                item.path = cursor.getString(0);
                item.size = cursor.getLong(1);
                item.time = cursor.getLong(2);
                photos.add(item);
            }
            // A null cursor leaves the list empty, so there is no progress and no groups.
            cursor.close();
        }

        for (int i = 0; i < photos.size(); i++) {
            PhotoItem item = photos.get(i);
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Decodes at a quarter of each side, which is 1/16 of the pixels; for example,
            // 4000x3000 becomes 1000x750.
            options.inSampleSize = 4;
            Bitmap bitmap = BitmapFactory.decodeFile(item.path, options);
            // An unreadable file keeps a null fingerprint but stays in the list and still reaches
            // isSimilar.
            if (bitmap != null) {
                item.fingerprint = matcher.computeFingerprint(bitmap);
            }
            publishProgress(i + 1, photos.size());
        }

        List<PhotoGroup> groups = new ArrayList<>();
        List<PhotoItem> left = new ArrayList<>(photos);
        while (!left.isEmpty()) {
            PhotoItem first = left.remove(0);
            List<PhotoItem> items = new ArrayList<>();
            items.add(first);
            // Each photo is compared only with the group's first photo, so B and C can both join A
            // without matching each other. This takes up to n²/2 comparisons.
            for (int i = 0; i < left.size(); i++) {
                if (matcher.isSimilar(first, left.get(i))) {
                    // i-- keeps the index on the element that slid into the removed slot.
                    items.add(left.remove(i--));
                }
            }
            if (items.size() > 1) {
                PhotoGroup group = new PhotoGroup();
                group.setItems(items);
                groups.add(group);
            }
        }
        return groups;
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        finder.notifyProgress(values[0], values[1], SystemClock.elapsedRealtime() - startTime);
    }

    @Override
    protected void onPostExecute(List<PhotoGroup> groups) {
        finder.notifyGroupsFound(groups);
    }
}

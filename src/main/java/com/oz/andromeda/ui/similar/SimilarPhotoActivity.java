package com.oz.andromeda.ui.similar;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.oz.andromeda.R;
import com.oz.andromeda.ui.similar.adapter.PhotoGridAdapter;
import com.oz.andromeda.ui.similar.core.SimilarPhotoFinder;
import com.oz.andromeda.ui.similar.model.PhotoGroup;
import com.oz.andromeda.ui.similar.model.PhotoItem;

import java.io.File;
import java.util.List;

/**
 * The similar photos screen: scans, shows the groups four to a row under their date, and deletes
 * the photos the user picks.
 */
public class SimilarPhotoActivity extends Activity implements SimilarPhotoFinder.ScanListener,
        PhotoGridAdapter.PhotoItemClickListener {

    private final SimilarPhotoFinder finder = new SimilarPhotoFinder();
    private PhotoGridAdapter adapter;
    private TextView progress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_similar_photo);
        progress = findViewById(R.id.similar_progress);
        adapter = new PhotoGridAdapter(this);
        adapter.setListener(this);
        // Four columns: a header row (view type 0) spans all four, and each photo takes one.
        GridLayoutManager layout = new GridLayoutManager(this, 4);
        layout.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return adapter.getItemViewType(position) == 0 ? 4 : 1;
            }
        });
        RecyclerView list = findViewById(R.id.similar_list);
        list.setLayoutManager(layout);
        list.setAdapter(adapter);
        findViewById(R.id.similar_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteSelected();
            }
        });
        finder.setContext(this);
        finder.setListener(this);
        finder.startScan();
    }

    void deleteSelected() {
        for (PhotoGroup group : adapter.groups) {
            for (PhotoItem item : group.getItems()) {
                if (item.selected) {
                    // The MediaStore row is removed too, because the next scan reads its paths
                    // from MediaStore and would otherwise still find the photo.
                    new File(item.path).delete();
                    getContentResolver().delete(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            android.provider.MediaStore.Images.Media.DATA + "=?", new String[]{item.path});
                }
            }
        }
        // A rescan rebuilds the groups from what is left, with fresh items, so no selection
        // carries over.
        finder.startScan();
    }

    @Override
    public void onGroupsFound(List<PhotoGroup> photoGroups) {
        // This counts groups, not photos.
        progress.setText(getString(R.string.similar_groups, photoGroups.size()));
        adapter.setGroups(photoGroups);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onProgress(int curLevel, int maxLevel, long milliseconds) {
        // Shows photos fingerprinted so far over the total; the elapsed time is not shown.
        progress.setText(curLevel + "/" + maxLevel);
    }

    @Override
    public void onItemClick(View view, int position) {
        // A tap and the select control both just flip the flag that deleteSelected reads.
        adapter.toggleSelected(position);
    }

    @Override
    public void onItemSelect(View view, int position) {
        adapter.toggleSelected(position);
    }
}

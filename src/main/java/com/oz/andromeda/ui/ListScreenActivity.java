package com.oz.andromeda.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.oz.andromeda.R;
import com.oz.andromeda.file.FileScanner;
import com.oz.permission.BasePermissionDialog;
import com.oz.permission.PermissionRequest;
import com.oz.util.FileUtils;
import com.oz.util.StorageUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The plain screen of a cleaner function: a title, a list of rows and, where the function deletes,
 * a button that deletes the files of the checked rows after the user confirms.
 */
public abstract class ListScreenActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * One line of the list: its text and the files it stands for.
     */
    public static class Row {
        public final String label;
        public final List<String> paths;

        public Row(String label, List<String> paths) {
            this.label = label;
            this.paths = paths;
        }

        public Row(String label, String path, long size) {
            // The size is appended after two spaces. The list is mutable so the path can be added.
            this(label + "  " + StorageUtils.formatSize(size), new ArrayList<String>());
            paths.add(path);
        }

        @Override
        public String toString() {
            return label;
        }
    }

    protected ListView listView;
    protected TextView titleView;
    protected Button actionButton;
    /**
     * Rows are kept in list order. getCheckedRows maps checked positions back through this list,
     * so it must match the adapter.
     */
    protected List<Row> rows = new ArrayList<>();

    protected abstract String getScreenTitle();

    protected abstract List<Row> loadRows();

    /**
     * Whether the checked rows' files can be deleted here.
     */
    protected boolean canDelete() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_screen);
        titleView = findViewById(R.id.screen_title);
        listView = findViewById(R.id.screen_list);
        actionButton = findViewById(R.id.screen_action);
        titleView.setText(getScreenTitle());
        // canDelete is read here and again in showRows to pick the row layout, so it must not
        // change.
        listView.setChoiceMode(canDelete() ? ListView.CHOICE_MODE_MULTIPLE : ListView.CHOICE_MODE_NONE);
        actionButton.setVisibility(canDelete() ? View.VISIBLE : View.GONE);
        actionButton.setOnClickListener(this);
        showRows();
    }

    protected void showRows() {
        rows = loadRows();
        // Checked state is kept by position, so it is cleared before the new rows replace the old.
        listView.clearChoices();
        listView.setAdapter(new ArrayAdapter<>(this, canDelete()
                ? android.R.layout.simple_list_item_multiple_choice : android.R.layout.simple_list_item_1, rows));
    }

    protected List<Row> getCheckedRows() {
        List<Row> checked = new ArrayList<>();
        for (int i = 0; i < rows.size(); i++) {
            if (listView.isItemChecked(i)) {
                checked.add(rows.get(i));
            }
        }
        return checked;
    }

    @Override
    public void onClick(View v) {
        final List<Row> checked = getCheckedRows();
        if (checked.isEmpty()) {
            return;
        }
        // The count is of rows, not files; a junk row can stand for many paths.
        final PermissionRequest request = new PermissionRequest(this, checked.size());
        request.setListener(new BasePermissionDialog.PermissionCallback() {
            @Override
            public void onConfirm() {
                request.dismiss();
                // Delete first and reload after, so rows whose files are gone drop out.
                deleteRows(checked);
                showRows();
            }

            @Override
            public void onCancel() {
                request.dismiss();
            }
        });
        request.show();
    }

    protected void deleteRows(List<Row> checked) {
        for (Row row : checked) {
            for (String path : row.paths) {
                FileUtils.deleteFile(new File(path), true);
            }
        }
        // the home's cards read the storage scan: scan again
        FileScanner.getInstance().startScan();
    }
}

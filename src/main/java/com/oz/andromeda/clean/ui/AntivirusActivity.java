package com.oz.andromeda.clean.ui;

import com.oz.andromeda.clean.task.Task;
import com.oz.andromeda.clean.task.VirusTask;
import com.oz.andromeda.ui.ListScreenActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Virus scan: runs VirusTask and lists what it found.
 */
public class AntivirusActivity extends ListScreenActivity {
    private List<String> viruses;

    @Override
    protected String getScreenTitle() {
        return "病毒查杀";
    }

    @Override
    protected boolean canDelete() {
        return false;
    }

    @Override
    protected List<Row> loadRows() {
        List<Row> rows = new ArrayList<>();
        // Until the scan finishes, the list is empty and has no count row.
        if (viruses != null) {
            rows.add(new Row("发现病毒 " + viruses.size() + " 个", new ArrayList<String>()));
            for (String virus : viruses) {
                rows.add(new Row(virus, new ArrayList<String>()));
            }
        }
        return rows;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // A fresh scan starts on every onStart, and execute() is called on the calling thread.
        VirusTask task = new VirusTask(this, "antivirus");
        task.setListener(new Task.ResultListener() {
            @Override
            public void onFinished(Task.TaskResult result) {
                List<String> found = ((VirusTask.VirusResult) result).viruses;
                // A null list from the task shows as zero viruses, so the count row still appears.
                viruses = found == null ? new ArrayList<String>() : found;
                showRows();
            }
        });
        task.execute();
    }
}

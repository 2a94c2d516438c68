package com.oz.secure.health;

import android.app.Activity;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oz.andromeda.clean.task.Task;
import com.oz.secure.R;
import com.oz.secure.db.SecureDatabase;

import java.util.List;

/**
 * The health check screen: runs every check off the main thread, then shows the score out of 100
 * and each check with its points.
 */
public class HealthActivity extends Activity {

    private LinearLayout list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        list = new LinearLayout(this);
        list.setOrientation(LinearLayout.VERTICAL);
        setContentView(list);
        final List<Task> tasks = HealthManager.getInstance(this).getTasks();
        // Checks run off the main thread; the records are read only after every check's execute
        // returned.
        new Thread(() -> {
            for (Task task : tasks) {
                task.execute();
            }
            // Back on the UI thread because showRecords adds views.
            runOnUiThread(this::showRecords);
        }).start();
    }

    private void showRecords() {
        List<HealthManager.HealthRecord> records = SecureDatabase.getInstance(this).loadHealthRecords();
        String[] names = getResources().getStringArray(R.array.health_name);
        int score = 0;
        for (HealthManager.HealthRecord record : records) {
            // The score is the sum of each record's state, e.g. 20 + 15 + 30 = 65.
            score += record.getState();
        }
        addLine(getString(R.string.health_score, score));
        for (HealthManager.HealthRecord record : records) {
            // getType() indexes R.array.health_name, so every record type needs a name there.
            addLine(names[record.getType()] + "  " + record.getState() + "/" + record.getMaxScore());
        }
    }

    private void addLine(String text) {
        TextView line = new TextView(this);
        line.setPadding(32, 16, 32, 16);
        line.setText(text);
        list.addView(line);
    }
}

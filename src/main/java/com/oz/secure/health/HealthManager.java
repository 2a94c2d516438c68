/*
 * Keeps one persisted score record for each check type, 0 to 10, and builds the matching task for
 * each record. On first construction it reads the "health" preferences, raises a protecting-day
 * counter at most once per date, then loads records from SecureDatabase (seeding defaults when
 * there are none) and creates one task per record. Each task calls updateHealth with its type and
 * result. The type picks a scoring method that sets the record's state to 0, its maxScore or a
 * fraction of it, stamps updateTime, and writes that same record object back to the database.
 */
package com.oz.secure.health;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.HandlerThread;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import com.orange.fm.R;
import com.oz.andromeda.clean.task.Task;
import com.oz.andromeda.clean.task.Task.TaskResult;
import com.oz.sdk.settings.AppSettings;
import com.oz.sdk.f.TimeUtils;
import com.oz.secure.db.SecureDatabase;
import com.oz.secure.health.task.ApkTask;
import com.oz.secure.health.task.AntiAdTask;
import com.oz.secure.health.task.EmptyTask;
import com.oz.secure.health.task.ExternalCacheTask;
import com.oz.secure.health.task.JunkAppTask;
import com.oz.secure.health.task.MemoryTask;
import com.oz.secure.health.task.NetworkTask;
import com.oz.secure.health.task.PhoneJunkTask;
import com.oz.secure.health.task.StorageTask;
import com.oz.secure.health.task.SystemCacheTask;
import com.oz.secure.health.task.UninstalledAppTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 安全模块监视系统状态维护器
 */
public class HealthManager {

    private static final String TAG = "HealthManager";
    private static final String KEY_HEALTH_CHECK_TIME = "health_check_time";
    private static final String KEY_PROTECTING_DAYS = "protecting_days";
    private static final String KEY_LAST_PROTECTING_DAY = "last_protecting_day";
    /**
     * Created lazily by getInstance, so it holds whichever Context was passed on the first call.
     */
    private static HealthManager instance;

    private Context context;
    private final List<Task> tasks;
    /**
     * Keyed by record type. Each update method fetches its record by a fixed key from 0 to 10,
     * mutates that object in place and saves it, so the map and the database hold the same values.
     */
    private final Map<Integer, HealthRecord> records;
    private final SharedPreferences prefs;
    private volatile long checkTime;
    private String lastProtectingDay;
    /**
     * Number of distinct dates on which the manager has been constructed, continuing from the
     * stored value.
     */
    private int protectingDays;
    private volatile boolean ready = false;

    private HealthManager(Context context) {
        this.context = context;
        prefs = this.context.getSharedPreferences("health", Context.MODE_PRIVATE);
        checkTime = prefs.getLong(KEY_HEALTH_CHECK_TIME, 0);
        lastProtectingDay = prefs.getString(KEY_LAST_PROTECTING_DAY, null);
        protectingDays = prefs.getInt(KEY_PROTECTING_DAYS, 0);
        String currentDay = TimeUtils.getCurrentDate();
        // TextUtils.equals treats two nulls as equal. On a first run nothing is stored, so a
        // non-null date differs and the counter goes from 0 to 1. A second construction on the
        // same date finds the stored date equal and leaves the count alone.
        if (!TextUtils.equals(currentDay, lastProtectingDay)) {
            protectingDays++;
            final SharedPreferences.Editor editor = prefs.edit();
            editor.putString(KEY_LAST_PROTECTING_DAY, currentDay);
            editor.putInt(KEY_PROTECTING_DAYS, protectingDays);
            // apply persists in the background; the in-memory fields already hold the new values.
            editor.apply();
        }
        // Both collections come back in one Pair so the two final fields can be assigned here.
        Pair<Map<Integer, HealthRecord>, List<Task>> p = loadRecordsAndTasks(context);
        records = p.first;
        tasks = p.second;

        final HandlerThread thread = new HandlerThread("HealthManager");
        thread.start();
    }

    /**
     * Returns the records keyed by type, plus a task list whose order follows the record list
     * rather than the map.
     */
    private Pair<Map<Integer, HealthRecord>, List<Task>> loadRecordsAndTasks(Context context) {
        List<HealthRecord> records = SecureDatabase.getInstance(context).loadHealthRecords();
        List<Task> tasks = new ArrayList<>();

        final Map<Integer, HealthRecord> map;

        // With nothing stored, the defaults are saved at once. The task list then follows the
        // HashMap's value iteration order.
        if (records == null || records.isEmpty()) {
            map = defaultRecords();
            records = new ArrayList<>(map.values());
            SecureDatabase.getInstance(context).saveHealthRecords(records);
        } else {
            map = new HashMap<>();
            // If a loaded list repeats a type, the later record replaces the earlier one in the
            // map, but the loop below still builds a task for each entry.
            for (HealthRecord record : records) {
                map.put(record.type, record);
            }
        }

        // The array is indexed by record type, so it needs at least 11 entries for types 0 to 10.
        // A shorter array throws ArrayIndexOutOfBoundsException here.
        final String[] names = context.getResources().getStringArray(R.array.health_name);

        // Declared outside the loop. A type outside 0 to 10 matches no case, so the previous
        // iteration's task (or null on the first pass) is added again.
        Task task = null;

        for (HealthRecord record : records) {
            switch (record.getType()) {
                case 0:
                    task = new MemoryTask(context, names[record.getType()]);
                    break;
                case 1:
                    task = new SystemCacheTask(context, names[record.getType()]);
                    break;
                case 2:
                    task = new ExternalCacheTask(context, names[record.getType()]);
                    break;
                case 3:
                    task = new PhoneJunkTask(context, names[record.getType()]);
                    break;
                case 4:
                    task = new StorageTask(context, names[record.getType()]);
                    break;
                case 5:
                    task = new JunkAppTask(context, names[record.getType()]);
                    break;
                case 6:
                    task = new NetworkTask(context, names[record.getType()]);
                    break;
                case 7:
                    task = new UninstalledAppTask(context, names[record.getType()]);
                    break;
                case 8:
                    task = new ApkTask(context, names[record.getType()]);
                    break;
                case 9:
                    // The type 9 task is built with reporting turned on so that its results reach
                    // updateEmptyHealth.
                    task = new EmptyTask(context, true, names[record.getType()]);
                    break;
                case 10:
                    task = new AntiAdTask(context, names[record.getType()]);
            }
            tasks.add(task);
        }
        return new Pair<>(map, tasks);
    }

    /**
     * Eleven records, types 0 to 10, each with state 0 and zero timestamps. maxScore is 10 except
     * for types 1 and 2, which get 5, so nine 10s plus two 5s give a full total of 100.
     */
    private Map<Integer, HealthRecord> defaultRecords() {
        return new HashMap<Integer, HealthRecord>() {
            {
                put(0, new HealthRecord(0, 0, 10, 0, 0));
                put(1, new HealthRecord(1, 0, 5, 0, 0));
                put(2, new HealthRecord(2, 0, 5, 0, 0));
                put(3, new HealthRecord(3, 0, 10, 0, 0));
                put(4, new HealthRecord(4, 0, 10, 0, 0));
                put(5, new HealthRecord(5, 0, 10, 0, 0));
                put(6, new HealthRecord(6, 0, 10, 0, 0));
                put(7, new HealthRecord(7, 0, 10, 0, 0));
                put(8, new HealthRecord(8, 0, 10, 0, 0));
                put(9, new HealthRecord(9, 0, 10, 0, 0));
                put(10, new HealthRecord(10, 0, 10, 0, 0));
            }
        };
    }

    /**
     * Synchronized so that concurrent first calls build only one instance. The constructor's
     * preference and database reads run on the calling thread.
     */
    public static synchronized HealthManager getInstance(Context context) {
        if (instance == null) {
            instance = new HealthManager(context);
        }
        return instance;
    }

    /**
     * Returns the internal list itself, so callers share the manager's task instances.
     */
    public List<Task> getTasks() {
        return this.tasks;
    }

    /**
     * The type chooses both the scoring method and the result subclass to cast to. A result of the
     * wrong subclass throws ClassCastException, and a type outside 0 to 10 does nothing beyond the
     * log line.
     */
    public void updateHealth(int type, Task task, TaskResult result) {
        Log.d(TAG, "updateHealth() called with: type = [" + type + "], task = [" + task + "], result = [" + result + "]");
        switch (type) {
            case 0:
                updateMemoryHealth(task, (MemoryTask.MemoryResult) result);
                break;
            case 1:
                updateCacheHealth(task, (SystemCacheTask.SystemCacheResult) result);
                break;
            case 2:
                updateExternalCacheHealth(task, (ExternalCacheTask.ExternalCacheResult) result);
                break;
            case 3:
                updatePhoneJunkHealth(task, (PhoneJunkTask.PhoneJunkResult) result);
                break;
            case 4:
                updateStorageHealth(task, (StorageTask.StorageResult) result);
                break;
            case 5:
                updateJunkAppHealth(task, (JunkAppTask.JunkAppResult) result);
                break;
            case 6:
                updateNetworkHealth(task, (NetworkTask.NetworkResult) result);
                break;
            case 7:
                updateUninstalledHealth(task, (UninstalledAppTask.UninstalledAppResult) result);
                break;
            case 8:
                updateApkHealth(task, (ApkTask.ApkResult) result);
                break;
            case 9:
                updateEmptyHealth(task, result);
                break;
            case 10:
                updateAntiAdHealth(task, (AntiAdTask.AntiAdResult) result);
                break;
        }
    }


    private synchronized void updateMemoryHealth(Task task, MemoryTask.MemoryResult result) {
        Log.d(TAG, "updateMemoryHealth() called with: task = [" + task + "], result = [" + result + "]");
        HealthRecord record = records.get(0);

        // 500 MiB is 524,288,000 bytes. Available memory at or below that scores 0, and anything
        // above it earns the record's full maxScore (10 by default).
        if (result.memoryInfo.getAvailMem() <= 500L * 1024 * 1024) {
            record.state = 0;
        } else {
            record.state = record.maxScore;
        }

        record.updateTime = System.currentTimeMillis();

        // Runs in mode 2 also stamp lastCheckTime; other modes only refresh updateTime. Every
        // update method below follows the same rule.
        if (task.getMode() == 2) {
            record.lastCheckTime = record.updateTime;
        }

        // Saves the same object that sits in the records map, so memory and the database agree
        // after each update.
        SecureDatabase.getInstance(context).saveHealthRecord(record);
    }

    private synchronized void updateCacheHealth(Task task, SystemCacheTask.SystemCacheResult result) {
        HealthRecord record = records.get(1);

        // Any cache left at all, even one byte, scores 0. The default maxScore for this type is 5.
        if (result.size > 0) {
            record.state = 0;
        } else {
            record.state = record.maxScore;
        }

        record.updateTime = System.currentTimeMillis();

        if (task.getMode() == 2) {
            record.lastCheckTime = record.updateTime;
        }

        SecureDatabase.getInstance(context).saveHealthRecord(record);
    }

    private void updateExternalCacheHealth(Task task, ExternalCacheTask.ExternalCacheResult result) {
        HealthRecord record = records.get(2);

        // Same rule as the system cache: a size above zero scores 0, and zero scores the default
        // 5.
        if (result.size > 0) {
            record.state = 0;
        } else {
            record.state = record.maxScore;
        }

        record.updateTime = System.currentTimeMillis();

        if (task.getMode() == 2) {
            record.lastCheckTime = record.updateTime;
        }

        SecureDatabase.getInstance(context).saveHealthRecord(record);
    }

    private void updatePhoneJunkHealth(Task task, PhoneJunkTask.PhoneJunkResult result) {
        HealthRecord record = records.get(3);

        // The threshold is 52,428,800 bytes. Exactly 50 MiB still gets full score; one byte more
        // scores 0.
        if (result.size > 50L * 1024 * 1024) {
            record.state = 0;
        } else {
            record.state = record.maxScore;
        }

        record.updateTime = System.currentTimeMillis();

        if (task.getMode() == 2) {
            record.lastCheckTime = record.updateTime;
        }

        SecureDatabase.getInstance(context).saveHealthRecord(record);
    }

    private void updateStorageHealth(Task task, StorageTask.StorageResult result) {
        HealthRecord record = records.get(4);

        // Under 1 MiB free scores 0 outright. Otherwise the free share picks a tier, using integer
        // division. For example, with 64 GB total and maxScore 10: more than 16 GB free gives 10,
        // more than 8 GB gives 5, more than 4 GB gives 2 (10/4), and anything less gives 0.
        if (result.storageInfo.getSdcardFree() < 1024L * 1024) {
            record.state = 0;
        } else {
            if (result.storageInfo.getSdcardFree() > result.storageInfo.getSdcardTotal() / 4) {
                record.state = record.maxScore;
            } else if (result.storageInfo.getSdcardFree() > result.storageInfo.getSdcardTotal() / 8) {
                record.state = record.maxScore / 2;
            } else if (result.storageInfo.getSdcardFree() > result.storageInfo.getSdcardTotal() / 16) {
                record.state = record.maxScore / 4;
            } else {
                record.state = 0;
            }
        }

        record.updateTime = System.currentTimeMillis();

        if (task.getMode() == 2) {
            record.lastCheckTime = record.updateTime;
        }

        SecureDatabase.getInstance(context).saveHealthRecord(record);
    }

    private void updateJunkAppHealth(Task task, JunkAppTask.JunkAppResult result) {
        HealthRecord record = records.get(5);

        // A null or empty list earns full score; a single junk app drops the score to 0.
        if (result.junkAppList == null || result.junkAppList.size() < 1) {
            record.state = record.maxScore;
        } else {
            record.state = 0;
        }

        record.updateTime = System.currentTimeMillis();

        if (task.getMode() == 2) {
            record.lastCheckTime = record.updateTime;
        }

        SecureDatabase.getInstance(context).saveHealthRecord(record);
    }

    private void updateNetworkHealth(Task task, NetworkTask.NetworkResult result) {
        HealthRecord record = records.get(6);

        // NetworkTask reports 1 when Wi-Fi is off or no open network matches, and 2 when it is
        // connected to a network whose security type is 0. Only 1 earns full score.
        if (result.networkState != 1) {
            record.state = 0;
        } else {
            record.state = record.maxScore;
        }

        record.updateTime = System.currentTimeMillis();

        if (task.getMode() == 2) {
            record.lastCheckTime = record.updateTime;
        }

        SecureDatabase.getInstance(context).saveHealthRecord(record);
    }

    private void updateUninstalledHealth(Task task, UninstalledAppTask.UninstalledAppResult result) {
        HealthRecord record = records.get(7);

        // Full score only when there are no leftover apps.
        if (result.apps == null || result.apps.isEmpty()) {
            record.state = record.maxScore;
        } else {
            record.state = 0;
        }

        record.updateTime = System.currentTimeMillis();

        if (task.getMode() == 2) {
            record.lastCheckTime = record.updateTime;
        }

        SecureDatabase.getInstance(context).saveHealthRecord(record);
    }

    private void updateApkHealth(Task task, ApkTask.ApkResult result) {
        HealthRecord record = records.get(8);

        // Full score only when there are no APK entries.
        if (result.apps == null || result.apps.isEmpty()) {
            record.state = record.maxScore;
        } else {
            record.state = 0;
        }

        record.updateTime = System.currentTimeMillis();

        if (task.getMode() == 2) {
            record.lastCheckTime = record.updateTime;
        }

        SecureDatabase.getInstance(context).saveHealthRecord(record);
    }

    private void updateEmptyHealth(Task task, TaskResult result) {
        HealthRecord record = records.get(9);

        // The result is not read, and EmptyTask publishes null, so this type always scores full.
        record.state = record.maxScore;

        record.updateTime = System.currentTimeMillis();

        if (task.getMode() == 2) {
            record.lastCheckTime = record.updateTime;
        }

        SecureDatabase.getInstance(context).saveHealthRecord(record);
    }

    private void updateAntiAdHealth(Task task, AntiAdTask.AntiAdResult result) {
        HealthRecord record = records.get(10);

        record.updateTime = System.currentTimeMillis();

        // Scored from the AppSettings flag rather than from the task result, whose list is always
        // empty.
        if (AppSettings.getInstance().isAntiAdActive()) {
            record.state = record.maxScore;
        } else {
            record.state = 0;
        }

        if (task.getMode() == 2) {
            record.lastCheckTime = record.updateTime;
        }

        SecureDatabase.getInstance(context).saveHealthRecord(record);
    }

    /**
     * Mutable score holder. HealthManager writes the private fields directly because the class is
     * nested inside it; outside code only sees the getters. state ranges from 0 to maxScore.
     */
    public static class HealthRecord {
        private int type;
        private int state;
        private int maxScore;
        private long updateTime;
        private long lastCheckTime;

        public HealthRecord(int type, int state, int maxScore, long updateTime, long lastCheckTime) {
            this.type = type;
            this.state = state;
            this.maxScore = maxScore;
            this.updateTime = updateTime;
            this.lastCheckTime = lastCheckTime;
        }

        public int getType() {
            return type;
        }

        public int getState() {
            return state;
        }

        public int getMaxScore() {
            return maxScore;
        }

        public long getUpdateTime() {
            return updateTime;
        }

        public long getLastCheckTime() {
            return lastCheckTime;
        }

    }
}

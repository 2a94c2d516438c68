/*
 * Finds installed non-system apps that the secure database lists as junk, tells an optional
 * listener about each match, and publishes the matches as the type 5 result. The installed-package
 * list is narrowed in place twice: first system apps are dropped, then every app not found among
 * the database entries. HealthManager scores the result 0 whenever the list has at least one
 * entry.
 */
package com.oz.secure.health.task;

import android.content.Context;
import android.text.TextUtils;

import com.oz.android.pm.AppInfo;
import com.oz.android.pm.PackageManagerHelper;
import com.oz.andromeda.clean.task.Task;
import com.oz.secure.db.SecureDatabase;
import com.oz.secure.health.HealthManager;
import com.oz.secure.junk.JunkAppInfo;

import java.util.Iterator;
import java.util.List;

public class JunkAppTask extends Task {

    public JunkAppTask(Context context, String name) {
        super(context, 5, name);
    }

    @Override
    public boolean execute() {
        super.execute();

        // The list is filtered with iterator.remove, so it must be a modifiable list.
        List<AppInfo> allPackages = PackageManagerHelper.getInstance().getAllPackages2();

        Iterator<AppInfo> iterator = allPackages.iterator();

        while (iterator.hasNext()) {
            AppInfo next = iterator.next();
            if (next.isSystemApp()) {
                iterator.remove();
            }
        }

        // Only user apps reach the lookup, because system apps were removed just above.
        List<JunkAppInfo> junks = SecureDatabase.getInstance(appContext).loadJunkApps(allPackages);

        if (junks == null || junks.isEmpty()) {
            // With no database matches the list is emptied, so the published result is empty and
            // scores full.
            allPackages.clear();
        } else {
            iterator = allPackages.iterator();
            while (iterator.hasNext()) {
                AppInfo next = iterator.next();
                boolean isJunkApp = false;
                // Matches by package name with a linear scan, so the cost grows with the number of
                // apps times the number of junk entries.
                for (JunkAppInfo info : junks) {
                    if (TextUtils.equals(next.getPackageInfo().packageName, info.getPackageName())) {
                        isJunkApp = true;
                        break;
                    }
                }

                if (!isJunkApp) {
                    iterator.remove();
                } else if (listener != null) {
                    listener.onJunkApp(next);
                }
            }
        }

        publishResult(new JunkAppResult(allPackages));

        return true;
    }

    @Override
    protected void onResult(TaskResult result) {
        reportResult((JunkAppResult) result);
    }

    protected void reportResult(JunkAppResult result) {
        HealthManager.getInstance(appContext).updateHealth(getType(), this, result);
    }

    private JunkAppListener listener;

    public static class JunkAppResult extends TaskResult {

        public List<AppInfo> junkAppList;

        public JunkAppResult(List<AppInfo> junkAppList) {
            this.junkAppList = junkAppList;
        }

        @Override
        public String toString() {
            return "JunkAppTask --> " +
                    "Result{" +
                    "junkAppList=" + junkAppList +
                    "} " + super.toString();
        }
    }

    public interface JunkAppListener {
        void onJunkApp(AppInfo info);
    }
}

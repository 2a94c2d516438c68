package com.oz.andromeda.clean.ui;

import com.oz.android.pm.AppInfo;
import com.oz.android.pm.PackageManagerHelper;
import com.oz.andromeda.ui.ListScreenActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The installed apps that are not system apps.
 */
public class SoftwareManagerActivity extends ListScreenActivity {

    @Override
    protected String getScreenTitle() {
        return "软件管理";
    }

    @Override
    protected boolean canDelete() {
        return false;
    }

    @Override
    protected List<Row> loadRows() {
        List<Row> rows = new ArrayList<>();
        // Updated system apps also carry FLAG_SYSTEM and are left out too. Each label is loaded
        // through the package manager.
        for (AppInfo app : PackageManagerHelper.getInstance().getAllPackages2()) {
            if (!app.isSystemApp()) {
                rows.add(new Row(app.getLabel(this), new ArrayList<String>()));
            }
        }
        return rows;
    }
}

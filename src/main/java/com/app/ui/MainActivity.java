package com.app.ui;

import android.Manifest;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import com.orange.fm.fragment.RecycleHomeFragment;
import com.oz.andromeda.file.FileScanner;
import com.oz.andromeda.file.service.JunkFileService;
import com.oz.andromeda.item.manager.StoragePermissionEvent;
import com.oz.util.StorageUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The main screen: the cleaner home. It holds the storage permission the cards need: it scans the
 * storage once it has it, and runs a card's pending action when the user grants it.
 */
public class MainActivity extends AppBaseActivity {
    private static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private StoragePermissionEvent pending;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This runs only on a fresh start. After recreation the fragment manager restores the home
        // fragment, and adding it again would stack a second one.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, new RecycleHomeFragment()).commit();
        }
        // Registered before any permission request so that card events arrive. It is unregistered
        // in onDestroy.
        EventBus.getDefault().register(this);
        if (StorageUtils.hasStoragePermission(this)) {
            scanStorage();
        } else {
            ActivityCompat.requestPermissions(this, STORAGE, 1);
        }
    }

    private void scanStorage() {
        FileScanner.getInstance().startScan();
        JunkFileService.getInstance().startScanIfNeeded();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onStoragePermissionEvent(StoragePermissionEvent event) {
        if (StorageUtils.hasStoragePermission(this)) {
            event.run();
        } else {
            // Only the latest event is kept, so an earlier pending one is dropped.
            pending = event;
            ActivityCompat.requestPermissions(this, STORAGE, 1);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Permission is rechecked instead of reading grantResults. The request code is ignored, so
        // both requests end here.
        if (StorageUtils.hasStoragePermission(this)) {
            scanStorage();
            if (pending != null) {
                pending.run();
            }
        }
        // Cleared whether granted or denied, so a refused action never runs later.
        pending = null;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}

package com.da.lk;

import android.os.Build;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.oz.notify.R;
import com.oz.notify.locker.baiduview.TouchToUnLockView;
import com.oz.notify.locker.baiduview.ViewFinder;
import com.oz.sdk.SdkCore;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The plain lock screen, shown when no Baidu content locker is set up: the time and the date over
 * the keyguard, and a bar that unlocks it.
 */
public class LockerActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_locker);
        // setShowWhenLocked exists from API 27; older releases need the window flag instead.
        if (Build.VERSION.SDK_INT >= 27) {
            setShowWhenLocked(true);
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        }
        // The touch and slide hooks stay empty; only a completed unlock closes the screen.
        TouchToUnLockView unlockView = (TouchToUnLockView) ViewFinder.findView(this, R.id.tulv_UnlockView);
        unlockView.setOnTouchToUnlockListener(new TouchToUnLockView.OnUnlockListener() {
            @Override
            public void onUnlock() {
                finish();
            }

            @Override
            public void onTouchDown() {
            }

            @Override
            public void onTouchUp() {
            }

            @Override
            public void onSlide(float percent) {
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // as the Baidu lockers do: while a locker shows, LockerHelper starts no other
        SdkCore.enableLogging = true;
        // Refreshed on every resume so the clock is current each time the locker comes back. The
        // Chinese locale is fixed whatever the device setting, e.g. "09:05" and "3月5日  星期四".
        Date now = new Date();
        ((TextView) findViewById(R.id.time)).setText(new SimpleDateFormat("HH:mm", Locale.CHINA).format(now));
        ((TextView) findViewById(R.id.date)).setText(new SimpleDateFormat("M月d日  EEEE", Locale.CHINA).format(now));
    }

    @Override
    protected void onDestroy() {
        // Clears the flag set in onResume once this locker is gone.
        SdkCore.enableLogging = false;
        super.onDestroy();
    }
}

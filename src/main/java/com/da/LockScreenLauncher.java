package com.da;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import com.oz.notify.locker.LockerHelper;

/**
 * Shows the lock screen when the screen goes off. launch registers the screen-off receiver on the
 * application context once; the start arms it, and a closed locker arms it again. Whether a locker
 * opens is left to LockerHelper's gates; disabled stops it.
 */
public class LockScreenLauncher extends BroadcastReceiver {

    private static final String TAG = "LockScreenLauncher";

    public static boolean disabled = false;

    private static Context registeredOn;

    /**
     * The identity check is on the application context, so repeated calls from any component of
     * the app register just one receiver.
     */
    public static synchronized void launch(Context context, int from) {
        Log.d(TAG, "launch() called with: from = [" + from + "]");
        if (registeredOn == context.getApplicationContext()) {
            return;
        }
        registeredOn = context.getApplicationContext();
        // Screen-off is delivered only to receivers registered at runtime, which is why this
        // receiver is registered in code.
        registeredOn.registerReceiver(new LockScreenLauncher(), new IntentFilter(Intent.ACTION_SCREEN_OFF));
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Any other action reaching this receiver is ignored; only screen-off asks for a locker.
        if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
            LockerHelper.startActivity(context);
        }
    }
}

// Stand-in for how the Tencent GDT ad SDK answers a load (com.qq.e.comm.util): on the main thread, an error when
// the SDK was not started or the position id is empty or starts with "nofill", else the ad.
package com.qq.e.comm.util;

import android.os.Handler;
import android.os.Looper;

import com.qq.e.comm.managers.GDTADManager;

public final class GdtLoader {
    private GdtLoader() {
    }

    public interface Answer {
        void onNoAD(AdError error);

        void onLoad();
    }

    public static void answer(final String posId, final Answer answer) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!GDTADManager.getInstance().isInitialized()) {
                    answer.onNoAD(new AdError(2003, "sdk not initialized"));
                } else if (posId == null || posId.isEmpty()) {
                    answer.onNoAD(new AdError(4001, "position id is empty"));
                } else if (posId.startsWith("nofill")) {
                    answer.onNoAD(new AdError(5004, "no ad"));
                } else {
                    answer.onLoad();
                }
            }
        });
    }

    /** Posts a runnable on the main thread. */
    public static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}

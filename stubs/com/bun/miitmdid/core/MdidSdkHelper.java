// Stand-in for the MSA OAID SDK (com.bun.miitmdid): no phone vendor service here, so the OAID is
// derived from this device's ANDROID_ID (a random one when there is none) and handed to the
// listener on a worker thread; InitSdk answers 1008614, "result comes in the callback".
package com.bun.miitmdid.core;

import android.content.Context;
import android.provider.Settings;

import com.bun.miitmdid.supplier.IdSupplier;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class MdidSdkHelper {
    public static int InitSdk(Context context, boolean isGetOAID, final IIdentifierListener listener) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        final String oaid = androidId == null ? UUID.randomUUID().toString()
                : UUID.nameUUIDFromBytes(androidId.getBytes(StandardCharsets.UTF_8)).toString();
        new Thread(new Runnable() {
            @Override
            public void run() {
                listener.OnSupport(true, new IdSupplier() {
                    @Override
                    public String getOAID() {
                        return oaid;
                    }

                    @Override
                    public void shutDown() {
                    }
                });
            }
        }, "mdid").start();
        return 1008614;
    }
}

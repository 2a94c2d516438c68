// Stand-in for Alibaba's UTDID SDK (com.ut.device): a device id kept in the app's preferences.
package com.ut.device;

import android.content.Context;

import java.util.UUID;

public class UTDevice {
    public static String getUtdid(Context context) {
        android.content.SharedPreferences prefs = context.getSharedPreferences("utdid", Context.MODE_PRIVATE);
        String id = prefs.getString("utdid", null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("utdid", id).apply();
        }
        return id;
    }
}

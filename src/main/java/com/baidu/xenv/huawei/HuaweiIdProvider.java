/*
 * Binds to the open-device-identifier service named by an intent action and keeps the resulting
 * binder interface in a ServiceIdentifierClient, which getId then queries. Binding is
 * asynchronous, so getId returns null until onServiceConnected has set the service. It returns to
 * that state after a disconnect clears the service.
 */
package com.baidu.xenv.huawei;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.baidu.xenv.vendor.IdCallback;
import com.baidu.xenv.vendor.IdentifierProvider;

public final class HuaweiIdProvider implements IdentifierProvider {
    private ServiceIdentifierClient client;

    @Override
    public final void init(Context context, IdCallback idCallback) {
        this.client = new ServiceIdentifierClient(context, idCallback);
        final ServiceIdentifierClient current = this.client;

        current.connection = new ServiceConnection() {
            @Override
            public final synchronized void onServiceConnected(
                    ComponentName name, IBinder binder) {
                current.service = IOpenDeviceIdentifierService.Stub
                        .asInterface(binder);
            }

            @Override
            public final void onServiceDisconnected(ComponentName name) {
                current.service = null;
            }
        };

        Intent intent = new Intent("com.uodis.opendevice.OPENIDS_SERVICE");
        intent.setPackage("");
        // Flag 1 is Context.BIND_AUTO_CREATE.
        current.context.bindService(intent, current.connection, 1);
    }

    @Override
    public final String getId() {
        // init must run first; before it, client is null.
        return this.client.getId();
    }
}

/*
 * Declares a binder interface with two calls, getOpenId and isTrackingLimited, in the standard
 * AIDL shape. Stub.asInterface turns an IBinder into an implementation, Proxy2 marshals each call
 * into Parcels for a remote process, and Stub.onTransact unmarshals them on the serving side.
 * Transaction code 1 is getOpenId and code 2 is isTrackingLimited on both sides. The proxy and the
 * stub must write and read the interface token, exception status and result in the same order.
 */
package com.baidu.xenv.huawei;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IOpenDeviceIdentifierService extends IInterface {
    boolean isTrackingLimited() throws RemoteException;

    String getOpenId() throws RemoteException;

    abstract class Stub extends Binder implements IOpenDeviceIdentifierService {

        static final class Proxy2 implements IOpenDeviceIdentifierService {
            private IBinder remote;

            Proxy2(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public final String getOpenId() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.uodis.opendevice.aidl.OpenDeviceIdentifierService");
                    // Flag 0 makes the call synchronous, so reply holds the result when transact
                    // returns.
                    this.remote.transact(1, data, reply, 0);
                    // readException rethrows any exception the server wrote before the result is
                    // read.
                    reply.readException();
                    String openId = reply.readString();
                    return openId;
                } finally {
                    // Parcels come from a pool and are returned in finally even when transact
                    // throws.
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public final IBinder asBinder() {
                return this.remote;
            }

            @Override
            public final boolean isTrackingLimited() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.uodis.opendevice.aidl.OpenDeviceIdentifierService");
                    this.remote.transact(2, data, reply, 0);
                    reply.readException();
                    // The boolean travels as an int, and any nonzero value reads as true.
                    boolean limited = reply.readInt() != 0;
                    return limited;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }

        public static IOpenDeviceIdentifierService asInterface(
                IBinder binder) {
            if (binder == null) {
                return null;
            }

            // A binder in the same process returns its own implementation, so calls skip Parcel
            // marshalling; otherwise a Proxy2 wraps the binder.
            IInterface localInterface = binder.queryLocalInterface("com.uodis.opendevice.aidl.OpenDeviceIdentifierService");

            if (localInterface != null && localInterface instanceof IOpenDeviceIdentifierService) {
                return (IOpenDeviceIdentifierService) localInterface;
            }

            return new Proxy2(binder);
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException {
            // Codes other than 1, 2 and the interface query go to Binder's default handling.
            if (code != 1) {
                if (code != 2) {
                    // 1598968902 为 INTERFACE_TRANSACTION
                    if (code != 1598968902) {
                        return super.onTransact(code, data, reply, flags);
                    } else {
                        reply.writeString("com.uodis.opendevice.aidl.OpenDeviceIdentifierService");
                        return true;
                    }
                } else {
                    // enforceInterface throws if the caller's token differs, rejecting mismatched
                    // clients before the implementation runs.
                    data.enforceInterface("com.uodis.opendevice.aidl.OpenDeviceIdentifierService");
                    boolean limited = isTrackingLimited();
                    reply.writeNoException();
                    // Writes 1 or 0 to match the proxy's nonzero test.
                    reply.writeInt(limited ? 1 : 0);
                    return true;
                }
            } else {
                data.enforceInterface("com.uodis.opendevice.aidl.OpenDeviceIdentifierService");
                String openId = getOpenId();
                reply.writeNoException();
                reply.writeString(openId);
                return true;
            }
        }
    }
}

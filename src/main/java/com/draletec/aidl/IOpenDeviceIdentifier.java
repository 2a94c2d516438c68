/*
 * Binder interface for asking a device-identifier service for its OAID string and whether tracking
 * is limited. Callers turn a service IBinder into an implementation with Stub.asInterface. A
 * matching local object is returned directly; anything else is wrapped in a Proxy that marshals
 * each call. Proxy and Stub.onTransact must agree on the descriptor token and on codes 1 and 2 for
 * the two methods. Each reply carries an exception header first, then a string, or an int where
 * nonzero means true.
 */
package com.draletec.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IOpenDeviceIdentifier extends IInterface {
    abstract class Stub extends Binder implements IOpenDeviceIdentifier {
        public static IOpenDeviceIdentifier asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // Looks up an implementation registered locally under the descriptor. A null result or
            // an object of another type is wrapped in a Proxy instead.
            IInterface in = obj.queryLocalInterface("com.uodis.opendevice.aidl.OpenDeviceIdentifierService");
            if (in == null || !(in instanceof IOpenDeviceIdentifier)) {
                return new Proxy(obj);
            }
            return (IOpenDeviceIdentifier) in;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Each branch checks the caller's interface token before running the method, so a
            // parcel written under another descriptor is rejected instead of misread.
            if (code == 1) {
                data.enforceInterface("com.uodis.opendevice.aidl.OpenDeviceIdentifierService");
                String _result = getOaid();
                reply.writeNoException();
                reply.writeString(_result);
                return true;
            } else if (code == 2) {
                data.enforceInterface("com.uodis.opendevice.aidl.OpenDeviceIdentifierService");
                boolean _result = isTrackLimited();
                reply.writeNoException();
                reply.writeInt(_result ? 1 : 0);
                return true;
            } else if (code != 1598968902) {
                return super.onTransact(code, data, reply, flags);
            } else {
                reply.writeString("com.uodis.opendevice.aidl.OpenDeviceIdentifierService");
                return true;
            }
        }

        private static class Proxy implements IOpenDeviceIdentifier {
            private IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            @Override
            public String getOaid() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.uodis.opendevice.aidl.OpenDeviceIdentifierService");
                    this.remote.transact(1, _data, _reply, 0);
                    // readException rethrows any exception the service wrote, so the string is
                    // read only after a clean header.
                    _reply.readException();
                    return _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean isTrackLimited() throws RemoteException {
                boolean _result = false;
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.uodis.opendevice.aidl.OpenDeviceIdentifierService");
                    this.remote.transact(2, _data, _reply, 0);
                    _reply.readException();
                    if (_reply.readInt() != 0) {
                        _result = true;
                    }
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }

    String getOaid() throws RemoteException;

    boolean isTrackLimited() throws RemoteException;
}

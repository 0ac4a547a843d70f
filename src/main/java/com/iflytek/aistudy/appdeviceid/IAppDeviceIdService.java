/*
 * Binder plumbing for a single getDeviceId call. A service subclasses Stub and implements
 * getDeviceId, and a client turns its IBinder into the interface with Stub.asInterface. In the
 * same process, asInterface returns the Stub itself. Across processes it returns a Proxy that
 * parcels the interface token and package name, transacts, and reads back an optional
 * DeviceIdResult. Both sides must agree on DESCRIPTOR, TRANSACTION_getDeviceId and the reply
 * layout: a no-exception header, then a 0/1 presence flag, then the parcelled result.
 */
package com.iflytek.aistudy.appdeviceid;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The MDM service's binder interface, as its AIDL gives it: getDeviceId(packageName).
 */
public interface IAppDeviceIdService extends IInterface {

    DeviceIdResult getDeviceId(String packageName) throws RemoteException;

    abstract class Stub extends Binder implements IAppDeviceIdService {
        /**
         * Written as the interface token by Proxy and checked by enforceInterface in onTransact,
         * so a call carrying any other token is rejected.
         */
        private static final String DESCRIPTOR = "com.iflytek.aistudy.appdeviceid.IAppDeviceIdService";
        static final int TRANSACTION_getDeviceId = IBinder.FIRST_CALL_TRANSACTION;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IAppDeviceIdService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IAppDeviceIdService) {
                return (IAppDeviceIdService) local;
            }
            return new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Codes other than getDeviceId's go to Binder's default handling, which also covers
            // the system's own transaction codes.
            if (code != TRANSACTION_getDeviceId) {
                return super.onTransact(code, data, reply, flags);
            }
            data.enforceInterface(DESCRIPTOR);
            DeviceIdResult result = getDeviceId(data.readString());
            reply.writeNoException();
            // This flag is what Proxy.getDeviceId reads back: 0 stands for a null result, and 1
            // means a parcelled DeviceIdResult follows.
            if (result == null) {
                reply.writeInt(0);
            } else {
                reply.writeInt(1);
                result.writeToParcel(reply, 0);
            }
            return true;
        }

        private static class Proxy implements IAppDeviceIdService {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public DeviceIdResult getDeviceId(String packageName) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(packageName);
                    remote.transact(TRANSACTION_getDeviceId, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0 ? DeviceIdResult.CREATOR.createFromParcel(reply) : null;
                } finally {
                    // Both parcels come from Parcel.obtain's pool and are returned here even when
                    // transact or readException throws.
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}

/*
 * Carries one call, onRecv, between processes. The sending side holds a Proxy that writes the
 * interface token, the command and the body into a Parcel, then blocks in transact. The receiving
 * side extends Stub, whose onTransact reads the values back in the same order, runs onRecv and
 * replies with a boolean. When caller and receiver share a process, asInterface returns the Stub
 * itself, so no parceling happens.
 */
package com.galvonex.imsdk.mars.remote;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface (written as the Java that AIDL generates) through which the IM service hands
 * a push from the server to the app's process: the push's command and its body (JSON text).
 */
public interface PushFilter extends IInterface {

    /** Returns true when the push was consumed. */
    boolean onRecv(int cmd, byte[] body) throws RemoteException;

    abstract class Stub extends Binder implements PushFilter {
        private static final String DESCRIPTOR = "com.galvonex.imsdk.mars.remote.PushFilter";
        static final int TRANSACTION_onRecv = IBinder.FIRST_CALL_TRANSACTION;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static PushFilter asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            return local instanceof PushFilter ? (PushFilter) local : new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code != TRANSACTION_onRecv) {
                return super.onTransact(code, data, reply, flags);
            }
            // Throws SecurityException if the caller wrote a different interface token, so a
            // mismatched binder is rejected before any field is read.
            data.enforceInterface(DESCRIPTOR);
            boolean result = onRecv(data.readInt(), data.createByteArray());
            reply.writeNoException();
            // A boolean travels as an int, 1 for true; the Proxy treats any non-zero value as
            // true.
            reply.writeInt(result ? 1 : 0);
            return true;
        }

        private static class Proxy implements PushFilter {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public boolean onRecv(int cmd, byte[] body) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(cmd);
                    data.writeByteArray(body);
                    remote.transact(TRANSACTION_onRecv, data, reply, 0);
                    // Rethrows an exception the Stub side recorded in the reply, before the result
                    // is read.
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}

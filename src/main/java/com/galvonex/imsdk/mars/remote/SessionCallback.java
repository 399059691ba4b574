/*
 * Lets the service call back into the app's process with the link state and the result of opening
 * the session. The service holds a Proxy, whose calls block until the app's Stub has run the
 * callback and written its reply; the app implements Stub. onOpenSession returns an int through
 * the reply, while onReportConnectInfo returns nothing beyond the exception header.
 */
package com.galvonex.imsdk.mars.remote;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface (written as the Java that AIDL generates) through which the IM service
 * reports the long link's state and the result of opening the session.
 */
public interface SessionCallback extends IInterface {

    /**
     * @param status         -1 unknown, 0 no network, 1 gateway failed, 2 server failed,
     *                       3 connecting, 4 connected, 5 server down
     * @param longlinkstatus 0 idle, 1 connecting, 2 connected, 3 disconnected, 4 connect failed
     */
    void onReportConnectInfo(int status, int longlinkstatus) throws RemoteException;

    /** errCode 0: the session is open; 2: kicked out by another session of the account. */
    int onOpenSession(int errCode, String errMsg) throws RemoteException;

    abstract class Stub extends Binder implements SessionCallback {
        private static final String DESCRIPTOR = "com.galvonex.imsdk.mars.remote.SessionCallback";
        /**
         * Numbered in declaration order; both sides must use the same numbering.
         */
        static final int TRANSACTION_onReportConnectInfo = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_onOpenSession = IBinder.FIRST_CALL_TRANSACTION + 1;

        public Stub() {
            // Registers this object under DESCRIPTOR so that queryLocalInterface in the same
            // process finds it.
            attachInterface(this, DESCRIPTOR);
        }

        public static SessionCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            // A local callback is called directly; a remote one is wrapped so that each call
            // becomes a blocking transaction.
            return local instanceof SessionCallback ? (SessionCallback) local : new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Unlike RemoteService's stub, each case checks the token itself, and an unknown code
            // goes to Binder before any token check.
            switch (code) {
                case TRANSACTION_onReportConnectInfo:
                    data.enforceInterface(DESCRIPTOR);
                    // Two ints, status first, in the order the Proxy writes them.
                    onReportConnectInfo(data.readInt(), data.readInt());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_onOpenSession:
                    data.enforceInterface(DESCRIPTOR);
                    // The callback's int return is written after the header so the Proxy can read
                    // it back.
                    int result = onOpenSession(data.readInt(), data.readString());
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                default:
                    // Lets Binder handle its own codes, such as the interface query.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements SessionCallback {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void onReportConnectInfo(int status, int longlinkstatus) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(status);
                    data.writeInt(longlinkstatus);
                    remote.transact(TRANSACTION_onReportConnectInfo, data, reply, 0);
                    // Rethrows a failure recorded on the app's side, so a failing callback shows
                    // up in the service.
                    reply.readException();
                } finally {
                    // Both parcels are recycled on every path, including when transact or
                    // readException throws.
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int onOpenSession(int errCode, String errMsg) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(errCode);
                    data.writeString(errMsg);
                    remote.transact(TRANSACTION_onOpenSession, data, reply, 0);
                    reply.readException();
                    // Read before the finally block recycles the reply, so the value is already in
                    // hand.
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}

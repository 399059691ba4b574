/*
 * Represents a task that lives in the caller's process while the service runs it. The service
 * holds a Proxy and calls getProperties to read the task's Bundle and onTaskEnd to hand back the
 * outcome; each call crosses back into the caller's process. The caller implements Stub, whose
 * onTransact checks the token, runs the method and writes the reply.
 */
package com.galvonex.imsdk.mars.remote;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface (written as the Java that AIDL generates) of a task handed to the IM service:
 * its properties ({@code cmd_id}, {@code body}; the proxy stores {@code task_id} back into them)
 * and the end of its run with the server's answer.
 */
public interface TaskWrapper extends IInterface {

    /** The task's own live Bundle. */
    Bundle getProperties() throws RemoteException;

    /**
     * The task has run: errCode 0 with the server's answer (JSON text), else the error and its
     * message.
     */
    void onTaskEnd(int errCode, String resp) throws RemoteException;

    abstract class Stub extends Binder implements TaskWrapper {
        private static final String DESCRIPTOR = "com.galvonex.imsdk.mars.remote.TaskWrapper";
        /**
         * Numbered in declaration order and must match on both ends.
         */
        static final int TRANSACTION_getProperties = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_onTaskEnd = IBinder.FIRST_CALL_TRANSACTION + 1;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static TaskWrapper asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            // A caller in the same process gets the Stub itself, so getProperties returns the live
            // Bundle; any other caller gets a Proxy.
            return local instanceof TaskWrapper ? (TaskWrapper) local : new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case TRANSACTION_getProperties:
                    data.enforceInterface(DESCRIPTOR);
                    Bundle props = getProperties();
                    reply.writeNoException();
                    // Across processes the Proxy builds a new Bundle from this parcel, so changes
                    // made to it do not reach the task's own Bundle.
                    reply.writeBundle(props);
                    return true;
                case TRANSACTION_onTaskEnd:
                    data.enforceInterface(DESCRIPTOR);
                    // Error code first, then the response or error text, matching the Proxy's
                    // writes.
                    onTaskEnd(data.readInt(), data.readString());
                    reply.writeNoException();
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements TaskWrapper {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public Bundle getProperties() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_getProperties, data, reply, 0);
                    reply.readException();
                    // Uses this class's loader so Parcelable values in the Bundle can be rebuilt;
                    // the Bundle is read before the finally block recycles the reply.
                    return reply.readBundle(getClass().getClassLoader());
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onTaskEnd(int errCode, String resp) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(errCode);
                    data.writeString(resp);
                    // Blocks until the task's process has run onTaskEnd, so a slow handler there
                    // holds up the calling thread.
                    remote.transact(TRANSACTION_onTaskEnd, data, reply, 0);
                    // Rethrows a failure that the task's side recorded while handling onTaskEnd.
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}

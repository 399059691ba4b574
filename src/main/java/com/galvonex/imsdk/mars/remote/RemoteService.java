/*
 * Declares the IM service's binder API together with its stub and proxy. A caller holds a Proxy:
 * each method writes the interface token and its arguments into a Parcel, blocks in transact and
 * reads the result. The service side extends Stub: onTransact checks the token, reads the
 * arguments in the same order and calls the real method. Transaction codes run one after another
 * from FIRST_CALL_TRANSACTION in declaration order, and onTransact relies on that unbroken range.
 */
package com.galvonex.imsdk.mars.remote;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface (written as the Java that AIDL generates) of the IM service
 * ({@code MarsServiceNative}), which runs the long link in its own process.
 */
public interface RemoteService extends IInterface {

    /**
     * Sends a command. A null task with {@code cmd_id} 11 carries the identity (userId, eId,
     * deviceId) used when the session opens; a task is run and its id returned, -1 on failure.
     */
    int sendCommand(TaskWrapper task, Bundle props) throws RemoteException;

    /** Connects to the IM server and opens the session of the account; metadata is JSON text. */
    void startSession(String host, String openToken, String userAgent, String clientId, String path,
                      int longLinkPort, int shortLinkPort, String metadata) throws RemoteException;

    /**
     * Returns the process id of the process running the implementation, which differs from the
     * caller's when the service is remote.
     */
    int getPid() throws RemoteException;

    void closeSession() throws RemoteException;

    /** The id the server gave the open session, 0 when none is open. */
    long getSessionId() throws RemoteException;

    /** 1 when the app is in the foreground, 0 when not. */
    void setForegroundState(int foreground) throws RemoteException;

    /**
     * The filter travels as its binder, so the service calls back into the caller's process
     * through it; a null filter becomes a null binder.
     */
    void registerPushFilter(PushFilter filter) throws RemoteException;

    void registerSessionCallback(SessionCallback callback) throws RemoteException;

    void setAccount(long uin, String userName) throws RemoteException;

    abstract class Stub extends Binder implements RemoteService {
        private static final String DESCRIPTOR = "com.galvonex.imsdk.mars.remote.RemoteService";
        /**
         * The codes form one unbroken block ending at setAccount; both the range check and the
         * default branch in onTransact depend on setAccount staying last.
         */
        static final int TRANSACTION_sendCommand = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_startSession = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_getPid = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_closeSession = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_getSessionId = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_setForegroundState = IBinder.FIRST_CALL_TRANSACTION + 5;
        static final int TRANSACTION_registerPushFilter = IBinder.FIRST_CALL_TRANSACTION + 6;
        static final int TRANSACTION_registerSessionCallback = IBinder.FIRST_CALL_TRANSACTION + 7;
        static final int TRANSACTION_setAccount = IBinder.FIRST_CALL_TRANSACTION + 8;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static RemoteService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            // Inside the implementation's own process the Stub comes back directly and calls skip
            // parceling; anywhere else a Proxy wraps the binder.
            return local instanceof RemoteService ? (RemoteService) local : new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Codes outside the block go to Binder's own handling, such as the
            // interface-descriptor query; every code inside belongs to this interface.
            if (code < TRANSACTION_sendCommand || code > TRANSACTION_setAccount) {
                return super.onTransact(code, data, reply, flags);
            }
            // One token check covers all nine calls, so it runs before the switch.
            data.enforceInterface(DESCRIPTOR);
            switch (code) {
                case TRANSACTION_sendCommand:
                    // A null binder becomes a null task here, the form the identity command uses
                    // instead of a real task.
                    TaskWrapper task = TaskWrapper.Stub.asInterface(data.readStrongBinder());
                    // The Bundle is read with this class's loader so parcelable values inside it
                    // can be rebuilt; the read order must match the Proxy's writes, binder first
                    // and then bundle.
                    int taskId = sendCommand(task, data.readBundle(getClass().getClassLoader()));
                    reply.writeNoException();
                    reply.writeInt(taskId);
                    // Returns early because the no-exception header and the result are already
                    // written.
                    return true;
                case TRANSACTION_startSession:
                    // Eight fields in fixed order: five strings, the two ports, then metadata.
                    // Reordering either side silently swaps arguments of the same type.
                    startSession(data.readString(), data.readString(), data.readString(), data.readString(),
                            data.readString(), data.readInt(), data.readInt(), data.readString());
                    break;
                case TRANSACTION_getPid:
                    int pid = getPid();
                    reply.writeNoException();
                    reply.writeInt(pid);
                    return true;
                case TRANSACTION_closeSession:
                    closeSession();
                    break;
                case TRANSACTION_getSessionId:
                    long sessionId = getSessionId();
                    reply.writeNoException();
                    reply.writeLong(sessionId);
                    return true;
                case TRANSACTION_setForegroundState:
                    setForegroundState(data.readInt());
                    break;
                case TRANSACTION_registerPushFilter:
                    registerPushFilter(PushFilter.Stub.asInterface(data.readStrongBinder()));
                    break;
                case TRANSACTION_registerSessionCallback:
                    registerSessionCallback(SessionCallback.Stub.asInterface(data.readStrongBinder()));
                    break;
                // Only setAccount's code can reach here, because the range check has already sent
                // every other code away.
                default:
                    setAccount(data.readLong(), data.readString());
                    break;
            }
            // Void calls share this header; the caller's readException finds no exception and
            // there is nothing more to read.
            reply.writeNoException();
            return true;
        }

        private static class Proxy implements RemoteService {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            /**
             * Every request starts with the token that the Stub's enforceInterface checks.
             */
            private Parcel request() {
                Parcel data = Parcel.obtain();
                data.writeInterfaceToken(DESCRIPTOR);
                return data;
            }

            /** Sends the call and returns the reply, past its exception header; data is recycled. */
            private Parcel transact(int code, Parcel data) throws RemoteException {
                Parcel reply = Parcel.obtain();
                // Ownership: data is always recycled here. On success the reply goes to the
                // caller, who must recycle it after reading; on an exception it is recycled before
                // rethrowing.
                try {
                    remote.transact(code, data, reply, 0);
                    // Turns an exception the service recorded in the reply into one thrown here,
                    // such as a SecurityException from a token mismatch.
                    reply.readException();
                    return reply;
                } catch (RemoteException | RuntimeException e) {
                    reply.recycle();
                    throw e;
                } finally {
                    data.recycle();
                }
            }

            @Override
            public int sendCommand(TaskWrapper task, Bundle props) throws RemoteException {
                Parcel data = request();
                // A null task writes a null binder, which is the form the identity command uses;
                // the Stub turns it back into null.
                data.writeStrongBinder(task != null ? task.asBinder() : null);
                data.writeBundle(props);
                // The reply outlives transact, so it is recycled here once the int has been read.
                Parcel reply = transact(TRANSACTION_sendCommand, data);
                int taskId = reply.readInt();
                reply.recycle();
                return taskId;
            }

            @Override
            public void startSession(String host, String openToken, String userAgent, String clientId, String path,
                                     int longLinkPort, int shortLinkPort, String metadata) throws RemoteException {
                Parcel data = request();
                data.writeString(host);
                data.writeString(openToken);
                data.writeString(userAgent);
                data.writeString(clientId);
                data.writeString(path);
                data.writeInt(longLinkPort);
                data.writeInt(shortLinkPort);
                data.writeString(metadata);
                // The reply carries only its header, so it is recycled at once.
                transact(TRANSACTION_startSession, data).recycle();
            }

            @Override
            public int getPid() throws RemoteException {
                Parcel reply = transact(TRANSACTION_getPid, request());
                int pid = reply.readInt();
                reply.recycle();
                return pid;
            }

            @Override
            public void closeSession() throws RemoteException {
                transact(TRANSACTION_closeSession, request()).recycle();
            }

            @Override
            public long getSessionId() throws RemoteException {
                Parcel reply = transact(TRANSACTION_getSessionId, request());
                // Reads a long to match the Stub's writeLong; reading an int instead would
                // misalign.
                long sessionId = reply.readLong();
                reply.recycle();
                return sessionId;
            }

            @Override
            public void setForegroundState(int foreground) throws RemoteException {
                Parcel data = request();
                data.writeInt(foreground);
                transact(TRANSACTION_setForegroundState, data).recycle();
            }

            @Override
            public void registerPushFilter(PushFilter filter) throws RemoteException {
                Parcel data = request();
                data.writeStrongBinder(filter != null ? filter.asBinder() : null);
                transact(TRANSACTION_registerPushFilter, data).recycle();
            }

            @Override
            public void registerSessionCallback(SessionCallback callback) throws RemoteException {
                Parcel data = request();
                data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                transact(TRANSACTION_registerSessionCallback, data).recycle();
            }

            @Override
            public void setAccount(long uin, String userName) throws RemoteException {
                Parcel data = request();
                data.writeLong(uin);
                data.writeString(userName);
                transact(TRANSACTION_setAccount, data).recycle();
            }
        }
    }
}

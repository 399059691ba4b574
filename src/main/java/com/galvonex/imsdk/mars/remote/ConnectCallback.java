/*
 * In-process counterpart of SessionCallback with the same two events, except that it throws no
 * RemoteException and onOpenSession returns nothing.
 */
package com.galvonex.imsdk.mars.remote;

/**
 * The app's listener of the IM connection: the long link's state (as {@link SessionCallback}'s,
 * plus -1000/-1000 when opening the session timed out and -1000/-1001 for the proxy's other
 * timers) and the result of opening the session.
 */
public interface ConnectCallback {
    void onReportConnectInfo(int status, int longlinkstatus);

    void onOpenSession(int errCode, String errMsg);
}

package com.allerel.service;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * Callback passed to {@link IAllerelService#createConnector(IConnectorClient)}.
 */
public interface IConnectorClient extends IInterface {

    /**
     * Received the error message.
     */
    void onError(String errmsg) throws RemoteException;

    /**
     * Received the progress information message.
     */
    void onProgress(int value) throws RemoteException;

    /**
     * Received the message.
     */
    void onMessage(String msg) throws RemoteException;
    /**
     * Received the connector stat change notification.
     */
    void onStatusChanged(int newStat, int oldStat) throws RemoteException;
}

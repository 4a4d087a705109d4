/*
 * Client-side binder proxy that turns each IConnectorClient callback into a synchronous transact
 * on the remote binder. Every call obtains request and reply parcels, writes the interface token
 * and then the arguments in a fixed order, sends a transaction code from 1 to 4, and rethrows any
 * exception the remote wrote into the reply. Both parcels are recycled in finally, so they go back
 * to the pool even when transact or readException throws.
 */
package com.allerel.service;

import android.os.IBinder;
import android.os.RemoteException;

/**
 * 类型{@link IConnectorClient} IPC访问代理类.
 * Type {@link IConnectorClient} IPC access agent.
 */
public final class ConnectorClientProxy implements IConnectorClient {
    public final IBinder remote;

    public ConnectorClientProxy(IBinder remote) {
        this.remote = remote;
    }

    @Override
    public final void onError(String errmsg) throws RemoteException {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
            _data.writeInterfaceToken("com.allerel.ceb.IConnectorClient");
            _data.writeString(errmsg);
            // Flag 0 makes this a two-way call that blocks until the remote returns, so the reply
            // can be read.
            remote.transact(1, _data, _reply, 0);
            _reply.readException();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

    @Override
    public final void onProgress(int value) throws RemoteException {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
            _data.writeInterfaceToken("com.allerel.ceb.IConnectorClient");
            _data.writeInt(value);
            remote.transact(2, _data, _reply, 0);
            _reply.readException();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

    @Override
    public final void onMessage(String msg) throws RemoteException {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
            _data.writeInterfaceToken("com.allerel.ceb.IConnectorClient");
            _data.writeString(msg);
            remote.transact(3, _data, _reply, 0);
            _reply.readException();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

    @Override
    public final void onStatusChanged(int newStat, int oldStat) throws RemoteException {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
            _data.writeInterfaceToken("com.allerel.ceb.IConnectorClient");
            // Parcels are read in sequence, so the receiving side must read the new status before
            // the old.
            _data.writeInt(newStat);
            _data.writeInt(oldStat);
            remote.transact(4, _data, _reply, 0);
            _reply.readException();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

    @Override
    public final IBinder asBinder() {
        // Returns the same binder given to the constructor, not a new wrapper.
        return remote;
    }
}

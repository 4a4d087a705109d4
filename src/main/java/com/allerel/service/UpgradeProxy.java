/*
 * Binder proxy for the single IUpgrade callback. onUpgradeStatus writes the interface token, the
 * status int and the extra string, in that order, into a pooled parcel. It then makes a blocking
 * transaction with code 1 and rethrows any remote exception read from the reply, recycling both
 * parcels in every case.
 */
package com.allerel.service;

import android.os.IBinder;
import android.os.RemoteException;

/**
 * 类型{@link IUpgrade} IPC访问代理类.
 * Type {@link IUpgrade} IPC access agent.
 */
public final class UpgradeProxy implements IUpgrade {
    public final IBinder remote;

    public UpgradeProxy(IBinder remote) {
        this.remote = remote;
    }

    @Override
    public final void onUpgradeStatus(int stat, String extra) throws RemoteException {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
            _data.writeInterfaceToken("com.allerel.ceb.IUpgrade");
            _data.writeInt(stat);
            _data.writeString(extra);
            remote.transact(1, _data, _reply, 0);
            _reply.readException();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

    @Override
    public final IBinder asBinder() {
        return remote;
    }
}

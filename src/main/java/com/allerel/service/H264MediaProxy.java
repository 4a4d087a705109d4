/*
 * Client-side binder proxy for IH264Media. Each setter writes the token and its two ints in
 * argument order, then makes a blocking call through the remote binder and rethrows any exception
 * the receiver reports. The codes 1, 2 and 3 and the token are written here as literals, so they
 * must match what the receiving object reads.
 */
package com.allerel.service;

import android.os.IBinder;
import android.os.RemoteException;

/**
 * 类型{@link IH264Media} IPC访问代理类.
 * Type {@link IH264Media} IPC access agent.
 */
public final class H264MediaProxy implements IH264Media {
    public final IBinder remote;

    public H264MediaProxy(IBinder remote) {
        this.remote = remote;
    }

    @Override
    public final void setBitrate(int min, int max) throws RemoteException {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
            _data.writeInterfaceToken("com.allerel.ceb.IH264Media");
            // min goes before max. The receiver must read the two ints in this same order, or the
            // values swap.
            _data.writeInt(min);
            _data.writeInt(max);
            remote.transact(1, _data, _reply, 0);
            _reply.readException();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

    @Override
    public final void setFrameRate(int min, int max) throws RemoteException {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
            _data.writeInterfaceToken("com.allerel.ceb.IH264Media");
            _data.writeInt(min);
            _data.writeInt(max);
            remote.transact(2, _data, _reply, 0);
            _reply.readException();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

    @Override
    public final void setResolution(int width, int height) throws RemoteException {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
            _data.writeInterfaceToken("com.allerel.ceb.IH264Media");
            _data.writeInt(width);
            _data.writeInt(height);
            // Code 3 carries width then height; for example, a call with 1280 and 720 is written
            // as those two ints in that order.
            remote.transact(3, _data, _reply, 0);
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

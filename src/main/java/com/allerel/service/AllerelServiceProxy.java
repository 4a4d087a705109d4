/*
 * Client-side binder proxy for IAllerelService. Each call packs the interface token and at most
 * one interface argument into a pooled Parcel, sends it as a blocking call through the wrapped
 * IBinder under a fixed transaction code, and unpacks the reply. Replies are read in the order the
 * Stub in IAllerelService writes them: first the exception header, then, for the three open/create
 * calls, a binder that is turned back into a typed interface. Parcels are recycled in finally
 * blocks in every method, so a RemoteException from transact or readException does not leak them.
 * The only state is the remote binder.
 */
package com.allerel.service;

import android.os.IBinder;
import android.os.RemoteException;
import app.install.ApkDownloader;

/**
 * 类型{@link IAllerelService} IPC访问代理类s
 * Type {@link IAllerelService} IPC access agent.
 */
public final class AllerelServiceProxy implements IAllerelService {
    /**
     * Never reassigned; every call and asBinder use this same binder.
     */
    public final IBinder remote;

    /**
     * The binder is stored as given; a null here surfaces as a NullPointerException on the first
     * call, not in the constructor.
     */
    public AllerelServiceProxy(IBinder remote) {
        this.remote = remote;
    }

    @Override
    public final IBinder asBinder() {
        return remote;
    }

    @Override
    public final IUpgradeSession openUpgradeSession(
            IUpgrade upgrade) throws RemoteException {
        // The token must be written first and must equal the Stub's DESCRIPTOR, because onTransact
        // checks it before reading any argument.
        final String descriptor = IAllerelService.DESCRIPTOR;
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        IUpgradeSession _result = null;
        try {
            _data.writeInterfaceToken(descriptor);
            // A null upgrade is written as a null binder, and the Stub then passes null on to its
            // own openUpgradeSession.
            _data.writeStrongInterface(upgrade);
            // Flags 0 make this a blocking two-way call, so transact returns only after the
            // service has filled _reply. Code 1 selects the openUpgradeSession case of
            // Stub.onTransact.
            remote.transact(IAllerelService.Stub.TRANSACTION_openUpgradeSession, _data, _reply, 0);
            // Rethrows an exception the service wrote into the reply; otherwise it consumes the
            // header, so the binder below is the next value read.
            _reply.readException();
            {
                IBinder b = _reply.readStrongBinder();
                // Reading the field makes sure the stub class is initialized.
                int flags = UpgradeSessionStub.FLAGS_NONE;
                // A null binder from the service leaves _result null, so callers must handle a
                // null session.
                if ((null != b)) {
                    // If the session object lives in this process, the binder returns it directly
                    // and no wrapper is built.
                    android.os.IInterface iin = (android.os.IInterface) b.queryLocalInterface("com.allerel.ceb.IUpgradeSession");
                    if (((null != iin) && (iin instanceof IUpgradeSession))) {
                        _result = ((IUpgradeSession) iin);
                    } else {
                        // A binder from another process is wrapped in ApkDownloader, which is
                        // built from the binder alone.
                        _result = new ApkDownloader(b);
                    }
                }
            }
        } finally {
            // Runs even when transact or readException throws, returning both parcels to the pool.
            _reply.recycle();
            _data.recycle();
        }
        return _result;
    }

    @Override
    public final void closeUpgradeSession(
            IUpgrade upgrade) throws RemoteException {
        final String descriptor = IAllerelService.DESCRIPTOR;
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
            // Same framing as openUpgradeSession but under code 2. The reply carries only the
            // exception header, so nothing more is read.
            _data.writeInterfaceToken(descriptor);
            _data.writeStrongInterface(upgrade);
            remote.transact(IAllerelService.Stub.TRANSACTION_closeUpgradeSession, _data, _reply, 0);
            _reply.readException();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

    @Override
    public final IH264Decoder createH264Decoder(IH264Media media) throws RemoteException {
        final String descriptor = IAllerelService.DESCRIPTOR;
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        IH264Decoder _result = null;
        try {
            _data.writeInterfaceToken(descriptor);
            _data.writeStrongInterface(media);
            // Code 3. The reply's binder is unwrapped the same way as in openUpgradeSession, into
            // H264DecoderProxy when it is remote.
            remote.transact(IAllerelService.Stub.TRANSACTION_createH264Decoder, _data, _reply, 0);
            _reply.readException();
            {
                IBinder b = _reply.readStrongBinder();
                // Reading the field makes sure the stub class is initialized.
                int flags = H264DecoderStub.FLAGS_NONE;
                if ((null != b)) {
                    android.os.IInterface iin = (android.os.IInterface) b.queryLocalInterface("com.allerel.ceb.IH264Decoder");
                    if (((null != iin) && (iin instanceof IH264Decoder))) {
                        _result = ((IH264Decoder) iin);
                    } else {
                        _result = new H264DecoderProxy(b);
                    }
                }
            }
        } finally {
            _reply.recycle();
            _data.recycle();
        }
        return _result;
    }

    @Override
    public final void destroyH264Decoder(IH264Media media) throws RemoteException {
        final String descriptor = IAllerelService.DESCRIPTOR;
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
            _data.writeInterfaceToken(descriptor);
            _data.writeStrongInterface(media);
            // Code 4 with the same kind of media argument. The call returns once the service has
            // handled it, with no result.
            remote.transact(IAllerelService.Stub.TRANSACTION_destroyH264Decoder, _data, _reply, 0);
            _reply.readException();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

    @Override
    public final IConnector createConnector(IConnectorClient client) throws RemoteException {
        final String descriptor = IAllerelService.DESCRIPTOR;
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        IConnector _result = null;
        try {
            _data.writeInterfaceToken(descriptor);
            _data.writeStrongInterface(client);
            // Code 5. A remote connector comes back wrapped in ConnectorProxy, and a null binder
            // yields null.
            remote.transact(IAllerelService.Stub.TRANSACTION_createConnector, _data, _reply, 0);
            _reply.readException();
            {
                IBinder b = _reply.readStrongBinder();
                // Reading the field makes sure the stub class is initialized.
                int flags = ConnectorStub.FLAGS_NONE;
                if ((null != b)) {
                    android.os.IInterface iin = (android.os.IInterface) b.queryLocalInterface("com.allerel.ceb.IConnector");
                    if (((null != iin) && (iin instanceof IConnector))) {
                        _result = ((IConnector) iin);
                    } else {
                        _result = new ConnectorProxy(b);
                    }
                }
            }
        } finally {
            _reply.recycle();
            _data.recycle();
        }
        return _result;
    }

    @Override
    public final void closeConnector(IConnectorClient client) throws RemoteException {
        final String descriptor = IAllerelService.DESCRIPTOR;
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
            _data.writeInterfaceToken(descriptor);
            _data.writeStrongInterface(client);
            // Code 6, answered only with the exception header.
            remote.transact(IAllerelService.Stub.TRANSACTION_closeConnector, _data, _reply, 0);
            _reply.readException();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

    @Override
    public final void onBind() throws RemoteException {
        final String descriptor = IAllerelService.DESCRIPTOR;
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
            _data.writeInterfaceToken(descriptor);
            // onBind sends only the token, under code 7, the highest code the Stub handles.
            remote.transact(IAllerelService.Stub.TRANSACTION_onBind, _data, _reply, 0);
            _reply.readException();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }
}

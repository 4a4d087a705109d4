package com.allerel.service;

import android.os.IBinder;

/**
 * 类型{@link IConnector} IPC访问代理类s
 * Type {@link IConnector} IPC access agent.
 */
public final class ConnectorProxy implements IConnector {
    public final IBinder remote;

    public ConnectorProxy(IBinder remote) {
        this.remote = remote;
    }

    /**
     * IConnector declares no methods, so this proxy only exposes the binder.
     */
    @Override
    public final IBinder asBinder() {
        return remote;

    }
}

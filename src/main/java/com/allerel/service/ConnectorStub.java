package com.allerel.service;

import android.os.Binder;

/**
 * 本地的IPC实现stub类
 * Local-side IPC implementation stub class.
 */
public abstract class ConnectorStub extends Binder
        implements IConnector {
    /**
     * Assigned in a static block, so reading it forces class initialization.
     */
    public static final int FLAGS_NONE;

    static {
        FLAGS_NONE = 0;
    }
}

package com.allerel.service;

import android.os.IBinder;

/**
 * 类型{@link IH264Decoder} IPC访问代理类s
 * Type {@link IH264Decoder} IPC access agent.
 */
public final class H264DecoderProxy implements IH264Decoder {
    public final IBinder remote;

    public H264DecoderProxy(IBinder remote) {
        this.remote = remote;
    }

    @Override
    public final IBinder asBinder() {
        // IH264Decoder declares no methods, so this proxy only exposes the binder.
        return remote;
    }
}

package com.allerel.service;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * 視頻傳送制御接口。
 * The media control interface.
 */
public interface IH264Media extends IInterface {

    /**
     * 設置码率。
     * Set the bitrate.
     */
    void setBitrate(int min, int max) throws RemoteException;

    /**
     * Set the frame rate.
     */
    void setFrameRate(int min, int max) throws RemoteException;

    /**
     * Set the resolution.
     */
    void setResolution(int width, int height) throws RemoteException;
}

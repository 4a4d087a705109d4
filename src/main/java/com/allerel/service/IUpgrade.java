package com.allerel.service;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * 引發升級的回調。
 * The callback of upgrade.
 */
public interface IUpgrade extends IInterface {
    /**
     * Called on the IUpgrade that the client passes to openUpgradeSession and closeUpgradeSession.
     */
    void onUpgradeStatus(int stat, String extra) throws RemoteException;
}

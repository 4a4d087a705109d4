package com.allerel.service;

import android.os.IInterface;

/**
 * 升级会话。
 * The session instances of upgrade.
 */
public interface IUpgradeSession extends IInterface {
}

package com.allerel.service;

import android.os.IInterface;

/**
 * Type {@link IAllerelService#createConnector(IConnectorClient)} returns.
 */
public interface IConnector extends IInterface {
}

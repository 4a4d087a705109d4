package com.allerel.service;

import android.os.IInterface;

/**
 * Type {@link IAllerelService#createH264Decoder(IH264Media)} returns.
 */
public interface IH264Decoder extends IInterface {
}

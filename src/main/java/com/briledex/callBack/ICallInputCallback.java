/*
 * Callback with separate methods for a short click and a triggered long press.
 */
package com.briledex.callBack;

public interface ICallInputCallback {
    void onShortClick();

    void onLongPressTriggered();
}

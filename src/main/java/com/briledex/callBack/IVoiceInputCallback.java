/*
 * Voice-input callback, split into a short click and a long press once it triggers.
 */
package com.briledex.callBack;

public interface IVoiceInputCallback {
    void onShortClick();

    void onLongPressTriggered();
}

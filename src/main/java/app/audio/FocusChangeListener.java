/*
 * Logs each audio focus change and nothing else, choosing the log label from the focus type fixed
 * at construction: 0 gives the transient label, and any other value gives the duck label.
 */
package app.audio;

import app.log.Logger;

import android.media.AudioManager;

public final class FocusChangeListener implements AudioManager.OnAudioFocusChangeListener {
    public final int focusType;

    public FocusChangeListener(int type) {
        this.focusType = type;
    }

    @Override
    public final void onAudioFocusChange(int focusChange) {
        switch (focusType) {
            case 0:
                Logger.d("mTransientFocusListener: focusChange = ", focusChange, "Allerel: PcmPlayer");
                return;


            default:
                Logger.d("mAltDuckFocusListener:  focusChange = ", focusChange, "Allerel: PcmPlayer");
                return;
        }

    }
}

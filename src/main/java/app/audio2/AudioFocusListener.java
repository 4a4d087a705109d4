/*
 * Receives system audio-focus changes for the MusicAudioFocus it was built with and reports them
 * through that object's AudioStrategyManager. It shares the transientLoss flag with
 * MusicAudioFocus: it sets the flag on a transient loss, and while the flag is set requestFocus
 * returns early. A permanent loss posts message 3 to the callback manager's handler, if one is
 * set, and then releases focus. strategyManager must already be set on the MusicAudioFocus before
 * any loss or gain arrives, because it is dereferenced without a null check.
 */
package app.audio2;

import app.log.Logger;

import android.media.AudioManager;
import android.os.Handler;
import android.util.Log;

// 音频焦点监听器
public final class AudioFocusListener implements AudioManager.OnAudioFocusChangeListener {
    public final MusicAudioFocus musicFocus;

    public AudioFocusListener(MusicAudioFocus musicFocus) {
        this.musicFocus = musicFocus;
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        Logger.debug("onAudioFocusChange: focusChange = ", focusChange, "Allerel: MusicAudioFocus");

        // Clearing first means only the LOSS_TRANSIENT branch leaves the flag set, so any later
        // change, including a gain or a duck, lets requestFocus work again.
        musicFocus.transientLoss = false;
        switch (focusChange) {
            // Mapping: LOSS_TRANSIENT_CAN_DUCK (-3) → 3, LOSS_TRANSIENT (-2) → 2 unless audioStarted,
            // GAIN and GAIN_TRANSIENT → 1 unless audioStopped, LOSS (-1) → release, which reports
            // 0. Other values are ignored.
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK: {
                musicFocus.strategyManager.onAudioFocusChanged(3);
                return;
            }

            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT: {
                musicFocus.transientLoss = true;
                AudioStrategyManager strategyManager = musicFocus.strategyManager;
                if (!strategyManager.audioStarted) {
                    strategyManager.onAudioFocusChanged(2);
                }
                return;
            }

            case AudioManager.AUDIOFOCUS_LOSS: {
                AudioStrategyManager callbackManager = musicFocus.callbackManager;
                if (callbackManager != null) {
                    Log.d("Allerel: AudioStrategyManager", "onMusicAudioFocusLoss()");
                    Handler handler = callbackManager.handler;
                    // Dropping a pending message 3 before sending keeps at most one queued on that
                    // handler.
                    handler.removeMessages(3);
                    handler.sendEmptyMessage(3);
                }
                // releaseFocus also clears callbackManager and transientLoss, so a second
                // permanent loss does not post message 3 again.
                musicFocus.releaseFocus();
                return;
            }

            case AudioManager.AUDIOFOCUS_GAIN:
            case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT: {
                AudioStrategyManager strategyManager = musicFocus.strategyManager;
                if (!strategyManager.audioStopped) {
                    strategyManager.onAudioFocusChanged(1);
                }
            }
        }
    }
}

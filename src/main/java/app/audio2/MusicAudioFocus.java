/*
 * Process-wide singleton that requests and abandons media audio focus and reports the result
 * through strategyManager: 1 when a request is granted and 0 on release. hasFocus and
 * transientLoss gate requestFocus, so a new request is skipped while focus is held or only
 * transiently lost. AudioFocusListener updates transientLoss and calls releaseFocus on a permanent
 * loss. On Android O and later it uses AudioFocusRequest; before O it uses the stream-based API.
 * The AudioStrategyManager constructor sets strategyManager and audioManager, and both must be set
 * before either method runs.
 */
package app.audio2;

import app.service.ViewUtils;
import app.log.Logger;

import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.os.Build;
import android.util.Log;

public final class MusicAudioFocus {
    public final AudioFocusListener focusListener;
    public AudioAttributes audioAttributes;
    public AudioFocusRequest focusRequest;
    public AudioManager audioManager;
    public static MusicAudioFocus instance;
    public AudioStrategyManager strategyManager;
    /**
     * When non-null, this manager's handler gets message 3 on a permanent focus loss; releaseFocus
     * sets it back to null.
     */
    public AudioStrategyManager callbackManager;
    public boolean hasFocus = false;
    public boolean transientLoss = false;

    public MusicAudioFocus() {
        focusListener = new AudioFocusListener(this);
    }

    /**
     * The instance is created on the first call, and every later call returns that same object.
     */
    public static MusicAudioFocus getInstance() {
        if (instance == null) {
            instance = new MusicAudioFocus();
        }

        return instance;
    }

    // 取消应用音频焦点
    public void releaseFocus() {
        Log.d("Allerel: MusicAudioFocus", "releaseFocus()");
        // Clearing both flags lets the next requestFocus() go through.
        hasFocus = false;
        transientLoss = false;
        callbackManager = null;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // On O and later, focus is abandoned only if requestFocus has built a request; before
            // O it is abandoned by listener.
            if (focusRequest != null) {
                ViewUtils.abandonAudioFocusRequest(audioManager, focusRequest);
            }
        } else {
            audioManager.abandonAudioFocus(focusListener);
        }

        // Reports 0 even when focus was never held.
        strategyManager.onAudioFocusChanged(0);
    }

    // 申请媒体音频焦点
    public void requestFocus() {
        Log.d("Allerel: MusicAudioFocus", "requestFocus()");

        if (hasFocus) {
            Log.d("Allerel: MusicAudioFocus", "requestFocus: Audio focus has been obtained!");
            return;
        }

        if (transientLoss) {
            Log.d("Allerel: MusicAudioFocus", "requestFocus: Audio focus only transient loss!");
            return;
        }

        int result;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            audioAttributes = new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_MEDIA)
                    .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC).build();

            // setWillPauseWhenDucked(true) makes the system send LOSS_TRANSIENT_CAN_DUCK to the
            // listener instead of ducking automatically; the listener reports that as 3.
            focusRequest = new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN)
                    .setAudioAttributes(audioAttributes)
                    .setWillPauseWhenDucked(true)
                    .setOnAudioFocusChangeListener(focusListener).build();
            result = audioManager.requestAudioFocus(focusRequest);
        } else {
            // Before O this requests GAIN on STREAM_MUSIC, as the request above does.
            result = audioManager.requestAudioFocus(focusListener,
                    AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        }

        // Any other result leaves hasFocus false, so a later call tries again.
        if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            hasFocus = true;
            strategyManager.onAudioFocusChanged(1);
        }

        Logger.debug("requestFocus: result = ", result, "Allerel: MusicAudioFocus");
    }
}

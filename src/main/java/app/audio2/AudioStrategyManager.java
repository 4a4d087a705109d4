/*
 * Connects the app's audio side to the native link layer and registers itself in the
 * MusicAudioFocus singleton when it is constructed, so focus changes detected there are reported
 * through onAudioFocusChanged. It holds the audio manager, service, a five-slot PcmPlayer array
 * and a media button session. It also holds the audioStarted and audioStopped flags, which
 * AudioFocusListener checks before it reports a change. Each report becomes message 12 on the link
 * SDK's native handler, carrying the link type and a packed long value.
 */
package app.audio2;

import app.audio.LinkMessageHandler;
import app.audio.PcmPlayer;
import app.mediabutton.MediaButtonSession;
import app.service2.AllerelServiceManager;
import app.log.Logger;

import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.allerel.ceb.service.AllerelService;

public final class AudioStrategyManager {
    public final AudioManager audioManager;
    public final AllerelService service;
    public final AllerelServiceManager linkSdk;
    public final PcmPlayer[] players = new PcmPlayer[5];
    public final LinkMessageHandler handler;
    public MediaButtonSession mediaButtonSession;
    /**
     * audioStarted suppresses the report of a transient loss, and audioStopped suppresses the
     * report of a regained focus.
     */
    public boolean audioStarted = false, audioStopped = false;

    public AudioStrategyManager(AudioManager audioManager,
                                AllerelService service,
                                AllerelServiceManager linkSdk) {
        // Bound to the main looper, so messages posted here, such as code 3 from a permanent focus
        // loss, are handled on the main thread.
        this.handler = new LinkMessageHandler(this, Looper.getMainLooper(), 2);
        this.audioManager = audioManager;
        this.service = service;
        this.linkSdk = linkSdk;

        // Each construction replaces the singleton's strategyManager and audioManager with this
        // instance's, so the most recently built manager receives all later focus reports.
        MusicAudioFocus musicAudioFocus = MusicAudioFocus.getInstance();
        Log.d("Allerel: MusicAudioFocus", "init()");
        musicAudioFocus.strategyManager = this;
        musicAudioFocus.audioManager = audioManager;
    }

    /**
     * Maps 1→5, 3→2, 5→4 and 6→3; every other input, including 0, 2, 4 and negatives, maps to 1.
     */
    public static int mapAudioType(int type) {
        switch (type) {
            case 1:
                return 5;
            case 3:
                return 2;
            case 5:
                return 4;
            case 6:
                return 3;
            default:
                return 1;
        }
    }

    // 通知车机端音频焦点改变
    public void onAudioFocusChanged(int focusChange) {
        Logger.debug("onAudioFocusChanged: focusChange = ", focusChange, "Allerel: AudioStrategyManager");
        // When linkSdk or its native handler is null, the report is dropped without logging.
        if (linkSdk != null) {
            Handler linkHandler = linkSdk.nativeHandler;
            if (linkHandler != null) {
                int linkType = linkSdk.linkType;
                Logger.debug("onAudioFocusChanged: focusChange = ", focusChange, "Allerel: LinkSDKWrapper");
                // Only 0 to 3 are accepted, which covers every value sent from AudioFocusListener
                // and MusicAudioFocus; anything else is logged as an error.
                if (focusChange >= 0 && focusChange <= 3) {
                    Message message = linkHandler.obtainMessage();
                    message.what = 12;
                    message.arg1 = linkType;
                    // 焦点值放在低 8 位
                    message.obj = (long) (focusChange & 0xff | 0x640400);
                    message.sendToTarget();
                } else {
                    Log.e("Allerel: LinkSDKWrapper", "onAudioFocusChanged: Invalid parameter");
                }
            }
        }
    }
}

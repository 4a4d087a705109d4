/*
 * Exercises music audio focus for link 2. An audioStart of type 4 requests lasting media focus,
 * reports it to the link and starts a media button session whose callbacks send press/release
 * keycodes. Focus changes from the system listener are reported once the main looper idles, except
 * while type 5 audio is playing. A permanent loss abandons the request and tears the session down.
 */
package app.audio2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.AudioAttributes;
import android.media.AudioManager;
import android.os.Build;
import android.os.Looper;

import app.mediabutton.MediaButtonSession;
import app.service2.AllerelServiceManager;

import com.allerel.car.natives.ShadowAllerelNative;
import com.allerel.ceb.AppHost;
import com.allerel.ceb.service.AllerelService;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MusicAudioFocusTest {

    /** Tells whether the focus value was reported to the link as action 20 since the last call. */
    static boolean reported(int focus) {
        synchronized (ShadowAllerelNative.calls) {
            // 0x640400 has a zero low byte, so OR-ing the focus value only sets those bits: focus
            // 3 gives 0x640403. The list is cleared after each check so the next call sees only
            // new entries.
            boolean found = ShadowAllerelNative.calls.contains("requestLinkAction[2, 20, " + (0x640400 | focus) + ", ]");
            ShadowAllerelNative.calls.clear();
            return found;
        }
    }

    @Test
    public void musicFocusDrivesTheLinkAndTheMediaButtonSession() throws Exception {
        // Clears the static singleton so that getInstance below builds a new instance instead of
        // reusing an earlier test's.
        MusicAudioFocus.instance = null;
        // Every data source reports a 500 ms duration and no preparation delay, so the session's
        // MediaPlayer can prepare and play.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
        AppHost.launch();
        AllerelService service = AppHost.service;
        AllerelServiceManager manager = service.serviceHelper;
        manager.linkType = 2;
        AudioStrategyManager strategy = manager.audioController;
        ShadowAudioManager audio = shadowOf(service.getSystemService(AudioManager.class));
        MusicAudioFocus focus = MusicAudioFocus.getInstance();
        ShadowAllerelNative.calls.clear();

        AppHost.callback("audioStart", "2", "100", "4", "44100", "16", "2");
        assertSame(strategy, focus.callbackManager);
        // The request handed to the AudioManager must be the same object the focus holder keeps,
        // because abandoning it later is checked by identity.
        assertSame(focus.focusRequest, audio.getLastAudioFocusRequest().audioFocusRequest);
        assertEquals(AudioManager.AUDIOFOCUS_GAIN, focus.focusRequest.getFocusGain());
        assertEquals(AudioAttributes.USAGE_MEDIA, focus.focusRequest.getAudioAttributes().getUsage());
        assertTrue(reported(1));
        MediaButtonSession session = strategy.mediaButtonSession;
        assertTrue(session.mediaSession.isActive());
        assertTrue(session.mediaPlayer.isPlaying());
        assertTrue(session.mediaPlayer.isLooping());

        session.callback.onPlay();
        session.callback.onPause();
        session.callback.onSkipToNext();
        session.callback.onSkipToPrevious();
        // Each media session action yields a press (true) and a release (false) of one keycode;
        // only containment is checked, not order.
        for (int key : new int[] {336, 337, 339, 340}) {
            assertTrue(ShadowAllerelNative.calls.contains("requestLinkKeycode[2, " + key + ", true]"));
            assertTrue(ShadowAllerelNative.calls.contains("requestLinkKeycode[2, " + key + ", false]"));
        }

        // Calling the registered listener directly plays the part of the system changing focus.
        // Each change is reported only after AppHost.idle runs the posted work.
        AudioManager.OnAudioFocusChangeListener listener = audio.getLastAudioFocusRequest().listener;
        listener.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK);
        AppHost.idle();
        assertTrue(reported(3));
        listener.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        AppHost.idle();
        assertTrue(reported(2));
        listener.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        AppHost.idle();
        assertTrue(reported(1));

        // the app's own transient audio (type 5) must not be reported as a loss, nor its end as a gain
        AppHost.callback("audioStart", "2", "100", "5", "44100", "16", "2");
        listener.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        AppHost.idle();
        assertFalse(reported(2));
        AppHost.callback("audioStop", "2", "100", "5");
        listener.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        AppHost.idle();
        assertFalse(reported(1));
        // Advances the main looper 300 ms so that any delayed work queued by the type 5 stop runs
        // before the flags are checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertFalse(strategy.audioStarted);
        assertFalse(strategy.audioStopped);

        listener.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS);
        AppHost.idle();
        // A permanent loss reports 0, abandons the same request object and releases the session,
        // nulling both its holder and its MediaSession.
        assertTrue(reported(0));
        assertSame(focus.focusRequest, audio.getLastAbandonedAudioFocusRequest());
        assertNull(focus.callbackManager);
        assertNull(strategy.mediaButtonSession);
        assertNull(session.mediaSession);
        AppHost.callback("audioStop", "2", "100", "4");

        // before O the request is for lasting music focus as well
        int sdk = Build.VERSION.SDK_INT;
        // Forcing SDK_INT below O makes requestFocus take the older stream-based path; the finally
        // block restores the real value even if the call throws.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.N_MR1);
        try {
            focus.requestFocus();
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
        assertEquals(AudioManager.STREAM_MUSIC, audio.getLastAudioFocusRequest().streamType);
        assertEquals(AudioManager.AUDIOFOCUS_GAIN, audio.getLastAudioFocusRequest().durationHint);
    }
}

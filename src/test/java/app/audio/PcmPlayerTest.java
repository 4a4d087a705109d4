/*
 * Tests that link audio flows from AppHost.callback into the per-slot PcmPlayers of
 * AudioStrategyManager and out through AudioTrack, where a ShadowAudioTrack listener captures each
 * write. The callbacks audioStart, audioPlay and audioStop are sent in that order. Feeder threads
 * are found by scanning every thread's stack, because the test holds no reference to them.
 */
package app.audio;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.AudioFormat;
import android.media.AudioManager;

import app.audio2.AudioStrategyManager;
import app.service2.AllerelServiceManager;
import app.tasks.PcmFeederTask;

import com.allerel.ceb.AppHost;
import com.allerel.ceb.service.AllerelService;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioTrack;

@RunWith(RobolectricTestRunner.class)
public class PcmPlayerTest {
    /**
     * Filled by the audio data listener, which can run on a feeder thread, so both lists are
     * touched only under the lock on written.
     */
    private final List<byte[]> written = new ArrayList<>();
    private final List<AudioFormat> formats = new ArrayList<>();

    /**
     * Reports whether any live thread has a PcmFeederTask frame on its stack.
     */
    static boolean feederRunning() {
        for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
            for (StackTraceElement frame : stack) {
                if (frame.getClassName().equals(PcmFeederTask.class.getName())) return true;
            }
        }
        return false;
    }

    /**
     * Polls up to 1000 times at 10 ms, about ten seconds, then asserts once more, so a timeout
     * fails on the condition's final value.
     */
    static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) Thread.sleep(10);
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void linkAudioIsPlayedPerSlotUntilStopped() throws Exception {
        AppHost.launch();
        AllerelService service = AppHost.service;
        AllerelServiceManager manager = service.serviceHelper;
        AudioStrategyManager strategy = manager.audioController;
        ShadowAudioTrack.addAudioDataListener((track, data, format) -> {
            synchronized (written) {
                written.add(data);
                formats.add(format);
            }
        });

        // navigation audio (type 1) goes to slot 5 with a transient focus request and a stereo 16-bit track
        AppHost.callback("audioStart", "2", "100", "1", "48000", "16", "2");
        // mapAudioType gives a 1-based slot number, hence the minus one; for type 1 that is index
        // 4, which is used directly below.
        PcmPlayer first = strategy.players[AudioStrategyManager.mapAudioType(1) - 1];
        assertEquals(4, first.streamType);
        // The player's own transient request is the last focus request the AudioManager received,
        // and it asks for AUDIOFOCUS_GAIN_TRANSIENT.
        assertSame(first.transientFocusRequest,
                shadowOf(service.getSystemService(AudioManager.class)).getLastAudioFocusRequest().audioFocusRequest);
        assertEquals(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT, first.transientFocusRequest.getFocusGain());

        AppHost.callback("audioPlay", "2", "100", "1", "5", "5");
        // The write happens on another thread, so the test polls for it; its format matches the
        // start's 48000, 16 and 2.
        waitFor(() -> { synchronized (written) { return !written.isEmpty(); } });
        assertArrayEquals(new byte[] {0, 1, 2, 3}, written.get(0));
        assertEquals(48000, formats.get(0).getSampleRate());
        assertEquals(AudioFormat.ENCODING_PCM_16BIT, formats.get(0).getEncoding());
        assertEquals(AudioFormat.CHANNEL_OUT_STEREO, formats.get(0).getChannelMask());

        // a new start in the same slot releases the earlier player first
        AppHost.callback("audioStart", "2", "100", "1", "48000", "16", "2");
        PcmPlayer second = strategy.players[4];
        // Starting again in the slot releases the first player and drops its track before the
        // second one takes index 4.
        assertTrue(first.released.get());
        assertNull(first.audioTrack);

        // Stopping releases the slot's player and leaves the slot empty.
        AppHost.callback("audioStop", "2", "100", "1");
        assertTrue(second.released.get());
        assertNull(strategy.players[4]);
        assertNull(second.audioTrack);
        // both feeders end although their queues stay empty
        waitFor(() -> !feederRunning());
    }
}

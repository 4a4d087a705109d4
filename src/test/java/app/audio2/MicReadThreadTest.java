/*
 * Drives the microphone path under Robolectric. A start callback makes the recorder holder open an
 * AudioRecord on a looper thread named AudioRecorder and start a reader thread. The reader's
 * chunks reach the native layer, which ShadowAllerelNative records as name-and-arguments strings.
 * A stop callback, run on the same looper, must then end the reader and release the record.
 */
package app.audio2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.media.AudioFormat;
import android.media.AudioRecord;

import app.service2.AllerelServiceManager;

import com.allerel.car.natives.ShadowAllerelNative;
import com.allerel.ceb.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class MicReadThreadTest {

    @Test
    public void carMicIsRecordedAndSentInChunksUntilStopped() throws Exception {
        // the microphone delivers 1280 bytes each 40 ms (16 kHz, 16-bit, mono)
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                try {
                    Thread.sleep(40);
                } catch (InterruptedException e) {
                    // Reporting 0 bytes when the reading thread is interrupted keeps the fake
                    // source from throwing out of the read.
                    return 0;
                }
                return size;
            }
        });
        AppHost.launch();
        AllerelServiceManager manager = AppHost.service.serviceHelper;
        // Matches the link id 7 that the callbacks pass and that the expected sendMicrophoneData
        // entry carries.
        manager.linkType = 7;
        AudioRecorderHolder holder = manager.inputController;
        ShadowAllerelNative.calls.clear();

        AppHost.callback("micInputStart", "7", "16000", "16", "1");
        ShadowLooper recorderLooper = Shadows.shadowOf(holder.handler.getLooper());
        // Start work is posted to the recorder's looper, so it must be idled before audioRecord
        // and readThread are set.
        recorderLooper.idle();
        AudioRecord record = holder.audioRecord;
        assertEquals("AudioRecorder", holder.handler.getLooper().getThread().getName());
        assertEquals(16000, record.getSampleRate());
        assertEquals(AudioFormat.ENCODING_PCM_16BIT, record.getAudioFormat());
        assertEquals(AudioFormat.CHANNEL_IN_MONO, record.getChannelConfiguration());
        assertEquals(AudioRecord.RECORDSTATE_RECORDING, record.getRecordingState());
        MicReadThread reader = holder.readThread;
        // The reader runs on its own thread, so this polls up to 1000 × 10 ms = 10 s for the first
        // 1280-byte chunk.
        for (int i = 0; i < 1000 && !ShadowAllerelNative.calls.contains("sendMicrophoneData[7, 1280]"); i++) Thread.sleep(10);
        assertTrue(ShadowAllerelNative.calls.contains("sendMicrophoneData[7, 1280]"));

        AppHost.callback("micInputStop", "7");
        recorderLooper.idle();
        // Idling runs the posted stop, and join then waits up to 2 s for the reader to exit.
        reader.join(2000);
        assertTrue(reader.stopRequested);
        assertFalse(reader.isAlive());
        assertNull(holder.audioRecord);
        assertEquals(AudioRecord.STATE_UNINITIALIZED, record.getState());
    }
}

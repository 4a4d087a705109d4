/*
 * Holds one AudioRecord together with its format values and the MicReadThread that reads from it.
 * It also owns a background HandlerThread that drives a LinkMessageHandler.
 */
package app.audio2;

import app.audio.LinkMessageHandler;
import app.service2.AllerelServiceManager;

import android.media.AudioRecord;
import android.os.HandlerThread;

public final class AudioRecorderHolder {
    public final AllerelServiceManager listener;
    public final LinkMessageHandler handler;
    public int lastSampleRate, lastChannelCount, lastSampleFormat, channelConfig, minBufferSize, audioFormat, sampleRate;
    public AudioRecord audioRecord;
    public MicReadThread readThread;

    public AudioRecorderHolder(AllerelServiceManager listener) {
        this.listener = listener;

        HandlerThread handlerThread = new HandlerThread("AudioRecorder");
        // The thread must be started first, because getLooper() returns null for a thread that has
        // not started.
        handlerThread.start();
        handler = new LinkMessageHandler(this, handlerThread.getLooper(), 1);
    }
}

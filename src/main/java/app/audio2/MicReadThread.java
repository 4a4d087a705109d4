/*
 * Reads microphone PCM from the holder's AudioRecord in 1280-byte chunks and forwards each
 * successful read to the AllerelNative object behind the service manager's native handler, tagged
 * with the current link type. The loop runs until stopRequested is set.
 */
package app.audio2;

import app.audio.LinkMessageHandler;
import app.service2.AllerelServiceManager;

import android.media.AudioRecord;
import android.util.Log;

import com.allerel.car.natives.AllerelNative;

// 麦克风读取线程
public final class MicReadThread extends Thread {
    public final AudioRecorderHolder manager;
    /**
     * Volatile, so a write from another thread is seen at the next loop check; it does not wake a
     * read() that is blocked.
     */
    public volatile boolean stopRequested = false;

    public MicReadThread(AudioRecorderHolder manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        Log.d("Allerel: AudioRecorderServer", "Mic read thread start");

        while (!stopRequested) {
            if (manager.audioRecord.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) {
                // A new array for each read means an array handed to native code is never
                // overwritten by the next read.
                byte[] buffer = new byte[1280];
                int result = manager.audioRecord.read(buffer, 0, 1280);
                // Error codes and zero-length reads are dropped without logging.
                if (result > 0) {
                    AllerelServiceManager listener = manager.listener;
                    if (listener != null) {
                        LinkMessageHandler handler = listener.nativeHandler;
                        if (handler != null) {
                            int linkType = listener.linkType;
                            // The native object is taken from the handler's target field, so
                            // sending is skipped until that target is set.
                            AllerelNative allerelNative = (AllerelNative) handler.target;
                            if (allerelNative != null) {
                                allerelNative.sendMicrophoneData(linkType, buffer, 1280);
                            }
                        }
                    }
                }
            }
        }
        Log.d("Allerel: AudioRecorderServer", "Mic read thread stop");
    }
}

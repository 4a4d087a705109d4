/*
 * Runs one of H264DecoderServer's two decode loops, chosen by type: 0 feeds the primary codec and
 * any other value feeds the secondary codec. Each loop sets its running flag and polls every 10 ms
 * until the matching ready flag is true. It then blocks on the matching queue and passes each
 * frame to the static decode method. A loop ends when its running flag clears or the server's
 * thread field stops naming the current thread.
 */
package app.audio2;

import android.util.Log;

public final class DecodeRunnable implements Runnable {
    public final int type;
    public final H264DecoderServer decoder;

    public DecodeRunnable(H264DecoderServer decoder, int type) {
        this.type = type;
        this.decoder = decoder;
    }

    @Override
    public void run() {
        switch (type) {
            default: {
                Log.w("Allerel: H264DecoderServer", "Secondary decode thread start!");
                // Set here as well as by the caller's create, so a thread started right after a
                // destroy brings the flag back to true.
                decoder.secondaryDecodeRunning = true;
                // A thread that a newer create has replaced stops, so one thread feeds the codec.
                while (decoder.secondaryDecodeRunning && decoder.secondaryDecodeThread == Thread.currentThread()) {
                    if (!decoder.secondaryDecodeReady) {
                        try {
                            // An interrupt from destroySecondaryMediaCodec lands here or in
                            // take(); the exception is printed and the loop condition, now false,
                            // ends the thread.
                            Thread.sleep(10);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        continue;
                    }
                    try {
                        // take() blocks while the queue is empty; interrupting the thread is how a
                        // destroy gets it out of this wait.
                        byte[] data = (byte[]) decoder.secondaryFrameQueue.take();
                        H264DecoderServer.decodeSecondaryFrame(decoder, data);
                    } catch (InterruptedException e1) {
                        e1.printStackTrace();
                    }
                }

                // The field is cleared only when it still names this thread, so a replacement
                // started by a later create is not lost.
                if (decoder.secondaryDecodeThread == Thread.currentThread()) {
                    decoder.secondaryDecodeThread = null;
                }
                Log.w("Allerel: H264DecoderServer", "Secondary decode thread exit!");
                return;
            }

            case 0: {
                Log.w("Allerel: H264DecoderServer", "Decode thread start!");
                decoder.decodeRunning = true;
                // The rebuild after a decode error starts a new thread from this one, which then
                // ends here.
                while (decoder.decodeRunning && decoder.decodeThread == Thread.currentThread()) {
                    // decodeReady is not set anywhere in this loop, so frames wait in frameQueue
                    // until something outside it turns the flag on.
                    if (!decoder.decodeReady) {
                        try {
                            Thread.sleep(10);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        continue;
                    }
                    try {
                        // An InterruptedException here comes from destroyMediaCodec, which has
                        // already set decodeRunning false, so the next check exits the loop.
                        byte[] data = (byte[]) decoder.frameQueue.take();
                        H264DecoderServer.decodeFrame(decoder, data);
                    } catch (InterruptedException e1) {
                        e1.printStackTrace();
                    }
                }

                // When decodeFrame rebuilt the codec, decodeThread already names the new thread
                // and is left alone.
                if (decoder.decodeThread == Thread.currentThread()) {
                    decoder.decodeThread = null;
                }
                Log.w("Allerel: H264DecoderServer", "Decode thread exit!");
            }
        }
    }
}

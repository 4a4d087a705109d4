/*
 * Provides H.264 decoding for two independent streams behind a binder stub. Each stream has a
 * MediaCodec that renders to a surface, a bounded frame queue, ready and running flags, and a
 * thread running DecodeRunnable. The create methods build the codec only if none exists, post a
 * delayed handler message and start a new decode thread. The destroy methods clear readiness, drop
 * queued frames, stop the thread and release the codec. Only the primary path tracks the output
 * crop size, reports size changes to the registered IH264Media callbacks, and rebuilds its codec
 * after a decode error.
 */
package app.audio2;

import app.audio.LinkMessageHandler;
import app.service2.AllerelServiceManager;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;
import android.view.Surface;

import com.allerel.service.H264DecoderStub;
import com.allerel.service.IH264Media;

import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicBoolean;

public final class H264DecoderServer extends H264DecoderStub {
    /**
     * notifyVideoResize casts each element to IH264Media, so only such objects may be added.
     */
    public final ArrayList callbacks = new ArrayList();
    public final AllerelServiceManager linkSdk;
    /**
     * Each queue holds at most 1000 frames, and DecodeRunnable's take() blocks while its queue is
     * empty.
     */
    public final LinkedBlockingQueue frameQueue = new LinkedBlockingQueue(1000);
    public final LinkedBlockingQueue secondaryFrameQueue = new LinkedBlockingQueue(1000);
    public final AtomicBoolean flag = new AtomicBoolean(true);
    /**
     * Receives the delayed 10001 and 10002 messages posted by the create methods.
     */
    public final LinkMessageHandler handler = new LinkMessageHandler(3, this);
    /**
     * Volatile because these are written by the calling thread and destroy methods and read in the
     * decode loops on other threads.
     */
    public volatile boolean decodeRunning = false;
    public volatile boolean secondaryDecodeRunning = false;
    public volatile Thread decodeThread;
    public volatile Thread secondaryDecodeThread;
    public MediaCodec codec = null;
    public MediaCodec secondaryCodec = null;
    /**
     * Drives the presentation timestamps and is never reset, so timestamps keep rising across
     * destroy and rebuild.
     */
    public int frameCount = 0;
    public int secondaryFrameCount = 0;
    public int width;
    public int height;
    public volatile boolean decodeReady = false;
    public volatile boolean secondaryDecodeReady = false;
    /**
     * The surface and the width and height below are stored by createMediaCodec so the error
     * rebuild in decodeFrame can reuse them.
     */
    public Surface surface;
    /**
     * Last reported crop size; destroyMediaCodec resets it to 0 so the first output after a
     * rebuild reports its size again.
     */
    public int lastCropWidth = 0;
    public int lastCropHeight = 0;
    public int cropWidth = 0;
    public int cropHeight = 0;

    public H264DecoderServer(AllerelServiceManager serviceManager) {
        this.linkSdk = serviceManager;
    }

    public static void decodeFrame(H264DecoderServer server, byte[] data) {
        if (data != null && data.length != 0) {
            try {
                // A timeout of -1 waits as long as needed for a free input buffer.
                int bufferIndex = server.codec.dequeueInputBuffer(-1L);
                ByteBuffer inputBuffer = server.codec.getInputBuffer(bufferIndex);
                ((Buffer) inputBuffer).clear();
                // A frame larger than the buffer throws BufferOverflowException, which the catch
                // below turns into a codec rebuild.
                inputBuffer.put(data);
                // Timestamps assume 30 fps, so frame 45 gets 45 × 1000000 / 30 = 1500000 µs. The
                // long cast applies before the multiply; in int arithmetic, frame 2148 would
                // overflow.
                server.codec.queueInputBuffer(bufferIndex, 0, data.length, (long) server.frameCount++ * 1000000 / 30, 0);

                MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
                // A timeout of 0 drains only the outputs that are already available; any negative
                // index, including a format-change notice, ends the loop until the next frame.
                for (int outIndex = server.codec.dequeueOutputBuffer(bufferInfo, 0L); outIndex >= 0; outIndex = server.codec.dequeueOutputBuffer(bufferInfo, 0L)) {
                    MediaFormat mediaFormat = server.codec.getOutputFormat();

                    if (mediaFormat.containsKey(MediaFormat.KEY_CROP_LEFT) && mediaFormat.containsKey(MediaFormat.KEY_CROP_RIGHT)) {
                        // Crop edges are inclusive, so left 0 and right 1919 give 1920.
                        server.cropWidth = mediaFormat.getInteger(MediaFormat.KEY_CROP_RIGHT) + 1 - mediaFormat.getInteger(MediaFormat.KEY_CROP_LEFT);
                        // Rounds down to an even number, for example 1081 → 1080; the same applies
                        // to the height below, where bottom 1080 and top 0 give 1081 and then
                        // 1080.
                        server.cropWidth = server.cropWidth - (server.cropWidth & 1);
                    }

                    if (mediaFormat.containsKey(MediaFormat.KEY_CROP_TOP) && mediaFormat.containsKey(MediaFormat.KEY_CROP_BOTTOM)) {
                        server.cropHeight = mediaFormat.getInteger(MediaFormat.KEY_CROP_BOTTOM) + 1 - mediaFormat.getInteger(MediaFormat.KEY_CROP_TOP);
                        server.cropHeight = server.cropHeight - (server.cropHeight & 1);
                    }

                    // The size is reported only when it changes; if the crop keys never appear,
                    // both values stay 0 and nothing is reported.
                    if (server.lastCropWidth != server.cropWidth || server.lastCropHeight != server.cropHeight) {
                        server.lastCropWidth = server.cropWidth;
                        server.lastCropHeight = server.cropHeight;

                        server.notifyVideoResize(server.cropWidth, server.cropHeight);
                    }

                    // Passing true renders the buffer to the configured surface as it is released.
                    server.codec.releaseOutputBuffer(outIndex, true);
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Rebuilds with the last stored surface and size, unless a destroy made the frame
                // fail. destroy drops queued frames, and create starts a new decode thread.
                if (server.decodeRunning) {
                    server.destroyMediaCodec();
                    server.createMediaCodec(server.surface, server.width, server.height);
                }
            }
        }
    }

    public static void decodeSecondaryFrame(H264DecoderServer server, byte[] bArr) {
        if (bArr != null && bArr.length != 0) {
            try {
                // Runs like decodeFrame, but without crop tracking or a rebuild; a failure is only
                // printed, and the secondary thread goes on with the next frame.
                int inputBufferIndex = server.secondaryCodec.dequeueInputBuffer(-1L);
                ByteBuffer inputBuffer = server.secondaryCodec.getInputBuffer(inputBufferIndex);
                ((Buffer) inputBuffer).clear();
                inputBuffer.put(bArr);
                server.secondaryCodec.queueInputBuffer(inputBufferIndex, 0, bArr.length, (long) server.secondaryFrameCount++ * 1000000 / 30, 0);
                MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
                for (int outputBufferIndex = server.secondaryCodec.dequeueOutputBuffer(bufferInfo, 0L); outputBufferIndex >= 0; outputBufferIndex = server.secondaryCodec.dequeueOutputBuffer(bufferInfo, 0L)) {
                    server.secondaryCodec.releaseOutputBuffer(outputBufferIndex, true);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    public void createMediaCodec(Surface surface, int width, int height) {
        Log.d("Allerel: H264DecoderServer", "onCreateMediaCodec: width = " + width + ", height = " + height);
        this.flag.set(true);
        this.surface = surface;
        this.width = width;
        this.height = height;
        // An existing codec is kept as it is; the new surface and size are only stored for a later
        // rebuild.
        if (this.codec == null) {
            try {
                MediaFormat format = MediaFormat.createVideoFormat("video/avc", width, height);
                // The frame rate set here (60) is separate from the 30 fps used for timestamps in
                // decodeFrame.
                format.setInteger(MediaFormat.KEY_FRAME_RATE, 60);
                format.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, 8192);
                this.codec = MediaCodec.createDecoderByType("video/avc");
                this.codec.configure(format, this.surface, null, 0);
                this.codec.start();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        handler.sendEmptyMessageDelayed(10001, 50L);

        // A new thread starts on every call, even when the codec was reused; any earlier thread
        // sees decodeThread change and exits after its current wait or frame.
        decodeThread = new Thread(new DecodeRunnable(this, 0));
        decodeThread.start();
    }

    public void createSecondaryMediaCodec(Surface surface, int width, int height) {
        Log.d("Allerel: H264DecoderServer", "createSecondaryMediaCodec: width = " + width + ", height = " + height);
        if (secondaryCodec == null) {
            try {
                MediaFormat format = MediaFormat.createVideoFormat("video/avc", width, height);
                format.setInteger(MediaFormat.KEY_FRAME_RATE, 60);
                format.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, 8192);
                secondaryCodec = MediaCodec.createDecoderByType("video/avc");
                secondaryCodec.configure(format, surface, null, 0);
                secondaryCodec.start();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        handler.sendEmptyMessageDelayed(10002, 50L);

        // As with the primary path, this replaces any previous secondary thread, which then exits
        // on its next loop check.
        secondaryDecodeThread = new Thread(new DecodeRunnable(this, 1));
        secondaryDecodeThread.start();
    }

    public void destroyMediaCodec() {
        Log.d("Allerel: H264DecoderServer", "onDestroyMediaCodec()");

        // Readiness is cleared before the queue is emptied and the thread is stopped, so the loop
        // falls back to sleeping instead of taking. The running flag makes the loop exit, and the
        // interrupt wakes a blocked take() or sleep().
        decodeReady = false;
        frameQueue.clear();
        decodeRunning = false;
        if (decodeThread != null) {
            decodeThread.interrupt();
        }

        // A failure in stop or release is printed, and the codec reference is still dropped below.
        try {
            if (codec != null) {
                codec.stop();
                codec.release();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        lastCropHeight = 0;
        lastCropWidth = 0;
        codec = null;
    }

    public void destroySecondaryMediaCodec() {
        Log.d("Allerel: H264DecoderServer", "destroySecondaryMediaCodec()");

        secondaryDecodeReady = false;
        secondaryFrameQueue.clear();
        secondaryDecodeRunning = false;
        if (secondaryDecodeThread != null) {
            secondaryDecodeThread.interrupt();
        }

        // Passing null removes every pending message and callback on this handler, which includes
        // a 10001 still pending from createMediaCodec.
        handler.removeCallbacksAndMessages(null);

        try {
            if (secondaryCodec != null) {
                secondaryCodec.stop();
                secondaryCodec.release();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        secondaryCodec = null;
    }

    public void notifyVideoResize(int width, int height) {
        Log.d("Allerel: H264DecoderServer", "doVideoResize: width = " + width + ", height = " + height);

        // A RemoteException from one callback is printed and the remaining callbacks are still
        // notified.
        for (Object obj : callbacks) {
            try {
                ((IH264Media) obj).setBitrate(width, height);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }
}

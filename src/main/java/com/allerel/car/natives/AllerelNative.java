/*
 * Loads the allerel_jni library, exposes its link, input, Bluetooth and setup calls to Java, and
 * turns its callbacks into work on an AllerelServiceManager. The callbacks read the static
 * mCallback, so a constructed instance must exist before any event has effect. sinkNotify turns
 * event codes into field writes or Messages on the manager's serviceHandler. The video callbacks
 * reset and fill the H264 decoder's frame queues. The audio callbacks create, feed and release
 * PcmPlayer slots in the AudioStrategyManager. The microphone callbacks post start and stop
 * messages to the AudioRecorderHolder's handler.
 */
package com.allerel.car.natives;

import app.link.LinkCallback;

import app.audio.PcmPlayer;
import app.audio2.AudioRecorderHolder;
import app.audio2.AudioStrategyManager;
import app.audio2.H264DecoderServer;
import app.audio2.MusicAudioFocus;

import app.log.Logger;

import app.service2.AllerelServiceManager;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.util.concurrent.LinkedBlockingQueue;

/**
 * Native bridge. The public native methods call into allerel_jni. The private static methods are
 * not called from Java here; they receive events from the native side.
 */
public class AllerelNative {
    /**
     * Used by sinkNotify and the microphone callbacks; the video and audio handlers log under
     * their own tags.
     */
    private static final String TAG = "Allerel: AllerelNative";

    /**
     * Static, so every new instance replaces the callback for all of them. While it is null, every
     * incoming event is dropped. The handlers cast it to AllerelServiceManager, so any other
     * LinkCallback implementation fails with ClassCastException on the first event.
     */
    private static LinkCallback mCallback;

    static {
        // Runs once, when the class is first initialized and before any native method can be
        // called. If the library cannot be found, System.loadLibrary throws UnsatisfiedLinkError.
        System.loadLibrary("allerel_jni");
    }

    /**
     * Only stores the callback. init and the other native calls are made separately.
     */
    public AllerelNative(LinkCallback callback) {
        mCallback = callback;
    }

    public native int init(int width, int height, int fps, int dpi, int screen, int drive_mode);
    public native void sendMicrophoneData(int linkType, byte[] msg, int size);
    public native int setSerialnumber(String sn);
    public native void usbDongleAttached(int fd);
    public native void usbDongleDetached(int fd);
    public native void setDatetime(String timestamp);
    public native void unInitLink();
    public native void startLinkService(int linkType);
    public native void stopLinkService(int linkType);
    /**
     * Takes the same argument shape as sinkNotify: link type, code, long parameter and string
     * payload.
     */
    public native void requestLinkAction(int linkType, int action, long lparam, String payload);
    public native void requestLinkTouchEvent(int linkType, boolean touch_down, int x, int y);
    public native void requestLinkKeycode(int linkType, int action, boolean touch_down);
    public native void setLinkSDKEnv();
    public native void requestBtState(int enable);
    public native void requestBtAutoConnect(String mac);
    public native void requestBtDisconnect();


    /**
     * Each known event becomes either a field write on the manager or a Message on serviceHandler,
     * so the handler's thread does the follow-up work. Codes without a case fall to default and
     * are dropped.
     */
    private static void sinkNotify(int linkType, int event, long lparam, String payload ) {
        // These events are not logged
        if (event != 528 &&
                event != 529 &&
                event != 530) {

            // Every other code is logged, including codes that the switch ignores.
            Log.d(TAG, "sinkNotify: linkType = " + linkType + ", eventType = "
                    + Logger.linkStateName(event) + ", lparam = " + lparam + ", sparam = " + payload);
        }

        LinkCallback callback = mCallback;
        if (callback != null) {
            AllerelServiceManager manager = (AllerelServiceManager) callback;
            // Events 1 and 2 return before the handler is read. Both call trim on payload, so the
            // payload must be non-null for them.
            if (event == 1) {
                manager.sdkVersion = payload.trim();
                Log.d("Allerel: ServiceManager", "onNotify: mSdkVersion = " + manager.sdkVersion);
                return;
            }
            if (event == 2) {
                Log.d("Allerel: ServiceManager", "onNotify: mUuid = " + payload.trim());
                return;
            }
            // From here on, serviceHandler must be non-null for every event, including codes that
            // only reach default.
            Handler handler = manager.serviceHandler;
            switch (event) {
                case 4: {
                    handler.sendEmptyMessage(2);
                    break;
                }
                case 290: {
                    // The manager keeps the trimmed PIN, while the message carries the untrimmed
                    // payload.
                    manager.pinCode = payload.trim();
                    Message message = handler.obtainMessage();
                    message.what = 23;
                    message.obj = payload;
                    message.sendToTarget();
                    break;
                }
                case 272: {
                    Message message = handler.obtainMessage();
                    message.what = 18;
                    message.arg1 = linkType;
                    message.sendToTarget();
                    break;
                }
                case 273: {
                    Message message = handler.obtainMessage();
                    message.what = 22;
                    message.arg1 = linkType;
                    message.arg2 = (int) lparam;
                    message.sendToTarget();
                    break;
                }
                case 256: {
                    // linkType is stored before message 6 is sent, so the handler sees the new
                    // value when it runs.
                    manager.linkType = linkType;
                    handler.sendEmptyMessage(6);
                    break;
                }
                case 257: {
                    handler.sendEmptyMessage(7);
                    break;
                }
                case 258: {
                    Message message = handler.obtainMessage();
                    message.what = 11;
                    message.arg1 = linkType;
                    message.sendToTarget();
                    break;
                }
                case 259: {
                    Message message = handler.obtainMessage();
                    message.what = 12;
                    message.arg1 = linkType;
                    message.sendToTarget();
                    break;
                }
                case 260: {
                    Message message = handler.obtainMessage();
                    message.what = 13;
                    message.arg1 = linkType;
                    message.obj = payload;
                    message.sendToTarget();
                    break;
                }
                case 261: {
                    Message message = handler.obtainMessage();
                    message.what = 14;
                    message.arg1 = linkType;
                    message.sendToTarget();
                    break;
                }
                case 262: {
                    Message message = handler.obtainMessage();
                    message.what = 15;
                    message.arg1 = linkType;
                    message.sendToTarget();
                    break;
                }
                case 263: {
                    // lparam packs two 16-bit values
                    Message message = handler.obtainMessage();
                    message.what = 16;
                    // Unlike the other cases, the link type travels boxed in obj because arg1 and
                    // arg2 hold the packed values.
                    message.obj = linkType;
                    // Example: lparam 0x00500020 gives arg1 0x50 = 80 and arg2 0x20 = 32. Bits
                    // above 32 are ignored.
                    message.arg1 = (int) (lparam >> 16 & 0xffffL);
                    message.arg2 = (int) (lparam & 0xffffL);
                    message.sendToTarget();
                    break;
                }
                case 264: {
                    Message message = handler.obtainMessage();
                    message.what = 3854;
                    message.arg1 = linkType;
                    message.sendToTarget();
                    break;
                }
                case 265: {
                    Message message = handler.obtainMessage();
                    message.what = 17;
                    message.arg1 = linkType;
                    message.sendToTarget();
                    break;
                }
                // Events 528 to 530 are the ones left out of logging, and they forward only the
                // payload.
                case 528: {
                    Message message = handler.obtainMessage();
                    message.what = 3848;
                    message.obj = payload;
                    message.sendToTarget();
                    break;
                }
                case 529: {
                    Message message = handler.obtainMessage();
                    message.what = 3849;
                    message.obj = payload;
                    message.sendToTarget();
                    break;
                }
                case 530: {
                    Message message = handler.obtainMessage();
                    message.what = 3850;
                    message.obj = payload;
                    message.sendToTarget();
                    break;
                }
                case 531: {
                    Message message = handler.obtainMessage();
                    message.what = 3851;
                    message.arg1 = linkType;
                    // The cast keeps the low 32 bits of lparam. The same holds for events 273 and
                    // 4098 to 4100.
                    message.arg2 = (int) lparam;
                    message.sendToTarget();
                    break;
                }
                case 532: {
                    Message message = handler.obtainMessage();
                    message.what = 3852;
                    message.arg1 = linkType;
                    message.obj = payload;
                    message.sendToTarget();
                    break;
                }
                case 533: {
                    Message message = handler.obtainMessage();
                    message.what = 3853;
                    message.arg1 = linkType;
                    message.obj = payload;
                    message.sendToTarget();
                    break;
                }
                // Events 4096 and 4097 carry no arguments. Events 4098 to 4100 carry lparam in
                // arg1 and payload in obj.
                case 4096: {
                    Message message = handler.obtainMessage();
                    message.what = 24;
                    message.sendToTarget();
                    break;
                }
                case 4097: {
                    Message message = handler.obtainMessage();
                    message.what = 25;
                    message.sendToTarget();
                    break;
                }
                case 4098: {
                    Message message = handler.obtainMessage();
                    message.what = 26;
                    message.arg1 = (int) lparam;
                    message.obj = payload;
                    message.sendToTarget();
                    break;
                }
                case 4099: {
                    Message message = handler.obtainMessage();
                    message.what = 27;
                    message.arg1 = (int) lparam;
                    message.obj = payload;
                    message.sendToTarget();
                    break;
                }
                case 4100: {
                    Message message = handler.obtainMessage();
                    message.what = 28;
                    message.arg1 = (int) lparam;
                    message.obj = payload;
                    message.sendToTarget();
                    break;
                }
                default:
                    break;
            }
        }
    }

   /**
    * Marks the first frame as not yet shown and empties frameQueue, so frames left over from an
    * earlier stream are never decoded. h264Decoder must be non-null. linkType is unused.
    */
   private static void videoStart(int linkType ) {
        LinkCallback callback = mCallback;
        if (callback != null) {
            AllerelServiceManager manager = (AllerelServiceManager) callback;
            manager.firstFrameShown = false;
            LinkedBlockingQueue queue = manager.h264Decoder.frameQueue;
            if (queue != null) {
                queue.clear();
            }
        }
    }

   /**
    * Only clears videoPlaying. Frames already queued stay in the decoder's queues.
    */
   private static void videoStop(int linkType) {
        LinkCallback callback = mCallback;
        if (callback != null) {
            AllerelServiceManager manager = (AllerelServiceManager) callback;
            Log.d("Allerel: ServiceManager", "onVideoStop()");
            manager.videoPlaying = false;
        }
    }

    /**
     * The same native array is queued, without a copy, to each decoder whose running flag is set.
     * If both flags are set, both queues hold the same array. dataLen and IsMjpeg are not read.
     */
    private static void videoPlay(int linkType, byte[] data, int dataLen, boolean IsMjpeg) {
            LinkCallback callback = mCallback;
            if (callback != null) {
                H264DecoderServer decoder = ((AllerelServiceManager) callback).h264Decoder;
                if (decoder.secondaryDecodeRunning) {
                    try {
                        decoder.secondaryFrameQueue.put(data);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                if (decoder.decodeRunning) {
                    try {
                        // put waits for space if the queue is bounded. If interrupted, the frame
                        // is dropped after the stack trace is printed.
                        decoder.frameQueue.put(data);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
    }


    /**
     * Handles a new audio stream: type 4 requests music focus, types 5 and 6 set the started
     * flags, and every type whose slot maps to 1 to 5 gets a fresh PcmPlayer.
     */
    private static void audioStart(int linkType, int dstType,
                                   int type, int frequency, int bits, int chCount) {

        LinkCallback callback = mCallback;
        if (callback != null) {
            AudioStrategyManager strategyManager = ((AllerelServiceManager) callback).audioController;
            if (strategyManager != null) {
                Log.d("Allerel: AudioStrategyManager", "onAudioStart: streamType = " + dstType + ", audioType = " + type);
                Handler handler = strategyManager.handler;
                if (type == 4) {
                    // For type 4, focus is requested on every start. removeMessages(1) ensures
                    // that only one message 1 is pending when starts arrive in quick succession.
                    MusicAudioFocus focus = MusicAudioFocus.getInstance();
                    // The manager that hears a focus loss is attached while none is; releasing
                    // focus clears it.
                    if (focus.callbackManager == null) {
                        focus.callbackManager = strategyManager;
                    }
                    MusicAudioFocus.getInstance().requestFocus();
                    handler.removeMessages(1);
                    handler.sendEmptyMessage(1);
                } else if (type == 6 || type == 5) {
                    strategyManager.audioStarted = true;
                    strategyManager.audioStopped = false;
                    // Message 4 is delayed by 300 ms. audioStop sets the flags back and posts
                    // message 5 with the same delay.
                    handler.sendEmptyMessageDelayed(4, 300L);
                }
                // The slot is 1-based. For example, slot 3 uses players[2]. Any slot outside 1 to
                // 5 leaves the players array untouched.
                int slot = AudioStrategyManager.mapAudioType(type);
                PcmPlayer player;
                if (slot >= 1 && slot <= 5) {
                    player = strategyManager.players[slot - 1];
                } else {
                    player = null;
                }
                // Stop the previous player of this slot before replacing it
                if (player != null) {
                    player.releaseFocus(dstType, type);
                }
                if (slot >= 1 && slot <= 5) {
                    // Built with the stream's rate, bit depth and channel count. Because a start
                    // always replaces the slot, the player used by audioPlay is the one for the
                    // latest start of that type.
                    strategyManager.players[slot - 1] = new PcmPlayer(strategyManager.audioManager, dstType, type, frequency, bits, chCount);
                }
            }
        }
    }

    /**
     * Stops one audio type: releases and clears its slot, and either posts the stopped state or,
     * for type 4, sends message 2 at once.
     */
    private static void audioStop(int linkType, int dstType, int type) {

        LinkCallback callback = mCallback;
        if (callback != null) {
            AllerelServiceManager manager = (AllerelServiceManager) callback;
            Log.d("Allerel: ServiceManager", "onAudioStop: streamType = " + dstType + ", audioType = " + type);
            AudioStrategyManager strategyManager = manager.audioController;
            if (strategyManager != null) {
                Log.d("Allerel: AudioStrategyManager", "onAudioStop: streamType = " + dstType + ", audioType = " + type);
                int slot = AudioStrategyManager.mapAudioType(type);
                Handler handler = strategyManager.handler;
                // Type 4 does not touch the started and stopped flags; only the other types post
                // message 5 after 300 ms.
                if (type != 4) {
                    strategyManager.audioStopped = true;
                    strategyManager.audioStarted = false;
                    handler.sendEmptyMessageDelayed(5, 300L);
                }
                PcmPlayer player;
                if (slot >= 1 && slot <= 5) {
                    player = strategyManager.players[slot - 1];
                } else {
                    player = null;
                }
                if (player != null) {
                    player.releaseFocus(dstType, type);
                    // With the slot cleared, audioPlay drops data of this type until the next
                    // audioStart.
                    strategyManager.players[slot - 1] = null;
                }
                if (type == 4) {
                    // Any pending message 2 is removed, so only one is queued.
                    handler.removeMessages(2);
                    handler.sendEmptyMessage(2);
                }
            }
        }
    }

    /**
     * Queues PCM data to the player for this audio type. The player reads from pendingData.
     */
    private static void audioPlay(int linkType, int dstType, int type, byte[] data, int dataLen) {
        LinkCallback callback = mCallback;
        if (callback != null) {
            AudioStrategyManager strategyManager = ((AllerelServiceManager) callback).audioController;
            if (strategyManager != null) {
                int slot = AudioStrategyManager.mapAudioType(type);
                PcmPlayer player;
                if (slot >= 1 && slot <= 5) {
                    player = strategyManager.players[slot - 1];
                } else {
                    player = null;
                }
                // Data is dropped when there is no player, when the buffer is null or empty, or
                // when the player has already been released.
                if (player != null && data != null && dataLen != 0 && !player.released.get()) {
                    try {
                        // Only the first dataLen bytes are kept, in their own array. A negative
                        // dataLen throws NegativeArraySizeException, and a dataLen above
                        // data.length makes arraycopy throw an IndexOutOfBoundsException.
                        byte[] copy = new byte[dataLen];
                        System.arraycopy(data, 0, copy, 0, dataLen);
                        player.pendingData.put(copy);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Hands the capture format to the recorder's handler; the recording itself is driven by
     * message 1001.
     */
    private static void micInputStart(int linkType, int frequency, int format, int channels) {
        Log.d(TAG, "micInputStart: linkType = "+ linkType
                + ", rate = " + frequency
                + ", format = " + format
                + ", channel = " + channels);

        LinkCallback callback = mCallback;
        if (callback != null) {
            AudioRecorderHolder recorder = ((AllerelServiceManager) callback).inputController;
            if (recorder != null) {
                // A pending start is replaced, so only the newest format is applied. The frequency
                // is boxed into obj because arg1 and arg2 hold the format and channel count.
                recorder.handler.removeMessages(1001);
                Message message = recorder.handler.obtainMessage();
                message.what = 1001;
                message.obj = frequency;
                message.arg1 = format;
                message.arg2 = channels;
                message.sendToTarget();
            }
        }
    }

    /**
     * Posts a single stop, message 1002, to the recorder's handler.
     */
    private static void micInputStop(int linkType) {
        Logger.d("micInputStop: linkType = ", linkType, TAG);

        LinkCallback callback = mCallback;
        if (callback != null) {
            AudioRecorderHolder recorder = ((AllerelServiceManager) callback).inputController;
            if (recorder != null) {
                // Pending 1003 and 1002 messages are removed first. A pending start, message 1001,
                // is left in the queue and still runs before this stop.
                recorder.handler.removeMessages(1003);
                recorder.handler.removeMessages(1002);
                Message message = recorder.handler.obtainMessage();
                message.what = 1002;
                message.sendToTarget();
            }
        }
    }
}

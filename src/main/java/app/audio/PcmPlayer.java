/*
 * Plays raw PCM through an AudioTrack after taking audio focus. The constructor maps audioType to
 * a stream type and audio attributes. It requests duck focus when focusStreamType is 101, and
 * otherwise requests transient focus unless audioType is 4. It then builds a streaming track,
 * starts it and starts a PcmFeederTask thread that holds this player. writeData and releaseFocus
 * share the player's monitor, and releaseFocus needs the constructor's focusStreamType and
 * audioType to abandon the matching request.
 */
package app.audio;

import app.tasks.PcmFeederTask;

import app.log.Logger;

import app.service.ViewUtils;

import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Build;
import android.util.Log;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.atomic.AtomicBoolean;

public final class PcmPlayer {
    /**
     * Built only on API 26 and up when focusStreamType is 101; releaseFocus abandons it for
     * focusStreamType 101.
     */
    public AudioFocusRequest altDuckFocusRequest;
    public AudioAttributes altDuckAttributes;
    public final FocusChangeListener altDuckFocusListener;
    public final AudioManager audioManager;
    public AudioTrack audioTrack;
    public AudioAttributes transientAttributes;
    /**
     * Holds the API 26+ transient request for audioType 1 or 6.
     */
    public AudioFocusRequest transientFocusRequest;
    public final FocusChangeListener transientFocusListener;
    /**
     * Holds the API 26+ transient request for audioType 5, which releaseFocus abandons in place of
     * transientFocusRequest.
     */
    public AudioFocusRequest musicFocusRequest;
    /**
     * Holds at most 1000 entries; releaseFocus empties it.
     */
    public final ArrayBlockingQueue pendingData;
    /**
     * Set by releaseFocus before it takes the lock, so a running writeData loop sees it between
     * writes and stops early.
     */
    public final AtomicBoolean released;
    public int streamType;

    public PcmPlayer(AudioManager audioManager, int focusStreamType, int audioType, int sampleRate, int format, int channels){
        this.streamType = 0;
        this.released = new AtomicBoolean(false);
        this.pendingData = new ArrayBlockingQueue(1000);
        this.transientFocusListener = new FocusChangeListener(0);
        this.altDuckFocusListener = new FocusChangeListener(1);
        this.audioManager = audioManager;


        // Any channels value other than 1 means stereo, and any format other than 16 means 8-bit;
        // the track is built with the same mapping, so this minimum matches it.
        int minBufferSize = AudioTrack.getMinBufferSize(sampleRate, channels == 1 ? AudioFormat.CHANNEL_OUT_MONO : AudioFormat.CHANNEL_OUT_STEREO, format == 16 ? AudioFormat.ENCODING_PCM_16BIT : AudioFormat.ENCODING_PCM_8BIT);
        this.streamType = AudioManager.STREAM_MUSIC;
        // audioType 1 and 3 map to the alarm stream, 5 and 6 to the voice call stream, and all
        // others stay on music. Only the pre-21 track uses this value.
        if (audioType != 1) {
            if (audioType != 3) {
                if (audioType == 4) {
                    this.streamType = AudioManager.STREAM_MUSIC;
                } else if (audioType == 5 || audioType == 6) {
                    this.streamType = AudioManager.STREAM_VOICE_CALL;
                }
            } else {
                this.streamType = AudioManager.STREAM_ALARM;
            }
        } else {
            this.streamType = AudioManager.STREAM_ALARM;
        }
        Log.d("Allerel: PcmPlayer", "init audioType: " + audioType + " streamType: " + this.streamType + " rate: " + sampleRate + " format: " + format + " channel: " + channels + " buffersize: " + minBufferSize);

        // 101 selects duck focus; any other value requests transient focus unless audioType is 4,
        // which requests none.
        if (focusStreamType == 101) {
            Log.d("Allerel: PcmPlayer", "requestAltDuckFocus: streamType = " + focusStreamType + ", audioType = " + audioType);
            int requestAudioFocus;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                this.altDuckAttributes = new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_ASSISTANCE_NAVIGATION_GUIDANCE).setContentType(AudioAttributes.CONTENT_TYPE_MUSIC).build();
                // setWillPauseWhenDucked(true) has the system report duck events to
                // altDuckFocusListener instead of lowering the volume itself.
                this.altDuckFocusRequest = new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK).setAudioAttributes(this.altDuckAttributes).setWillPauseWhenDucked(true).setOnAudioFocusChangeListener(this.altDuckFocusListener).build();
                requestAudioFocus = audioManager.requestAudioFocus(this.altDuckFocusRequest);
            } else {
                // Before API 26, focus is requested by listener and stream, here the notification
                // stream.
                requestAudioFocus = audioManager.requestAudioFocus(this.altDuckFocusListener, AudioManager.STREAM_NOTIFICATION, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK);
            }

            Logger.d("requestAltDuckFocus: result = ", requestAudioFocus, "Allerel: PcmPlayer");
        } else if (audioType != 4) {
            Log.d("Allerel: PcmPlayer", "requestTransientFocus: streamType = " + focusStreamType + ", audioType = " + audioType);
            // Stays 0 when audioType is none of 1, 5 and 6; 0 is not AUDIOFOCUS_REQUEST_GRANTED,
            // so that case reaches the error log below.
            int transientFocusResult = 0;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                if (audioType == 1) {
                    this.transientAttributes = new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_NOTIFICATION_RINGTONE).setContentType(AudioAttributes.CONTENT_TYPE_SPEECH).build();
                    this.transientFocusRequest = new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT).setAudioAttributes(this.transientAttributes).setWillPauseWhenDucked(true).setOnAudioFocusChangeListener(this.transientFocusListener).build();
                    transientFocusResult = audioManager.requestAudioFocus(this.transientFocusRequest);

                } else if (audioType == 5) {
                    this.transientAttributes = new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_NOTIFICATION).setContentType(AudioAttributes.CONTENT_TYPE_SPEECH).build();
                    // releaseFocus abandons this request from musicFocusRequest when audioType is
                    // 5, so the field and that branch must stay paired.
                    this.musicFocusRequest = new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT).setAudioAttributes(this.transientAttributes).setWillPauseWhenDucked(true).setOnAudioFocusChangeListener(this.transientFocusListener).build();
                    transientFocusResult = audioManager.requestAudioFocus(this.musicFocusRequest);

                } else if (audioType == 6) {
                    this.transientAttributes = new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_VOICE_COMMUNICATION).setContentType(AudioAttributes.CONTENT_TYPE_SPEECH).build();
                    this.transientFocusRequest = new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT).setAudioAttributes(this.transientAttributes).setWillPauseWhenDucked(true).setOnAudioFocusChangeListener(this.transientFocusListener).build();
                    transientFocusResult = audioManager.requestAudioFocus(this.transientFocusRequest);

                }
            } else if (audioType == 1) {
                transientFocusResult = audioManager.requestAudioFocus(this.transientFocusListener, AudioManager.STREAM_RING, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
            } else if (audioType == 5) {
                transientFocusResult = audioManager.requestAudioFocus(this.transientFocusListener, AudioManager.STREAM_SYSTEM, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
            } else if (audioType == 6) {
                transientFocusResult = audioManager.requestAudioFocus(this.transientFocusListener, AudioManager.STREAM_VOICE_CALL, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
            }

            Logger.d("requestTransientFocus: result = ", transientFocusResult, "Allerel: PcmPlayer");
            if (transientFocusResult != AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                Log.e("Allerel: PcmPlayer", "request audio focus failed, streamType = " + focusStreamType + ", audioType = " + audioType);
            }
        }
        // On API 21 and up the track takes attributes. For example, audioType 3 gives
        // navigation-guidance speech, 5 gives assistant speech, and 4 or any unlisted value gives
        // media music.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            int usage;
            int contentType;
            if (audioType == 1) {
                usage = AudioAttributes.USAGE_ALARM;
                contentType = AudioAttributes.CONTENT_TYPE_MUSIC;
            } else if (audioType == 3) {
                usage = AudioAttributes.USAGE_ASSISTANCE_NAVIGATION_GUIDANCE;
                contentType = AudioAttributes.CONTENT_TYPE_SPEECH;
            } else if (audioType != 4) {
                if (audioType == 5) {
                    usage = AudioAttributes.USAGE_ASSISTANT;
                    contentType = AudioAttributes.CONTENT_TYPE_SPEECH;
                } else if (audioType == 6) {
                    usage = AudioAttributes.USAGE_VOICE_COMMUNICATION;
                    contentType = AudioAttributes.CONTENT_TYPE_SPEECH;
                } else {
                    usage = AudioAttributes.USAGE_MEDIA;
                    contentType = AudioAttributes.CONTENT_TYPE_MUSIC;
                }

            } else {
                usage = AudioAttributes.USAGE_MEDIA;
                contentType = AudioAttributes.CONTENT_TYPE_MUSIC;
            }

            // The attribute-based track gets four times the minimum buffer, e.g. a 3840-byte
            // minimum becomes 15360; the legacy track below uses the bare minimum.
            int bufferSize = minBufferSize << 2;
            // AUDIO_SESSION_ID_GENERATE asks for a fresh session; MODE_STREAM means data arrives
            // through later write calls.
            this.audioTrack = new AudioTrack(new AudioAttributes.Builder().setUsage(usage).setContentType(contentType).build(), new AudioFormat.Builder().setSampleRate(sampleRate).setEncoding(format == 16 ? AudioFormat.ENCODING_PCM_16BIT : AudioFormat.ENCODING_PCM_8BIT).setChannelMask(channels == 1 ? AudioFormat.CHANNEL_OUT_MONO : AudioFormat.CHANNEL_OUT_STEREO).build(), bufferSize, AudioTrack.MODE_STREAM, AudioManager.AUDIO_SESSION_ID_GENERATE);

        } else {
            this.audioTrack = new AudioTrack(this.streamType, sampleRate, channels == 1 ? AudioFormat.CHANNEL_OUT_MONO : AudioFormat.CHANNEL_OUT_STEREO, format == 16 ? AudioFormat.ENCODING_PCM_16BIT : AudioFormat.ENCODING_PCM_8BIT, minBufferSize, AudioTrack.MODE_STREAM);
        }

        this.audioTrack.play();

        // The feeder runs on a new thread and receives this player; the Thread object is not kept,
        // so nothing here joins or stops it.
        new Thread(new PcmFeederTask(4, this)).start();
    }

    /**
     * Locks the player itself, which is the same monitor releaseFocus takes, so the track cannot
     * be stopped or released in the middle of this loop. In stream mode, write may accept fewer
     * bytes than asked, so the loop advances offset until length is reached.
     */
    public static final void writeData(PcmPlayer pcmPlayer, byte[] data, int length) {
        synchronized (pcmPlayer) {
            // 마지막 홀수 바이트는 쓰지 않음
            int oddByte = length & 1;
            // E.g. length 4097 becomes 4096, and length 1 becomes 0.
            length -= oddByte;
            if (pcmPlayer.audioTrack != null && !pcmPlayer.released.get()) {
                int offset = 0;
                // With length 0 the body still runs once: write returns 0, offset stays 0 and the
                // while test ends the loop.
                do {
                    int write = pcmPlayer.audioTrack.write(data, offset, length - offset);
                    // A negative result is an AudioTrack error code. The released check lets
                    // releaseFocus, which sets the flag before waiting for the lock, cut a long
                    // write short after the current chunk.
                    if (write < 0 || pcmPlayer.released.get()) {
                        Log.e("Allerel: PcmPlayer", "play data error:" + write);
                        break;
                    }
                    offset += write;
                } while (offset < length);
            }
        }
    }

    /**
     * The flag is set first so that a running writeData stops at its next check and frees the lock
     * the teardown below waits for. Any later writeData call sees the flag and writes nothing.
     */
    public final void releaseFocus(int focusStreamType, int audioType) {
        this.released.set(true);
        this.pendingData.clear();
        Log.d("Allerel: PcmPlayer", "releaseFocus: streamType = " + focusStreamType + ", audioType = " + audioType);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Only 100, 101 and 102 abandon anything. For 100 and 102, audioType 4 made no
            // request, and audioType 5 kept its request in musicFocusRequest.
            switch (focusStreamType) {
                case 100:
                case 102:
                    if (audioType != 4) {
                        if (audioType == 5) {

                            ViewUtils.abandonAudioFocusRequest(this.audioManager, this.musicFocusRequest);
                            break;
                        } else {
                            ViewUtils.abandonAudioFocusRequest(this.audioManager, this.transientFocusRequest);
                            break;
                        }
                    }
                    break;
                case 101:
                    ViewUtils.abandonAudioFocusRequest(this.audioManager, this.altDuckFocusRequest);
                    break;
            }
        } else {
            // Legacy requests are abandoned by listener, and audioType 1, 5 and 6 all used
            // transientFocusListener, so no split by audioType is needed.
            switch (focusStreamType) {
                case 100:
                case 102:
                    this.audioManager.abandonAudioFocus(this.transientFocusListener);
                    break;
                case 101:
                    this.audioManager.abandonAudioFocus(this.altDuckFocusListener);
                    break;
            }
        }
        synchronized (this) {

            // Nulling the field after release makes any later writeData skip the track and a
            // second releaseFocus skip this teardown.
            AudioTrack audioTrack = this.audioTrack;
            if (audioTrack != null) {
                audioTrack.stop();
                this.audioTrack.release();
                this.audioTrack = null;
            }
        }
    }
}

/*
 * Keeps a MediaSession active so the system delivers media button and transport control events to
 * MediaButtonCallback, while a looping asset plays on the music stream through a MediaPlayer. init
 * must run first: it sets the listener that the callback uses, opens the asset, creates the
 * session, starts playback and publishes the playing state. updatePlaybackState publishes playing
 * or paused with the matching pause or play action. release tears down the player, the asset
 * descriptor and the session in that order.
 */
package app.mediabutton;

import app.service2.AllerelServiceManager;

import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.session.MediaSession;
import android.media.session.PlaybackState;
import android.os.Build;
import android.util.Log;

import com.allerel.ceb.service.AllerelService;

/*

void init()
  创建 MediaSession
void release()
  会话管理，释放 MediaSession

通过 MediaSession 接收播放/暂停/上一曲/下一曲等媒体按钮事件，并循环播放 assets 中的音频。

*/

public final class MediaButtonSession {
    /**
     * Built in the field initializer, so the callback exists before init and always points back to
     * this instance.
     */
    public final MediaButtonCallback callback = new MediaButtonCallback(this);
    public MediaSession mediaSession;
    public AllerelServiceManager listener;
    public MediaPlayer mediaPlayer;
    public AssetFileDescriptor mediaFd;

    public void init(AllerelService service,
                     AllerelServiceManager listener) {
        Log.d("Allerel: MediaButtonSession", "createMediaSession()");
        this.listener = listener;
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        try {
            // If opening fails, mediaFd stays null and startPlayback plays nothing, but the
            // session is still created and activated below.
            mediaFd = service.getAssets().openFd("media/media.mp3");
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("Allerel: MediaButtonSession", "open assets fail!");
        }

        mediaSession = new MediaSession(service, "MediaButtonManager");
        // The callback is attached before registerMediaButton activates the session, so the first
        // events delivered after activation reach it.
        mediaSession.setCallback(callback);

        Log.d("Allerel: MediaButtonSession", "init: register mediaSession");
        startPlayback();
        registerMediaButton();
    }

    public void registerMediaButton() {
        Log.d("Allerel: MediaButtonSession", "registerMediaButton()");
        // Before init or after release the session is null; only the state call below runs, and it
        // then publishes nothing.
        if (mediaSession != null) {
            mediaSession.setActive(true);
            Log.d("Allerel: MediaButtonSession", "registerMediaButton: isActive = " + mediaSession.isActive());
        }
        updatePlaybackState(true);

    }

    /**
     * 释放 MediaSession
     */
    public void release() {
        // The player is released first, so a callback arriving later finds a null player and
        // startPlayback returns at once.
        if (mediaPlayer != null) {
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
        }

        try {
            if (mediaFd != null) {
                mediaFd.close();
                mediaFd = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The paused state is published while the session still exists; after the null assignment
        // below it could not be.
        updatePlaybackState(false);
        if (mediaSession != null) {
            mediaSession.setActive(false);
            // Detaching the callback before release stops further events from reaching this
            // object.
            mediaSession.setCallback(null);

            mediaSession.release();
            mediaSession = null;

            Log.d("Allerel: MediaButtonSession", "release()");
        }
    }

    /**
     * Does nothing after release() (player null) or when the asset failed to open (fd null).
     * reset() comes first so this works from any player state, including after onPause().
     */
    public void startPlayback() {
        if (mediaPlayer == null)
            return;

        try {
            if (mediaFd != null) {
                mediaPlayer.reset();
                // Below Android N the AssetFileDescriptor overload of setDataSource is
                // unavailable, so the player is only reset and nothing plays.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    mediaPlayer.setDataSource(mediaFd);
                    mediaPlayer.prepare();
                    mediaPlayer.start();
                    // Looping set after start() still applies when playback reaches the end of the
                    // asset.
                    mediaPlayer.setLooping(true);
                }
            }
        } catch (Exception e) {
            // Any failing step is only printed; the next call starts over with reset().
            e.printStackTrace();
        }
    }

    public void updatePlaybackState(boolean isPlaying) {
        Log.d("Allerel: MediaButtonSession", "updatePlaybackState: isPlaying = " + isPlaying);
        PlaybackState mediaState;
        // Playing advertises pause, and paused advertises play. Both advertise previous, next,
        // play-from-media-id and skip-to-queue-item, with position 0, speed 1.0 and active queue
        // item 1.
        if (isPlaying) {
            mediaState = new PlaybackState.Builder()
                    .setState(PlaybackState.STATE_PLAYING,
                            0L, 1.0f)
                    .setActions(PlaybackState.ACTION_SKIP_TO_PREVIOUS
                            | PlaybackState.ACTION_PAUSE
                            | PlaybackState.ACTION_SKIP_TO_NEXT
                            | PlaybackState.ACTION_PLAY_FROM_MEDIA_ID
                            | PlaybackState.ACTION_SKIP_TO_QUEUE_ITEM)
                    .setActiveQueueItemId(1L)
                    .build();
        } else {
            mediaState = new PlaybackState.Builder()
                    .setState(PlaybackState.STATE_PAUSED,
                            0L, 1.0f)
                    .setActions(PlaybackState.ACTION_SKIP_TO_PREVIOUS
                            | PlaybackState.ACTION_PLAY
                            | PlaybackState.ACTION_SKIP_TO_NEXT
                            | PlaybackState.ACTION_PLAY_FROM_MEDIA_ID
                            | PlaybackState.ACTION_SKIP_TO_QUEUE_ITEM)
                    .setActiveQueueItemId(1L)
                    .build();
        }

        // The state is built even without a session and is then dropped.
        if (mediaSession != null) {
            mediaSession.setPlaybackState(mediaState);
            Log.d("Allerel: MediaButtonSession", "updatePlaybackState: mediaState = " + mediaState);
        }
    }
}

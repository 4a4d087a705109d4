/*
 * Forwards the session's transport controls to the owning MediaButtonSession's listener as key
 * codes: play sends 336, pause 337, next 339 and previous 340. Stop and custom actions are only
 * logged. Play restarts the looping asset and marks the session active and playing; pause resets
 * the player and publishes the paused state. A key code is skipped when no listener is set.
 */
package app.mediabutton;

import android.media.MediaPlayer;
import android.media.session.MediaSession;
import android.os.Bundle;
import android.util.Log;

/*

MediaButtonCallback

  MediaSession 的回调，接收媒体按钮和传输控件事件，并把对应的按键码转发给监听者。

- 常用方法：

  onPlay()：处理收到的“播放”请求，重新开始循环播放并注册媒体按钮

  onPause()：处理收到的“暂停”请求，重置播放器并更新为暂停状态

  onSkipToNext()：处理收到的“下一首”请求

  onSkipToPrevious()：处理收到的“上一首”请求

  onCustomAction(): 定制动作

  onStop()：处理收到的“停止”请求

*/
public final class MediaButtonCallback extends MediaSession.Callback {
    public final MediaButtonSession owner;

    public MediaButtonCallback(MediaButtonSession owner) {
        this.owner = owner;
    }

    // 处理播放请求
    @Override
    public void onPlay() {
        Log.d("Allerel: MediaButtonSession", "onPlay()");
        owner.startPlayback();
        owner.registerMediaButton();
        // The key code goes out only after playback and the session state have been restored.
        if (owner.listener != null) owner.listener.sendKeycode(336);
    }

    // 处理暂停请求
    @Override
    public void onPause() {
        Log.d("Allerel: MediaButtonSession", "onPause()");
        MediaPlayer player = owner.mediaPlayer;
        if (player != null) {
            try {
                // reset() returns the player to idle; a later onPlay works because startPlayback
                // resets and prepares again. A failure here is caught, so the state update and key
                // code below still run.
                player.reset();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        owner.updatePlaybackState(false);
        if (owner.listener != null) owner.listener.sendKeycode(337);
    }

    // 停止
    @Override
    public void onStop() {
        Log.d("Allerel: MediaButtonSession", "onStop()");
    }

    // 处理下一首请求
    @Override
    public void onSkipToNext() {
        Log.d("Allerel: MediaButtonSession", "onSkipToNext()");
        if (owner.listener != null) owner.listener.sendKeycode(339);
    }

    // 处理上一首请求
    @Override
    public void onSkipToPrevious() {
        Log.d("Allerel: MediaButtonSession", "onSkipToPrevious()");
        if (owner.listener != null) owner.listener.sendKeycode(340);
    }

    @Override
    public void onCustomAction(String action, Bundle extras) {
        Log.d("Allerel: MediaButtonSession", "onCustomAction:" + action);
    }
}

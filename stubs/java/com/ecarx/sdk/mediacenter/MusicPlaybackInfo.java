// Stand-in for the ECARX car SDK playback info (com.ecarx.sdk, not on Maven Central): only the
// members PlaybackInfo overrides.
package com.ecarx.sdk.mediacenter;

import android.app.PendingIntent;
import android.net.Uri;

public abstract class MusicPlaybackInfo {
    public abstract String getAppName();

    public abstract String getArtist();

    public abstract Uri getArtwork();

    public abstract int getPlaybackStatus();

    public abstract String getTitle();

    public abstract PendingIntent getLaunchIntent();

    public abstract Uri getNextArtwork();

    public abstract String getPackageName();

    public abstract Uri getPreviousArtwork();

    public abstract int getSourceType();
}

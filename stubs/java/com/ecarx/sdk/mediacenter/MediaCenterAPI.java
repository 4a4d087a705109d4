// Stand-in for the ECARX car SDK media centre (com.ecarx.sdk, not on Maven Central): only the members
// MediaInputController calls. No car media centre here: get returns null. Reached only past the
// LicenseManager.isClassAvailable gate in ZQAPI.initInput.
package com.ecarx.sdk.mediacenter;

import android.content.Context;

import com.ecarx.sdk.openapi.ECarXApiClient;

public abstract class MediaCenterAPI {
    public static MediaCenterAPI get(Context context) {
        return null;
    }

    public abstract void init(Context context, ECarXApiClient.Callback callback);

    public abstract Object registerMusic(String packageName, MusicClient client);

    public abstract void updateCurrentSourceType(Object token, int sourceType);

    public abstract void updateMusicPlaybackState(Object token, MusicPlaybackInfo info);

    public abstract void requestPlay(Object token);
}

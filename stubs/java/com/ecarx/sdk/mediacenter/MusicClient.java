// Stand-in for the ECARX car SDK music key client (com.ecarx.sdk, not on Maven Central): only the
// members MusicKeyClient overrides.
package com.ecarx.sdk.mediacenter;

public abstract class MusicClient {
    public abstract boolean onNext();

    public abstract boolean onPrevious();

    public abstract boolean onRewind();

    public abstract boolean onForward();

    public abstract boolean onPlay();

    public abstract boolean onPause();
}

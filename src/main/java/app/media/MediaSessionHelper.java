package app.media;

import android.media.session.MediaSession;

public final class MediaSessionHelper {
    private MediaSessionHelper() {}

    public static void activate(MediaSession session) {
        session.setActive(true);
    }

    public static void deactivate(MediaSession session) {
        session.setActive(false);
    }

    public static void detach(MediaSession session) {
        session.setCallback(null);
    }
}

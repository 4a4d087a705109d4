package app.link;

/**
 * Receiver of the native link events. AllerelNative keeps it and casts it to
 * AllerelServiceManager, which is the only implementation.
 */
public interface LinkCallback {
}

package app.service;

/**
 * Told when the bound AllerelService is ready (GlobalServices.clients).
 */
public interface ServerListener {
    void onServerInitialized();
}

package app.service;

/**
 * Receives the events that ServiceHandler forwards from its looper thread.
 */
public interface ServiceCallback {
	
	void onArtistChanged(String name);

    void onDataChanged(String data1);
    
    void onModeChanged(int mode);
    
    void onPairEvent(int code, int state);
    
    void onStateChanged(int change);
    
    void onTitleChanged(String title);
	
}

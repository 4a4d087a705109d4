package app.service;

/**
 * Receives device names, Bluetooth and USB state, connection changes per link type, and PIN codes.
 */
public interface ServiceCallback {
	
	void onDeviceName(String name);

    void onRemoteDeviceName(String name);
    
    void onBtStateChanged(int state);
    
    void onConnectChanged(int linkType, int state);
    
    void onUsbConnectChanged(int state);
    
    void onPinCode(String code);
	
}

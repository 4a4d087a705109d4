// Stand-in for the ECARX adapt API connectable service (com.ecarx.xui, not on Maven Central): only the
// members NavigationBridge calls.
package com.ecarx.xui.adaptapi.binder;

public interface IConnectable {
    void registerConnectWatcher(IConnectWatcher watcher);

    void connect();

    interface IConnectWatcher {
        void onConnected();

        void onDisConnected();
    }
}

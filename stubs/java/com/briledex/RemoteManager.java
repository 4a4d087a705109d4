// Stand-in for the car input service's RemoteManager (vendor head-unit service, not on Maven Central):
// only the members ZQAPI.initInput calls. No car input service runs here, so there is no manager.
package com.briledex;

import android.content.Context;

public abstract class RemoteManager {
    public static RemoteManager getInstance(Context context) {
        return null;
    }

    public abstract RemoteClient getRemoteClient();
}

// Stand-in for the car input service's RemoteClient (vendor head-unit service, not on Maven Central):
// only the members ZQAPI calls and overrides (sendRequest, the ResultCallback binder and its setters).
package com.briledex;

import android.os.Binder;

public abstract class RemoteClient {
    public abstract void sendRequest(ResultCallback callback, String packageName, int... types);

    public static class ResultCallback extends Binder {
        public void setRegion(int type, int displayId, int region) {
        }

        public void setValue(int type, int value) {
        }

        public void setFlag(int type, int flag) {
        }

        public void setLevel(int type, int level) {
        }

        public void setMode(int type, int mode) {
        }

        public void setState(int type, int state) {
        }
    }
}

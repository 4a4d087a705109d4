// Stand-in for the ECARX adapt API vehicle device (com.ecarx.xui, not on Maven Central): only the
// members ZQAPI calls. No vehicle here: create returns null. Reached only past the
// LicenseManager.isClassAvailable gate in ZQAPI.initAPI.
package com.ecarx.xui.adaptapi.device;

import android.content.Context;

public abstract class Device {
    public static Device create(Context context) {
        return null;
    }

    public abstract String getVin();
}

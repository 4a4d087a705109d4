// Stand-in for the ECARX adapt API instrument cluster (DIM) interaction (com.ecarx.xui, not on Maven
// Central): only the members NavigationBridge calls. No cluster here: create returns null. Reached only
// past the LicenseManager.isClassAvailable gate in ZQAPI.initNavi.
package com.ecarx.xui.adaptapi.diminteraction;

import android.content.Context;

public abstract class DimInteraction {
    public static DimInteraction create(Context context) {
        return null;
    }

    public abstract INaviInteraction getNaviInteraction();

    public abstract void setPresentationToDimSwitch(int type, String packageName, String className, boolean on);
}

package app.common;

import app.service2.AllerelServiceManager;

import com.allerel.service.IUpgrade;
import com.allerel.service.IUpgradeSession;

import java.util.HashMap;

/**
 * State the service binder works on: the manager and the open upgrade sessions by callback.
 */
public final class ServiceDataCenter {
    public final AllerelServiceManager serviceManager;
    public final HashMap<IUpgrade, IUpgradeSession> upgradeSessions = new HashMap<>();

    public ServiceDataCenter(AllerelServiceManager serviceManager) {
        this.serviceManager = serviceManager;
    }
}

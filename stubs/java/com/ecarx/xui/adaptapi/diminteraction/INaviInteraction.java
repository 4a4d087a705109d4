// Stand-in for the ECARX adapt API cluster navigation interface (com.ecarx.xui, not on Maven Central):
// only the members NavigationBridge calls and NavigationInfoImpl / NavigationInteractionCallback implement.
package com.ecarx.xui.adaptapi.diminteraction;

import android.os.Bundle;

public interface INaviInteraction {
    void registerNavigationInteractionCallback(INavigationInteractionCallback callback);

    void updateNavigationInfo(INavigationInfo info);

    void notifyNavigationStatus(int status);

    void notifyTurnByTurnStarted();

    void notifyTurnByTurnStopped();

    void updateTurnByTurnArrow(int turnId);

    void updateNextGuidancePointName(String name);

    void updateETA(int eta);

    void updateDistanceToNextGuidancePoint(int distance);

    void updateDistanceToDestination(int distance);

    interface INavigationInteractionCallback {
    }

    interface IHighwayExitInfo {
    }

    interface ILaneInfo {
    }

    interface IRoadCamera {
    }

    interface IServiceArea {
    }

    interface INavigationInfo {
        int getDayNightMode();

        long getDistanceToDestination();

        long getDistanceToNextGuidancePoint();

        int getDrivingDirection();

        long getETA();

        Bundle getExtensionInfo();

        IHighwayExitInfo getHighwayExitInfo();

        ILaneInfo[] getLaneInfo();

        int getMuteState();

        int getNavigationStatus();

        int getNavigationTurnId();

        String getNavigationTurnSVG();

        String getNextGuidancePointName();

        IRoadCamera getRoadCameraInfo();

        IServiceArea getServiceAreaInfo();
    }
}

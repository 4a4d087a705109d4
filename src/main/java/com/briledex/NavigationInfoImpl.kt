/*
 * Holds navigation state in mutable public fields and exposes it through the INavigationInfo
 * getters, so a producer fills the fields and consumers read them through the interface. The
 * producer can write the fields directly or through the setters. Every getter returns its field
 * unchanged except two: getExtensionInfo always returns null, and getLaneInfo throws while
 * laneInfo is null. Setters exist for only some fields; the rest must be assigned directly.
 */
package com.briledex

import android.os.Bundle
import com.ecarx.xui.adaptapi.diminteraction.INaviInteraction

class NavigationInfoImpl : INaviInteraction.INavigationInfo {
    @JvmField
    var navigationStatus: Int = 0

    @JvmField
    var dayNightMode: Int = 0

    @JvmField
    var distanceToDestination: Long = 0

    @JvmField
    var distanceToNextGuidancePoint: Long = 0

    @JvmField
    var drivingDirection: Int = 0

    @JvmField
    var eta: Long = 0

    @JvmField
    var highwayExitInfo: INaviInteraction.IHighwayExitInfo? = null

    /**
     * This must be assigned before any call to getLaneInfo, because null makes that getter throw,
     * unlike the other nullable fields whose getters pass null through.
     */
    @JvmField
    var laneInfo: Array<INaviInteraction.ILaneInfo>? = null

    @JvmField
    var muteState: Int = 0

    @JvmField
    var navigationTurnId: Int = 0

    @JvmField
    var navigationTurnSVG: String? = null

    @JvmField
    var nextGuidancePointName: String? = null

    @JvmField
    var roadCameraInfo: INaviInteraction.IRoadCamera? = null

    @JvmField
    var serviceAreaInfo: INaviInteraction.IServiceArea? = null

    override fun getDayNightMode(): Int = dayNightMode

    override fun getDistanceToDestination(): Long = distanceToDestination

    override fun getDistanceToNextGuidancePoint(): Long = distanceToNextGuidancePoint

    override fun getDrivingDirection(): Int = drivingDirection

    override fun getETA(): Long = eta

    /**
     * No extension data is ever supplied, so callers always receive null.
     */
    override fun getExtensionInfo(): Bundle? = null

    override fun getHighwayExitInfo(): INaviInteraction.IHighwayExitInfo? = highwayExitInfo

    // 车道信息未设置时抛出异常
    override fun getLaneInfo(): Array<INaviInteraction.ILaneInfo> =
        laneInfo ?: throw UninitializedPropertyAccessException(
            StringDecoder.decode(byteArrayOf(), byteArrayOf())
        )

    override fun getMuteState(): Int = muteState

    override fun getNavigationStatus(): Int = navigationStatus

    override fun getNavigationTurnId(): Int = navigationTurnId

    override fun getNavigationTurnSVG(): String? = navigationTurnSVG

    override fun getNextGuidancePointName(): String? = nextGuidancePointName

    override fun getRoadCameraInfo(): INaviInteraction.IRoadCamera? = roadCameraInfo

    override fun getServiceAreaInfo(): INaviInteraction.IServiceArea? = serviceAreaInfo

    fun setDayNightMode(value: Int) {
        dayNightMode = value
    }

    fun setDistanceToNextGuidancePoint(value: Long) {
        distanceToNextGuidancePoint = value
    }

    fun setETA(value: Long) {
        eta = value
    }

    fun setNavigationTurnId(value: Int) {
        navigationTurnId = value
    }

    fun setDistanceToDestination(value: Long) {
        distanceToDestination = value
    }

    fun setDrivingDirection(value: Int) {
        drivingDirection = value
    }

    fun setNavigationStatus(value: Int) {
        navigationStatus = value
    }

    fun setNextGuidancePointName(value: String?) {
        nextGuidancePointName = value
    }
}

/*
 * Relays navigation state from the app to an ECARX instrument display through its DimInteraction
 * service. The constructor fills a lookup from the app's turn types to display icon ids, creates
 * the DimInteraction and connects to it; only once the connection callback fires do the navigation
 * interface and the cached NavigationInfoImpl exist. Every public update then copies the cached
 * fields into a fresh snapshot, writes the changed value into both the snapshot and the cache, and
 * sends the full snapshot followed by that field's own notification. Until the connection
 * completes, the navigation calls reach nothing because naviInteraction is still null.
 */
package com.briledex

import android.content.Context
import com.ecarx.xui.adaptapi.binder.IConnectable
import com.ecarx.xui.adaptapi.diminteraction.DimInteraction
import com.ecarx.xui.adaptapi.diminteraction.INaviInteraction

/**
 * جسر إلى واجهة DimInteraction من ECARX
 * يستقبل بيانات الملاحة ويرسلها إلى شاشة DIM
 */
class NavigationBridge(context: Context) {

    /**
     * Nullable so the license checks below can test it before use; it is only assigned from the
     * constructor argument in this class.
     */
    private var context: Context? = context
    private var dimInteraction: DimInteraction? = null
    /**
     * Stays null until onConnected; every navigation call goes through a safe call on it, so calls
     * made earlier are silently dropped.
     */
    private var naviInteraction: INaviInteraction? = null
    private var navigationCallback: NavigationInteractionCallback? = null
    /**
     * Cache of the last values sent, seeded in onConnected; each update method reads the other
     * fields from it to fill its snapshot.
     */
    private var navInfo: NavigationInfoImpl? = null

    // خريطة أيقونات الأسهم
    private val turnIconMap = HashMap<Int, Int>()

    /**
     * Runs the whole setup once, in order: fill the map, create the DimInteraction, then register
     * the watcher before calling connect so the connection callback cannot be missed.
     */
    init {
        // بناء خريطة الأيقونات
        turnIconMap[0] = 0
        turnIconMap[1] = 102
        turnIconMap[2] = 103
        turnIconMap[3] = 109
        turnIconMap[4] = 108
        turnIconMap[5] = 120
        turnIconMap[6] = 15
        turnIconMap[7] = 15
        turnIconMap[8] = 12
        turnIconMap[9] = 13
        turnIconMap[10] = 115
        turnIconMap[11] = 101
        turnIconMap[12] = 22
        turnIconMap[13] = 48
        turnIconMap[14] = 49
        turnIconMap[15] = 18
        turnIconMap[16] = 18
        turnIconMap[17] = 18
        turnIconMap[18] = 108
        turnIconMap[19] = 44
        turnIconMap[20] = 102
        turnIconMap[21] = 103
        turnIconMap[22] = 47
        turnIconMap[23] = 46
        turnIconMap[24] = 115
        turnIconMap[25] = 115
        turnIconMap[26] = 108
        turnIconMap[27] = 115
        turnIconMap[28] = 29
        turnIconMap[29] = 30
        turnIconMap[30] = 31
        turnIconMap[31] = 32
        turnIconMap[32] = 33
        turnIconMap[33] = 34
        turnIconMap[34] = 35
        turnIconMap[35] = 36
        turnIconMap[36] = 37
        turnIconMap[37] = 38
        turnIconMap[38] = 39
        turnIconMap[39] = 40
        turnIconMap[40] = 41
        turnIconMap[41] = 42
        turnIconMap[42] = 43
        turnIconMap[43] = 44
        turnIconMap[44] = 45
        turnIconMap[45] = 45
        turnIconMap[46] = 45
        turnIconMap[47] = 106
        turnIconMap[48] = 107
        turnIconMap[49] = 104
        turnIconMap[50] = 105
        turnIconMap[51] = 0
        turnIconMap[52] = 109
        turnIconMap[53] = 109

        // إنشاء DimInteraction
        dimInteraction = DimInteraction.create(context)
        // If the created object does not implement IConnectable, no watcher is registered and
        // naviInteraction is never set, so all later updates send nothing.
        if (dimInteraction != null && dimInteraction is IConnectable) {
            StringDecoder.decode(byteArrayOf(), byteArrayOf())
            val connectable = dimInteraction as IConnectable
            connectable.registerConnectWatcher(object : IConnectable.IConnectWatcher {
                override fun onConnected() {
                    // عند الاتصال بـ DIM
                    naviInteraction = dimInteraction?.getNaviInteraction()
                    // The callback is created and registered again on every connection, replacing
                    // the previous instance held in the field.
                    navigationCallback = NavigationInteractionCallback()
                    if (naviInteraction != null) {
                        naviInteraction?.registerNavigationInteractionCallback(navigationCallback)
                    }
                    // Each connection replaces the cache with these seed values, so anything
                    // cached before a reconnect is discarded.
                    navInfo = NavigationInfoImpl()
                    navInfo?.setDrivingDirection(1)
                    navInfo?.setDayNightMode(1)
                    navInfo?.setDistanceToDestination(0)
                    navInfo?.setETA(0)
                    navInfo?.setNavigationStatus(0)
                    navInfo?.setNavigationTurnId(0)
                    navInfo?.setNextGuidancePointName("")
                    navInfo?.setDistanceToNextGuidancePoint(0)
                }

                // Nothing is cleared on disconnect; naviInteraction and navInfo keep their last
                // values.
                override fun onDisConnected() {}
            })
            connectable.connect()
        }
    }

    /**
     * بدء الملاحة — تفعيل العرض على DIM وإعلام النظام
     */
    fun startGuidance() {
        // Returns without any effect when no context is held or LicenseManager reports the app as
        // unlicensed.
        if (context == null || !LicenseManager.isLicensed(context!!)) return
        dimInteraction?.setPresentationToDimSwitch(1, "", "", true)

        val info = NavigationInfoImpl()
        navInfo?.let { info.setDistanceToDestination(it.getDistanceToDestination()) }
        navInfo?.let { info.setDrivingDirection(it.getDrivingDirection()) }
        navInfo?.let { info.setETA(it.getETA()) }
        // Status 1 is stored in the cache as well as the snapshot, so every later update copies
        // status 1 onward.
        navInfo?.setNavigationStatus(1)
        info.setNavigationStatus(1)
        navInfo?.let { info.setNavigationTurnId(it.getNavigationTurnId()) }
        // Passes the cached name, or null when navInfo has not been created yet.
        info.setNextGuidancePointName(navInfo?.getNextGuidancePointName())
        navInfo?.let { info.setDistanceToNextGuidancePoint(it.getDistanceToNextGuidancePoint()) }
        // The full snapshot is sent before the status and start notifications.
        naviInteraction?.updateNavigationInfo(info)
        naviInteraction?.notifyNavigationStatus(1)
        naviInteraction?.notifyTurnByTurnStarted()
    }

    /**
     * إيقاف الملاحة وإيقاف العرض على DIM
     */
    fun stopGuidance() {
        // Runs without the license check, and sends a snapshot on which only the status is set.
        // The cached status is left unchanged, so later update calls still copy whatever status
        // startGuidance stored.
        dimInteraction?.setPresentationToDimSwitch(1, "", "", false)
        val info = NavigationInfoImpl()
        info.setNavigationStatus(0)
        naviInteraction?.updateNavigationInfo(info)
        naviInteraction?.notifyNavigationStatus(0)
        naviInteraction?.notifyTurnByTurnStopped()
    }

    /**
     * تحديث سهم الانعطاف القادم — updateTurnByTurnArrow
     */
    fun updateTurnArrow(turnType: Int) {
        if (context == null || !LicenseManager.isLicensed(context!!)) return
        // A turn type with no map entry, anything outside 0 to 53, returns before anything is
        // cached or sent.
        val iconId = turnIconMap[turnType] ?: return
        val info = NavigationInfoImpl()
        navInfo?.let { info.setDistanceToDestination(it.getDistanceToDestination()) }
        navInfo?.let { info.setDrivingDirection(it.getDrivingDirection()) }
        navInfo?.let { info.setETA(it.getETA()) }
        navInfo?.let { info.setNavigationStatus(it.getNavigationStatus()) }
        info.setNavigationTurnId(iconId)
        // The mapped icon id, not the raw turn type, is cached and sent; updateTurnArrow(8) stores
        // and sends 12.
        navInfo?.setNavigationTurnId(iconId)
        info.setNextGuidancePointName(navInfo?.getNextGuidancePointName())
        navInfo?.let { info.setDistanceToNextGuidancePoint(it.getDistanceToNextGuidancePoint()) }
        naviInteraction?.updateNavigationInfo(info)
        naviInteraction?.updateTurnByTurnArrow(iconId)
    }

    /**
     * تحديث اسم نقطة الالتواء التالية
     */
    fun updateNextGuidancePointName(name: String) {
        if (context == null || !LicenseManager.isLicensed(context!!)) return
        val info = NavigationInfoImpl()
        navInfo?.let { info.setDistanceToDestination(it.getDistanceToDestination()) }
        navInfo?.let { info.setDrivingDirection(it.getDrivingDirection()) }
        navInfo?.let { info.setETA(it.getETA()) }
        navInfo?.let { info.setNavigationStatus(it.getNavigationStatus()) }
        navInfo?.let { info.setNavigationTurnId(it.getNavigationTurnId()) }
        // The new name goes into both the snapshot and the cache, so later snapshots carry it.
        info.setNextGuidancePointName(name)
        navInfo?.setNextGuidancePointName(name)
        navInfo?.let { info.setDistanceToNextGuidancePoint(it.getDistanceToNextGuidancePoint()) }
        naviInteraction?.updateNavigationInfo(info)
        naviInteraction?.updateNextGuidancePointName(name)
    }

    /**
     * تحديث وقت الوصول المتبقي
     */
    fun updateEta(eta: Int) {
        if (context == null || !LicenseManager.isLicensed(context!!)) return
        val info = NavigationInfoImpl()
        navInfo?.let { info.setDistanceToDestination(it.getDistanceToDestination()) }
        navInfo?.let { info.setDrivingDirection(it.getDrivingDirection()) }
        // The snapshot and cache hold the ETA as Long, while updateETA receives the original Int.
        info.setETA(eta.toLong())
        navInfo?.setETA(eta.toLong())
        navInfo?.let { info.setNavigationStatus(it.getNavigationStatus()) }
        navInfo?.let { info.setNavigationTurnId(it.getNavigationTurnId()) }
        info.setNextGuidancePointName(navInfo?.getNextGuidancePointName())
        navInfo?.let { info.setDistanceToNextGuidancePoint(it.getDistanceToNextGuidancePoint()) }
        naviInteraction?.updateNavigationInfo(info)
        naviInteraction?.updateETA(eta)
    }

    /**
     * تحديث المسافة إلى نقطة الالتواء القادمة
     */
    fun updateDistanceToNextPoint(distanceM: Int) {
        if (context == null || !LicenseManager.isLicensed(context!!)) return
        val info = NavigationInfoImpl()
        navInfo?.let { info.setDistanceToDestination(it.getDistanceToDestination()) }
        navInfo?.let { info.setDrivingDirection(it.getDrivingDirection()) }
        navInfo?.let { info.setETA(it.getETA()) }
        navInfo?.let { info.setNavigationStatus(it.getNavigationStatus()) }
        navInfo?.let { info.setNavigationTurnId(it.getNavigationTurnId()) }
        info.setNextGuidancePointName(navInfo?.getNextGuidancePointName())
        // For example, after updateEta(600), calling this with 250 sends a snapshot with distance
        // 250, ETA 600 from the cache, and the other fields as cached.
        info.setDistanceToNextGuidancePoint(distanceM.toLong())
        navInfo?.setDistanceToNextGuidancePoint(distanceM.toLong())
        naviInteraction?.updateNavigationInfo(info)
        naviInteraction?.updateDistanceToNextGuidancePoint(distanceM)
    }

    /**
     * تحديث المسافة الكلية المتبقية
     */
    fun updateDistanceToDestination(distanceM: Int) {
        if (context == null || !LicenseManager.isLicensed(context!!)) return
        val info = NavigationInfoImpl()
        // This value is set first and the remaining fields are copied from the cache afterwards;
        // the order does not matter because each setter touches one field.
        info.setDistanceToDestination(distanceM.toLong())
        navInfo?.setDistanceToDestination(distanceM.toLong())
        navInfo?.let { info.setDrivingDirection(it.getDrivingDirection()) }
        navInfo?.let { info.setETA(it.getETA()) }
        navInfo?.let { info.setNavigationStatus(it.getNavigationStatus()) }
        navInfo?.let { info.setNavigationTurnId(it.getNavigationTurnId()) }
        info.setNextGuidancePointName(navInfo?.getNextGuidancePointName())
        navInfo?.let { info.setDistanceToNextGuidancePoint(it.getDistanceToNextGuidancePoint()) }
        naviInteraction?.updateNavigationInfo(info)
        // The dedicated notification takes the Int distance, while the snapshot and cache hold it
        // as Long.
        naviInteraction?.updateDistanceToDestination(distanceM)
    }
}

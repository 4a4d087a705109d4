/*
 * Exposes one shared object through which an app drives a vehicle's navigation display, media and
 * call/voice input, and a casting presentation. Each public call is forwarded to a helper
 * (NavigationBridge, MediaInputController, PresentationController) that is only built by initNavi,
 * initInput or a startCast call. Until those run, the matching calls quietly do nothing because of
 * the null-safe calls. Remote input events come back through the inner listener, which reports
 * each event's type to the registered IInputCallback.
 */
package com.briledex

import android.app.Activity
import android.content.Context
import android.graphics.SurfaceTexture
import android.os.Parcel
import android.view.View
import com.ecarx.xui.adaptapi.device.Device
import com.briledex.callBack.ICallInputCallback
import com.briledex.callBack.IInputCallback
import com.briledex.callBack.IVoiceInputCallback

/**
 * The constructor is private, so instances come only from getInstance, and the context passed here
 * is kept for the object's whole lifetime.
 */
class ZQAPI private constructor(context: Context) {
    var mContext: Context? = context
    var mDevice: Device? = null
    private var mediaInputController: MediaInputController? = null
    private var naviHandler: NavigationBridge? = null
    private var inputCallback: IInputCallback? = null
    private var castSession: PresentationController? = null
    /**
     * One listener is created per instance, so every initInput call sends the same listener object
     * with its request.
     */
    private val inputListener = InputListener()

    /**
     * Guidance starts before the presentation is shown, but it only does anything if initNavi has
     * already built naviHandler.
     */
    fun startCast(activity: Activity, surfaceTexture: SurfaceTexture) {
        startNavi()
        castSession = PresentationController(activity, surfaceTexture)
        castSession?.showOnDisplay()
    }


    fun updateMediaInfo(songName: String, songAuthor: String) {
        mediaInputController?.updateMediaInfo(songName, songAuthor)
    }

    /**
     * Any current session is dismissed first. A new one is shown only when the stored int under
     * the decoded key equals 1, which is also the default when nothing is stored. For example, a
     * stored 0 closes the old presentation and shows nothing. A null mContext returns after the
     * dismissal.
     */
    fun startCast(activity: Activity, customView: View) {
        castSession?.dismissDialog()
        val context = mContext ?: return
        if (PreferenceStore.getInt(
                context,
                StringDecoder.decode(byteArrayOf(), byteArrayOf()),
                1
            ) == 1
        ) {
            startNavi()
            castSession = PresentationController(activity, customView)
            castSession?.showOnDisplay()
        }
    }

    fun updateMediaInfo(songName: String, songAuthor: String, playing: Boolean) {
        mediaInputController?.updateMediaInfoWithState(songName, songAuthor, playing)
    }

    fun closeCallInputBack() {
        mediaInputController?.unregisterCallReceiver()
    }

    fun closeVoiceInputBack() {
        mediaInputController?.unregisterVoiceReceiver()
    }

    /**
     * This registration is dropped unless initInput has already created mediaInputController.
     */
    fun getCallInputBack(callback: ICallInputCallback) {
        mediaInputController?.registerCallInputCallback(callback)
    }

    // Falls back to the stored value when no device or VIN is available
    fun getVin(): String? =
        mDevice?.vin
            ?: ReflectionBridge.invokeStringMethod(
                StringDecoder.decode(
                    byteArrayOf(),
                    byteArrayOf()
                ), ""
            )

    fun getVoiceInputBack(callback: IVoiceInputCallback) {
        mediaInputController?.registerVoiceInputCallback(callback)
    }

    /**
     * The Device is created at most once: it is skipped when mDevice is already set or when the
     * class check fails, and getVin then uses its fallback.
     */
    fun initAPI() {
        if (mDevice == null && LicenseManager.isClassAvailable(
                StringDecoder.decode(
                    byteArrayOf(),
                    byteArrayOf()
                )
            )
        ) {
            mDevice = Device.create(mContext)
        }
    }

    /**
     * The callback is stored and the remote request is sent before the class check, so key events
     * still reach onKey even when the check fails and no MediaInputController is built.
     */
    fun initInput(inputCallback: IInputCallback) {
        this.inputCallback = inputCallback
        val context = mContext
        if (context != null) {
            RemoteManager.getInstance(context)?.getRemoteClient()
                ?.sendRequest(inputListener, context.packageName, *IntArray(0))
        }
        if (!LicenseManager.isClassAvailable(
                StringDecoder.decode(
                    byteArrayOf(),
                    byteArrayOf()
                )
            )
        ) return
        val ctx = mContext ?: return
        mediaInputController = MediaInputController(ctx, inputCallback)
    }

    /**
     * When the check fails, naviHandler keeps its previous value. When mContext is null, it is
     * reset to null.
     */
    fun initNavi() {
        if (!LicenseManager.isClassAvailable(
                StringDecoder.decode(
                    byteArrayOf(),
                    byteArrayOf()
                )
            )
        ) return
        val ctx = mContext
        naviHandler = if (ctx != null) NavigationBridge(ctx) else null
    }

    fun startNavi() {
        naviHandler?.startGuidance()
    }

    fun stopCast() {
        castSession?.dismissDialog()
    }

    fun stopNavi() {
        naviHandler?.stopGuidance()
    }

    /**
     * The navigation update methods below pass their values on unchanged and are no-ops until
     * initNavi has set naviHandler.
     */
    fun updateDistanceToDestination(distance: Int) {
        naviHandler?.updateDistanceToDestination(distance)
    }

    fun updateDistanceToNextGuidancePoint(distance: Int) {
        naviHandler?.updateDistanceToNextPoint(distance)
    }

    fun updateDriveDirection(direction: Int) {
        naviHandler?.updateTurnArrow(direction)
    }

    fun updateETA(eta: Int) {
        naviHandler?.updateEta(eta)
    }

    fun updateMediaStatus(playing: Boolean) {
        mediaInputController?.setPlaybackState(playing)
    }

    fun updateNextGuidancePointName(pointName: String) {
        naviHandler?.updateNextGuidancePointName(pointName)
    }

    /**
     * As an inner class, the listener reads the outer instance's current inputCallback. Each
     * override first runs the base handling, then reports only the type. For example, setValue(5,
     * 42) calls onKey(5), and the 42 is not passed on.
     */
    inner class InputListener : RemoteClient.ResultCallback() {
        override fun setRegion(type: Int, displayId: Int, region: Int) {
            super.setRegion(type, displayId, region)
            inputCallback?.onKey(type)
        }

        override fun setValue(type: Int, value: Int) {
            super.setValue(type, value)
            inputCallback?.onKey(type)
        }

        override fun setFlag(type: Int, flag: Int) {
            super.setFlag(type, flag)
            inputCallback?.onKey(type)
        }

        override fun setLevel(type: Int, level: Int) {
            super.setLevel(type, level)
            inputCallback?.onKey(type)
        }

        override fun setMode(type: Int, mode: Int) {
            super.setMode(type, mode)
            inputCallback?.onKey(type)
        }

        override fun setState(type: Int, state: Int) {
            super.setState(type, state)
            inputCallback?.onKey(type)
        }

        override fun onTransact(code: Int, data: Parcel, reply: Parcel?, flags: Int): Boolean {
            return super.onTransact(code, data, reply, flags)
        }
    }

    companion object {
        private val LOG_PREFIX = StringDecoder.decode(byteArrayOf(), byteArrayOf())

        @Volatile
        private var instance: ZQAPI? = null

        fun getInstance(context: Context): ZQAPI =
            instance ?: synchronized(this) {
                instance ?: ZQAPI(context).also { instance = it }
            }
    }
}

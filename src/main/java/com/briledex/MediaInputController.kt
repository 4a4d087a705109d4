/*
 * Registers the app as a music source with the media center SDK and passes hardware key broadcasts
 * on to app callbacks. Building the controller starts SDK init. Once the SDK reports ready, it
 * registers a MusicKeyClient, keeps the returned token and requests play, then asks again every
 * 500 ms on a background loop. The update methods share one PlaybackInfo, fill it from caller
 * values or placeholder values depending on the license check, and push it with the token. Two
 * nested receivers pass key-press extras to the call or voice callback set beforehand and stop the
 * ordered broadcast there.
 */
package com.briledex

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import com.ecarx.sdk.mediacenter.MediaCenterAPI
import com.ecarx.sdk.mediacenter.MusicClient
import com.ecarx.sdk.openapi.ECarXApiClient
import com.briledex.callBack.ICallInputCallback
import com.briledex.callBack.IInputCallback
import com.briledex.callBack.IVoiceInputCallback
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class MediaInputController(context: Context, callback: IInputCallback) {
    /**
     * Set only in onAPIReady. requestPlay and every update method do nothing while it is false, so
     * calls made before the SDK is ready are dropped, not queued.
     */
    private var sdkReady = false
    /**
     * Token returned by registerMusic. Every play request and state update passes it to the SDK.
     */
    private var playbackToken: Any? = null
    /**
     * Kept so that a repeated ready callback cancels the earlier loop rather than running two
     * loops.
     */
    private var playLoop: Job? = null

    private var context: Context? = context
    private var playbackInfo: PlaybackInfo? = null
    private var inputCallback: IInputCallback? = callback
    private var musicClient: MusicClient? = null
    private var mediaCenterApi: MediaCenterAPI? = null
    private var voiceCallback: IVoiceInputCallback? = null
    private var callCallback: ICallInputCallback? = null
    private var callReceiver: CallKeyReceiver? = null
    private var voiceReceiver: VoiceKeyReceiver? = null

    init {
        initMediaCenter()
    }

    fun initMediaCenter() {
        playbackInfo = PlaybackInfo(context)
        mediaCenterApi = MediaCenterAPI.get(context)
        if (mediaCenterApi != null) {
            // If ready arrives false, nothing is registered and sdkReady stays false.
            mediaCenterApi!!.init(context, object : ECarXApiClient.Callback {
                override fun onAPIReady(ready: Boolean) {
                    sdkReady = ready
                    if (sdkReady) {
                        musicClient = MusicKeyClient(inputCallback)
                        playbackToken = mediaCenterApi?.registerMusic(
                            context?.packageName, musicClient
                        )
                        requestPlay()

                        // When the license check fails, the title is replaced and the state is
                        // pushed at once, before any caller update arrives. The context!! here
                        // throws if context is null.
                        if (!LicenseManager.isLicensed(context!!)) {
                            playbackInfo?.setTitle(StringDecoder.decode(byteArrayOf(), byteArrayOf()))

                            mediaCenterApi?.updateCurrentSourceType(playbackToken, 6)
                            mediaCenterApi?.updateMusicPlaybackState(playbackToken, playbackInfo)
                            requestPlay()
                        }

                        // Keep requesting playback focus every 500 ms, in one loop however often the SDK is ready
                        playLoop?.cancel()
                        // Runs until a later ready callback cancels it, re-requesting play with
                        // the same token each time.
                        playLoop = GlobalScope.launch(Dispatchers.IO) {
                            while (true) {
                                delay(500)
                                requestPlay()
                            }
                        }
                    }
                }
            })
        }
    }

    fun getCallCallback(): ICallInputCallback? {
        return callCallback
    }

    fun requestPlay() {
        // Both conditions are needed because the API object exists before init finishes.
        if (mediaCenterApi != null && sdkReady) {
            mediaCenterApi!!.requestPlay(playbackToken)
        }
    }

    fun getVoiceCallback(): IVoiceInputCallback? {
        return voiceCallback
    }

    fun unregisterCallReceiver() {
        // Does nothing if registerCallInputCallback was never called.
        val localReceiver = callReceiver

        if (localReceiver != null) {
            context?.unregisterReceiver(localReceiver)
        }
    }

    /**
     * The callback is stored before the receiver exists, so a broadcast that arrives right after
     * registering already finds it. Priority Int.MAX_VALUE puts this receiver first for ordered
     * broadcasts, so abortBroadcast in onReceive keeps the key from receivers with lower priority.
     */
    fun registerCallInputCallback(callback: ICallInputCallback) {
        callCallback = callback
        val filter = IntentFilter()
        filter.priority = Int.MAX_VALUE
        filter.addAction(StringDecoder.decode(byteArrayOf(), byteArrayOf()))
        filter.addCategory(StringDecoder.decode(byteArrayOf(), byteArrayOf()))
        callReceiver = CallKeyReceiver(this)
        context?.registerReceiver(callReceiver, filter)
    }

    /**
     * Same sequence as the call version, but it fills the voice callback and receiver fields.
     */
    fun registerVoiceInputCallback(callback: IVoiceInputCallback) {
        voiceCallback = callback
        val filter = IntentFilter()
        filter.priority = Int.MAX_VALUE
        filter.addAction(StringDecoder.decode(byteArrayOf(), byteArrayOf()))
        filter.addCategory(StringDecoder.decode(byteArrayOf(), byteArrayOf()))
        voiceReceiver = VoiceKeyReceiver(this)
        context?.registerReceiver(voiceReceiver, filter)
    }

    fun unregisterVoiceReceiver() {
        // Does nothing if registerVoiceInputCallback was never called.
        val localReceiver = voiceReceiver

        if (localReceiver != null) {
            context?.unregisterReceiver(localReceiver)
        }
    }

    /**
     * Example: when licensed, title "A" and artist "B" are set as given. When not licensed, the
     * title gets the placeholder and the artist becomes empty. The playback status keeps its last
     * value. The license is checked on every call.
     */
    fun updateMediaInfo(title: String, artist: String) {
        if (mediaCenterApi == null || !sdkReady || context == null) return

        val isLicensed = LicenseManager.isLicensed(context!!)

        if (isLicensed) {
            playbackInfo?.setTitle(title)
            playbackInfo?.setArtist(artist)
        } else {
            playbackInfo?.setTitle(StringDecoder.decode(byteArrayOf(), byteArrayOf()))
            playbackInfo?.setArtist("")
        }

        mediaCenterApi?.updateCurrentSourceType(playbackToken, 6)
        mediaCenterApi?.updateMusicPlaybackState(playbackToken, playbackInfo)
        requestPlay()
    }

    fun updateMediaInfoWithState(title: String, artist: String, state: Boolean) {
        if (mediaCenterApi == null || !sdkReady || context == null) return

        val isLicensed = LicenseManager.isLicensed(context!!)

        if (isLicensed) {
            playbackInfo?.setTitle(title)
            playbackInfo?.setArtist(artist)
        } else {
            playbackInfo?.setTitle(StringDecoder.decode(byteArrayOf(), byteArrayOf()))
            playbackInfo?.setArtist("")
        }

        // true is sent as 1 and false as 0, after the title and artist have been chosen as in
        // updateMediaInfo.
        playbackInfo?.setPlaybackStatus(if (state) 1 else 0)

        mediaCenterApi?.updateCurrentSourceType(playbackToken, 6)
        mediaCenterApi?.updateMusicPlaybackState(playbackToken, playbackInfo)
        requestPlay()
    }

    /**
     * Changes only the status. The title and artist keep whatever the last update set.
     */
    fun setPlaybackState(state: Boolean) {
        if (mediaCenterApi == null || !sdkReady || context == null) return

        playbackInfo?.setPlaybackStatus(if (state) 1 else 0)
        mediaCenterApi?.updateCurrentSourceType(playbackToken, 6)
        mediaCenterApi?.updateMusicPlaybackState(playbackToken, playbackInfo)
        requestPlay()
    }

    private class CallKeyReceiver(private val controller: MediaInputController) :
        BroadcastReceiver() {
        /**
         * Extra value 0 calls onShortClick and 1 calls onLongPressTriggered. A missing extra reads
         * as -1 and calls nothing, yet the broadcast is still aborted. abortBroadcast throws a
         * RuntimeException when the broadcast is not ordered; catching it lets onReceive return
         * normally.
         */
        override fun onReceive(context: Context, intent: Intent) {
            if (intent.action == StringDecoder.decode(byteArrayOf(), byteArrayOf())) {
                when (intent.getIntExtra(StringDecoder.decode(byteArrayOf(), byteArrayOf()), -1)) {
                    0 -> {
                        controller.getCallCallback()?.onShortClick()
                    }

                    1 -> {
                        controller.getCallCallback()?.onLongPressTriggered()
                    }
                }
                try {
                    abortBroadcast()
                } catch (ex: RuntimeException) {
                    ex.printStackTrace()
                }
            }
        }
    }

    private class VoiceKeyReceiver(private val controller: MediaInputController) :
        BroadcastReceiver() {
        /**
         * Mirrors the call receiver but goes through the voice callback. It has the same handling
         * of -1 and the same abort behavior.
         */
        override fun onReceive(context: Context, intent: Intent) {
            if (intent.action == StringDecoder.decode(byteArrayOf(), byteArrayOf())) {
                when (intent.getIntExtra(StringDecoder.decode(byteArrayOf(), byteArrayOf()), -1)) {
                    0 -> {
                        controller.getVoiceCallback()?.onShortClick()
                    }

                    1 -> {
                        controller.getVoiceCallback()?.onLongPressTriggered()
                    }
                }
                try {
                    abortBroadcast()
                } catch (ex: RuntimeException) {
                    ex.printStackTrace()
                }
            }
        }
    }

    companion object {
        private val TAG: String = StringDecoder.decode(byteArrayOf(), byteArrayOf())
    }
}

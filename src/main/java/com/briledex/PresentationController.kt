/*
 * Shows a given view on another display inside a CastPresentation, scaled by a stored float, and
 * can later dismiss it. Each showOnDisplay call that finds a display builds a new dialog and
 * replaces the earlier reference, so dismissDialog reaches only the latest one.
 */
package com.briledex

import android.app.Activity
import android.hardware.display.DisplayManager
import android.view.TextureView
import android.view.View

class PresentationController (
    activity: Activity,
    target: Any
) {
    private var activity: Activity? = activity
    private var target: Any? = target
    private var dialog: CastPresentation? = null

    companion object {
        val keyName =  StringDecoder.decode(
            byteArrayOf(),
            byteArrayOf()
        )
    }

    fun showOnDisplay() {
        // Nothing happens without an activity or when LicenseManager.isLicensed returns false for
        // it.
        if(activity == null || !LicenseManager.isLicensed(activity!!)) return

        val dm = activity?.getSystemService(StringDecoder.decode(byteArrayOf(), byteArrayOf())
        ) as DisplayManager
        val displayList = dm.getDisplays(StringDecoder.decode(byteArrayOf(), byteArrayOf())
        )
        // Only the first display returned is used; an empty list leaves dialog unchanged and shows
        // nothing.
        if (displayList.isNotEmpty()) {
            activity?.let {
                dialog = CastPresentation(it, displayList[0])
            }

            target?.let {
                // The scale falls back to 1f when nothing is stored under this key.
                val scale = PreferenceStore.getFloat(activity!!, StringDecoder.decode(byteArrayOf(), byteArrayOf())
, 1f);
                if(it is TextureView){
                    dialog?.attachView(it,scale)
                }else if(it is View){
                    dialog?.attachView(it,scale)
                }

                dialog?.show()
            }
        }
    }

    fun dismissDialog(){
        dialog?.let {
            // Calling this before any show, or twice, does nothing.
            if (it.isShowing)
                it.dismiss()
        }
    }
}

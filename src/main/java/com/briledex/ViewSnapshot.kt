/*
 * Freezes a view's current drawing into a bitmap at construction and paints that image on each
 * draw.
 */
package com.briledex

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View

class ViewSnapshot(targetView: View, context: Context) : View(context) {
    val bitmap: Bitmap

    init {
        // The target must already be laid out, since a zero width or height makes bitmap creation
        // fail.
        bitmap = Bitmap.createBitmap(
            targetView.width,
            targetView.height,
            Bitmap.Config.ARGB_8888
        )
        val canvas = Canvas(bitmap)
        targetView.draw(canvas)
    }

    override fun onDraw(canvas: Canvas) {
        canvas.drawBitmap(bitmap, 0f, 0f, null)
    }

}

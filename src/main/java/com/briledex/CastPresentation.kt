/*
 * Shows a scaled copy of a view on a secondary display. The TextureView overload sets a mirror
 * view as content and builds a frame callback that copies the texture's current bitmap each frame.
 * onStart posts that callback and onStop removes it, so copying runs only while the presentation
 * is started. The plain View overload instead shows a ViewSnapshot scaled from its top-left corner
 * and sets no callback.
 */
package com.briledex

import android.app.Presentation
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.Choreographer
import android.view.Display
import android.view.TextureView
import android.view.View

/**
 * 副屏投射窗口：镜像TextureView的每一帧或View的快照，按比例缩放
 */
class CastPresentation(context: Context, display: Display) : Presentation(context, display) {
    private var frameCallback: Choreographer.FrameCallback? = null

    fun attachView(textureView: TextureView, scale: Float) {
        val mirror = object : View(context) {
            var frame: Bitmap? = null

            override fun onDraw(canvas: Canvas) {
                val bitmap = frame ?: return
                canvas.scale(scale, scale)
                canvas.drawBitmap(bitmap, 0f, 0f, null)
            }
        }
        setContentView(mirror)
        frameCallback = object : Choreographer.FrameCallback {
            override fun doFrame(frameTimeNanos: Long) {
                if (textureView.isAvailable) {
                    mirror.frame = textureView.bitmap
                    mirror.invalidate()
                }
                // Reposts itself even when the texture is unavailable, so copying resumes once the
                // texture becomes available.
                ChoreographerProvider().postFrameCallback(this)
            }
        }
    }

    fun attachView(view: View, scale: Float) {
        val snapshot = ViewSnapshot(view, context)
        snapshot.pivotX = 0f
        snapshot.pivotY = 0f
        snapshot.scaleX = scale
        snapshot.scaleY = scale
        setContentView(snapshot)
    }

    override fun onStart() {
        super.onStart()
        frameCallback?.let { ChoreographerProvider().postFrameCallback(it) }
    }

    override fun onStop() {
        frameCallback?.let { ChoreographerProvider().removeFrameCallback(it) }
        super.onStop()
    }
}

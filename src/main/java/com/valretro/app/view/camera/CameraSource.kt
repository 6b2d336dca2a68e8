package com.valretro.app.view.camera

import android.Manifest
import android.content.Context
import android.view.SurfaceHolder
import androidx.annotation.RequiresPermission
import com.google.android.gms.common.images.Size
import com.google.android.gms.vision.Detector
import java.io.IOException

/**
 * Feeds camera frames to a detector while showing the preview; Mobile Vision's camera source does
 * the work.
 */
class CameraSource private constructor(private val source: com.google.android.gms.vision.CameraSource) {

    /**
     * In the camera's own (landscape) orientation; null until started.
     */
    val previewSize: Size?
        get() = source.previewSize

    @RequiresPermission(Manifest.permission.CAMERA)
    @Throws(IOException::class)
    fun start(holder: SurfaceHolder) {
        source.start(holder)
    }

    fun stop() = source.stop()

    /**
     * Stops the camera and frees the detector; the source cannot be started again.
     */
    fun release() = source.release()

    class Builder(context: Context, detector: Detector<*>) {
        private val builder = com.google.android.gms.vision.CameraSource.Builder(context, detector)

        fun setFacing(facing: Int) = apply { builder.setFacing(facing) }

        fun setRequestedPreviewSize(width: Int, height: Int) = apply { builder.setRequestedPreviewSize(width, height) }

        fun setRequestedFps(fps: Float) = apply { builder.setRequestedFps(fps) }

        /**
         * One of the Camera.Parameters FOCUS_MODE values; it is used when the camera supports it.
         */
        fun setFocusMode(mode: String) = apply { builder.setFocusMode(mode) }

        fun build() = CameraSource(builder.build())
    }

    companion object {
        const val CAMERA_FACING_BACK = com.google.android.gms.vision.CameraSource.CAMERA_FACING_BACK
    }
}

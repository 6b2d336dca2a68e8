package com.valretro.app.view.camera

import com.google.android.gms.vision.Detector
import com.google.android.gms.vision.Tracker
import com.google.android.gms.vision.barcode.Barcode

/**
 * Follows one barcode while it stays in view: its box is shown on the overlay, and the listener
 * hears of it once, when it is first found. Called on the detector's thread.
 */
class BarcodeGraphicTracker(
        private val overlay: GraphicOverlay<BarcodeGraphic>,
        private val graphic: BarcodeGraphic,
        private val listener: BarcodeUpdateListener
) : Tracker<Barcode>() {

    interface BarcodeUpdateListener {
        fun onBarcodeDetected(barcode: Barcode?)
    }

    override fun onNewItem(id: Int, item: Barcode) {
        listener.onBarcodeDetected(item)
    }

    override fun onUpdate(detections: Detector.Detections<Barcode>, item: Barcode) {
        overlay.add(graphic)
        graphic.barcode = item
    }

    override fun onMissing(detections: Detector.Detections<Barcode>) {
        overlay.remove(graphic)
    }

    override fun onDone() {
        overlay.remove(graphic)
    }
}

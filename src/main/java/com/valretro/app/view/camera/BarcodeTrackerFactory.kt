package com.valretro.app.view.camera

import com.google.android.gms.vision.MultiProcessor
import com.google.android.gms.vision.Tracker
import com.google.android.gms.vision.barcode.Barcode

/**
 * Gives every barcode the detector finds its own tracker and box on the overlay.
 */
class BarcodeTrackerFactory(
        private val overlay: GraphicOverlay<BarcodeGraphic>,
        private val listener: BarcodeGraphicTracker.BarcodeUpdateListener
) : MultiProcessor.Factory<Barcode> {

    override fun create(barcode: Barcode): Tracker<Barcode> = BarcodeGraphicTracker(overlay, BarcodeGraphic(overlay), listener)
}

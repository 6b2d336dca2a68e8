/*
 * Shows a GeneralMapItemViewModel's coordinates as one custom marker on a static MapView. bind
 * calls the MapView's onCreate with no saved state and then waits for the map asynchronously. The
 * callback draws the ic_marker drawable into a bitmap, replaces any earlier markers and centers
 * the camera on the point. It then turns off gestures and the toolbar, so the map only displays
 * the location.
 */
package com.valretro.app.adapter.base.viewholder.general

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View

import androidx.core.content.ContextCompat

import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.MapView
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.MarkerOptions
import com.valretro.app.R
import com.valretro.app.adapter.base.viewholder.listitem.GeneralItemViewHolder
import com.valretro.app.viewmodel.base.GeneralMapItemViewModel

class GeneralMapItemViewHolder(view: View) : GeneralItemViewHolder(view) {
    /**
     * Zoom level used together with the marker position when the camera is centered.
     */
    private val DEFAULT_ZOOM_LEVEL = 13f

    fun bind(item: GeneralMapItemViewModel) {
        itemView.findViewById<MapView>(R.id.fragment_home_detail_map).onCreate(null)
        itemView.findViewById<MapView>(R.id.fragment_home_detail_map).getMapAsync { map ->
            val coordinates = item.coordinates

            val drawable = itemView.context?.let { ContextCompat.getDrawable(it, R.drawable.ic_marker) }
            var bitmap: Bitmap? = null
            drawable?.let {
                // A drawable paints within its bounds, so they are set to its intrinsic size
                // before it draws onto a bitmap of that same size.
                it.setBounds(0, 0, it.intrinsicWidth, it.intrinsicHeight)
                bitmap = Bitmap.createBitmap(it.intrinsicWidth,
                        it.intrinsicHeight, Bitmap.Config.ARGB_8888)
                bitmap?.let { created ->
                    val canvas = Canvas(created)
                    drawable.draw(canvas)
                }
            }
            // Clearing first stops a reused holder from piling up markers from earlier binds.
            map.clear()
            map.addMarker(MarkerOptions()
                    .position(coordinates)
                    .icon(BitmapDescriptorFactory.fromBitmap(bitmap!!)))

            // update the default camera to center on marker
            map.moveCamera(CameraUpdateFactory.newLatLngZoom(coordinates, DEFAULT_ZOOM_LEVEL))
            // Returning true consumes marker taps, so the map's default reaction to the tap does
            // not follow.
            map.setOnMarkerClickListener { true }

            map.setOnMapClickListener { }

            map.uiSettings.isZoomGesturesEnabled = false
            map.uiSettings.isRotateGesturesEnabled = false
            map.uiSettings.isScrollGesturesEnabled = false
            map.uiSettings.isTiltGesturesEnabled = false
            map.uiSettings.isMapToolbarEnabled = false
        }
    }
}

/*
 * Row holding one map coordinate, which defaults to latitude and longitude zero.
 */
package com.valretro.app.viewmodel.base

import com.google.android.gms.maps.model.LatLng

class GeneralMapItemViewModel(val coordinates: LatLng = LatLng(0.0, 0.0)) : GeneralItemViewModel()

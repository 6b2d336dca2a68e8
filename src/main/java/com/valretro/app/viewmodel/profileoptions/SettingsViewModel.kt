/*
 * Settings list view model with two Compose state flags, both false at start, that recompose any
 * readers when set.
 */
package com.valretro.app.viewmodel.profileoptions

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

import com.valretro.app.viewmodel.base.ValretroListViewModel

class SettingsViewModel: ValretroListViewModel() {
    val hasEVChargingStations: MutableState<Boolean> = mutableStateOf(false)
    val hasEVWallHome: MutableState<Boolean> = mutableStateOf(false)
}

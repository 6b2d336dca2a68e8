/*
 * The four status levels held in ETCSmartDeviceDetailStatusItemViewModel.state.
 */
package com.valretro.app.viewmodel.etc

enum class SmartDeviceStatusEnumModel {
    ERROR, WARNING, DEFAULT, EMPTY
}

/*
 * Callback through which the property-value bottom sheet reports the chosen value.
 */
package com.valretro.app.fragment.logged.etc.addsmartdevice

import com.valretro.app.model.etc.ConfigurationPropertyValueModel

interface ETCAddSmartDeviceSelectPropertyValueBottomSheetFragmentListener
{
    fun onUpdate(selected: ConfigurationPropertyValueModel)
}

/*
 * Receives the building type the user picked from the sheet; the value is never null.
 */
package com.valretro.app.fragment.logged.profileoptions.homes

import com.valretro.app.model.ServiceLocationBuildingTypeEnumModel

interface SelectBuildingTypeBottomSheetFragmentListener {
    fun onUpdate(selected: ServiceLocationBuildingTypeEnumModel)
}

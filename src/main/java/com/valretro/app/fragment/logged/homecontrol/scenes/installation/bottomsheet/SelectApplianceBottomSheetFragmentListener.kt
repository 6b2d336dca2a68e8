/*
 * Callback that receives an ApplianceModel chosen from the appliance selection bottom sheet.
 */
package com.valretro.app.fragment.logged.homecontrol.scenes.installation.bottomsheet

import com.valretro.app.model.appliance.ApplianceModel

interface SelectApplianceBottomSheetFragmentListener {
    fun onUpdate(selected: ApplianceModel)
}

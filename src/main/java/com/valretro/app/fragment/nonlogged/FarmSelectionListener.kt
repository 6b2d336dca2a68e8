/*
 * Callbacks a farm list raises when a farm or a farm user is tapped.
 */
package com.valretro.app.fragment.nonlogged

import com.valretro.app.viewmodel.farmselection.Farm
import com.valretro.app.viewmodel.farmselection.FarmUser

interface FarmSelectionListener {
    fun onClickFarmSelection(farm : Farm)
    fun onClickUserSelection(user : FarmUser)
}

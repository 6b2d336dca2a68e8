/*
 * Callbacks for opening a selection screen for one channel field, given its current value or the
 * allowed types. onGoBackAfterEdit is called when the progress view's back button is pressed.
 */
package com.valretro.app.fragment.logged.profileoptions.devices

import com.valretro.app.model.CTTYpeEnumModel

interface ChannelConfigurationDetailNavigationCoordinator {
    fun onGotoSelectPhase()
    fun onGotoSelectConsumption()
    fun onGotoSelectConnection()
    fun onGotoSelectChannelType(types: List<CTTYpeEnumModel>)
    fun onGotoSelectReversed(selected: Boolean)
    fun onGotoSelectNilm(selected: Boolean)
    fun onGotoSelectBalanced(selected: Boolean)
    fun onGotoChangeName(name: String)

    fun onGoBackAfterEdit()
}

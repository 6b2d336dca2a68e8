/*
 * Callbacks from the edit screen's cards to the fragment that owns them.
 */
package com.valretro.app.fragment.logged.profileoptions.homes.tariffs

interface EditTariffListener {

    fun toggleAllDay(checked: Boolean)

    fun removeTariff(tariffId: Int)

}

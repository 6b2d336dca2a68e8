/*
 * Callbacks that dashboard items use to request battery data, delete a card or refresh events,
 * each by an id.
 */
package com.valretro.app.fragment.logged.dashboard

interface DashboardApiListener{
    fun getBattery(id: String?)
    fun deleteCard(id: String)
    fun onUpdateEvents(id: String)
}

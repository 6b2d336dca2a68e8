/*
 * Callbacks that let the home detail screen rebuild, rename, report a read-only error and fetch
 * currencies.
 */
package com.valretro.app.fragment.logged.profileoptions.homes

interface ServiceLocationDetailListener {
    fun rebuild()
    fun updateName(name: String)
    fun showReadOnlyError()
    fun getCurrencies()
}

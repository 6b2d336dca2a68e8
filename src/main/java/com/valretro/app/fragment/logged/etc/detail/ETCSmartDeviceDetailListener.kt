/*
 * Actions the detail fragment handles for its view model: edits, deletion, redraws and the
 * read-only error.
 */
package com.valretro.app.fragment.logged.etc.detail

interface ETCSmartDeviceDetailListener {
    fun updateFavourite(isFavourite: Boolean)
    fun updateName(name: String)
    fun updateLoadManagement(active: Boolean)
    fun didTapDelete(smartDeviceId: String)
    fun rebuild()
    fun showReadOnlyError()
}

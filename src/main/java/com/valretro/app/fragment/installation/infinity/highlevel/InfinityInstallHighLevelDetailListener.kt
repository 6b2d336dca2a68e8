/*
 * Implemented by the fragment to receive delete taps.
 */
package com.valretro.app.fragment.installation.infinity.highlevel

interface InfinityInstallHighLevelDetailListener {

    fun didTapDelete()
}

/*
 * Callbacks through which graph pages report errors and request the tutorial.
 */
package com.valretro.app.fragment.logged.usage

interface GraphDetailListener {
	fun showErrorFromPagerItem(error: Throwable, position: Int)
	fun showTutorialOverlayFragment()
}

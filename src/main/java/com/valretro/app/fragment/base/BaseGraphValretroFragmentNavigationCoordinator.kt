/*
 * Declares navigation hooks for opening a given GraphDetailFragment and for showing the tutorial
 * overlay.
 */
package com.valretro.app.fragment.base

import com.valretro.app.fragment.logged.usage.GraphDetailFragment

interface BaseGraphValretroFragmentNavigationCoordinator {
    fun onGotoGraphDetail(graphDetailFragment: GraphDetailFragment)
    fun showTutorialOverlay()
}

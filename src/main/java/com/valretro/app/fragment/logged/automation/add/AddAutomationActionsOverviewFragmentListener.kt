/*
 * Tap callback for adding an action; the fragment passes itself to its view model as this
 * listener.
 */
package com.valretro.app.fragment.logged.automation.add

interface AddAutomationActionsOverviewFragmentListener {
    fun didTapActionsCallToAction()
}

/*
 * Entry point of the automations section: it pushes the overview fragment, and its two callbacks
 * each start a new coordinator, one for adding an automation and one for a selected automation's
 * detail.
 */
package com.valretro.app.coordinator.logged.automations

import com.valretro.app.activity.BaseActivity
import com.valretro.app.coordinator.base.BaseCoordinator
import com.valretro.app.fragment.logged.automation.AutomationsOverviewFragment
import com.valretro.app.fragment.logged.automation.AutomationsOverviewFragmentNavigationCoordinator
import com.valretro.app.model.automation.AutomationModel

class AutomationsCoordinator(activity: BaseActivity) :
    BaseCoordinator(
        activity
    ), AutomationsOverviewFragmentNavigationCoordinator {

    public override fun start() {
        super.start()
        showAutomationOverviewFragment()
    }

    private fun showAutomationOverviewFragment() {
        start(
            AutomationsOverviewFragment.newInstance(),
            AutomationsOverviewFragment.TAG, true
        )
    }

    override fun onGotoAddAutomation() {
        // All constructor defaults are used, so the add flow starts with no automation, scene or
        // action.
        AddAutomationCoordinator(activity).start()
    }

    /**
     * Only the id is passed on, so the detail screen works from the id alone.
     */
    override fun onGotoAutomationDetail(automation: AutomationModel) {
        AutomationDetailCoordinator(activity, automation.id).start()
    }
}

/*
 * Runs the flow for adding an automation scene. start() first creates a shared progress model and
 * then either shows an intro screen or, when the stored preference says the intro was already
 * shown, goes straight to the actions overview. Both screens get the same progress object, so it
 * must exist before any screen is pushed. The intro screen calls
 * didTapNextOnAddAutomationSceneStart to reach the actions overview. onCancel goes back to
 * whichever of the two screens is found by tag.
 */
package com.valretro.app.coordinator.logged.automations

import com.valretro.app.activity.BaseActivity
import com.valretro.app.coordinator.base.BaseCoordinator
import com.valretro.app.fragment.logged.automation.add.AddAutomationActionsOverviewFragment
import com.valretro.app.fragment.logged.automation.automationscenes.add.AddAutomationSceneStartFragment
import com.valretro.app.fragment.logged.automation.automationscenes.add.AddAutomationSceneStartFragmentNavigationCoordinator
import com.valretro.app.model.automation.AutomationSceneModel
import com.valretro.app.storage.ValretroPreferenceModel
import com.valretro.app.view.progress.GenericProgressModel

class AddAutomationSceneCoordinator(activity: BaseActivity) : BaseCoordinator(
    activity
), AddAutomationSceneStartFragmentNavigationCoordinator {
    /**
     * Set only in start(); reading it before start() throws UninitializedPropertyAccessException.
     */
    lateinit var addAutomationSceneProgress: GenericProgressModel

    public override fun start() {
        super.start()

        // Five steps when the intro is shown; the skip branch below lowers this to four.
        addAutomationSceneProgress = GenericProgressModel(maxSteps = 5)

        // The preference is read on every start(), so the intro is skipped from the first run
        // after it has been marked as shown.
        if (ValretroPreferenceModel.alreadyShownAutomationScenesStartFragment) {
            // The start screen is skipped, so there is one step less
            addAutomationSceneProgress.maxSteps = 4

            startAddAutomationActionsOverview()
        } else {
            startAddAutomationSceneStartFragment()
        }
    }

    private fun startAddAutomationSceneStartFragment() {
        start(
            AddAutomationSceneStartFragment.newInstance(
                addAutomationSceneProgress
            ),
            AddAutomationSceneStartFragment.TAG, true
        )
    }

    override fun didTapNextOnAddAutomationSceneStart() {
        startAddAutomationActionsOverview()
    }

    private fun startAddAutomationActionsOverview() {
        // A new, empty scene model is made each time, so nothing from an earlier pass through the
        // overview is carried over.
        val automationScene = AutomationSceneModel()

        start(
            AddAutomationActionsOverviewFragment.newInstance(
                addAutomationSceneProgress,
                automationScene
            ), AddAutomationActionsOverviewFragment.TAG, true
        )
    }

    /**
     * The intro tag is checked first, so if both fragments exist only the intro tag is passed to
     * back; if neither exists, nothing happens.
     */
    override fun onCancel() {
        if (exists(AddAutomationSceneStartFragment.TAG)) {
            back(AddAutomationSceneStartFragment.TAG)
        } else if (exists(AddAutomationActionsOverviewFragment.TAG)) {
            back(AddAutomationActionsOverviewFragment.TAG)
        }
    }
}

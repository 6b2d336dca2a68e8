/*
 * Drives the automation detail screens. start() opens the detail fragment from either an
 * automation id or a scene id, and the fragments' callbacks then push connected-actions,
 * scene-list and scene-detail screens through this same coordinator. Adding and editing are handed
 * off: each such callback builds a new AddAutomationCoordinator with an
 * AutomationFlowTypeEnumModel value and the automation or scene to change, then starts it. Deletes
 * and scene selection return with back or backTo, using the detail fragments' tags. The only state
 * kept is the two ids given at construction.
 */
package com.valretro.app.coordinator.logged.automations

import com.valretro.app.activity.BaseActivity
import com.valretro.app.coordinator.base.BaseCoordinator
import com.valretro.app.fragment.logged.automation.AutomationDetailConnectedActionsFragment
import com.valretro.app.fragment.logged.automation.AutomationDetailConnectedActionsFragmentNavigationCoordinator
import com.valretro.app.fragment.logged.automation.AutomationDetailFragment
import com.valretro.app.fragment.logged.automation.AutomationDetailFragmentNavigationCoordinator
import com.valretro.app.fragment.logged.automation.AutomationDetailSceneDetailFragment
import com.valretro.app.fragment.logged.automation.AutomationDetailSceneDetailFragmentNavigationCoordinator
import com.valretro.app.fragment.logged.automation.AutomationDetailScenesFragment
import com.valretro.app.fragment.logged.automation.AutomationDetailScenesFragmentNavigationCoordinator
import com.valretro.app.model.automation.AutomationActionModel
import com.valretro.app.model.automation.AutomationModel
import com.valretro.app.model.automation.AutomationSceneModel

/**
 * Both ids are optional; if both are null, start() pushes no screen at all.
 */
class AutomationDetailCoordinator(
    activity: BaseActivity,
    val automationId: String? = null,
    val automationSceneId: String? = null
) : BaseCoordinator(
    activity
), AutomationDetailFragmentNavigationCoordinator, AutomationDetailConnectedActionsFragmentNavigationCoordinator,
    AutomationDetailScenesFragmentNavigationCoordinator,
    AutomationDetailSceneDetailFragmentNavigationCoordinator {
    public override fun start() {
        super.start()

        showAutomationDetail(automationId, automationSceneId)
    }

    /**
     * automationId takes precedence. For example, ("12", "7") opens the detail for automation "12"
     * and ignores the scene id; (null, "7") opens it by scene id "7".
     */
    private fun showAutomationDetail(automationId: String?, automationSceneId: String?) {
        if (automationId != null) {
            start(
                AutomationDetailFragment.newInstance(automationId),
                AutomationDetailFragment.TAG, true
            )
        } else if (automationSceneId != null) {
            start(
                AutomationDetailFragment.newInstanceWithAutomationSceneId(automationSceneId),
                AutomationDetailFragment.TAG, true
            )
        }
    }

    /**
     * Pushes the same screen as startAutomationDetailConnectedActionsFragment, without the
     * reusable-scene check in didTapManageSceneOnAutomation.
     */
    override fun didTapManageConnectedActions(automation: AutomationModel) {
        start(
            AutomationDetailConnectedActionsFragment.newInstance(automation),
            AutomationDetailConnectedActionsFragment.TAG, true
        )
    }

    /**
     * The automation is passed positionally as the third argument, with the EDIT_AUTOMATION flow.
     */
    override fun didTapEditAutomation(automation: AutomationModel) {
        val coordinator: AddAutomationCoordinator = AddAutomationCoordinator(
            activity, AutomationFlowTypeEnumModel.EDIT_AUTOMATION, automation
        )

        coordinator.start()
    }

    /**
     * Leaves the detail screen by its tag once the automation is gone.
     */
    override fun didDeleteAutomation() {
        back(AutomationDetailFragment.TAG)
    }

    /**
     * Same ADD_ACTION flow as the scene overload below, but the target is the automation itself.
     */
    override fun onGotoAddActionToAutomation(automation: AutomationModel) {
        val coordinator: AddAutomationCoordinator = AddAutomationCoordinator(
            activity, AutomationFlowTypeEnumModel.ADD_ACTION, automation
        )

        coordinator.start()
    }

    /**
     * The scene goes in the named argument coordinatorAutomationScene, so the positional
     * automation argument keeps its default.
     */
    override fun onGotoAddActionToAutomatonScene(automationScene: AutomationSceneModel) {
        val coordinator: AddAutomationCoordinator =
            AddAutomationCoordinator(activity, AutomationFlowTypeEnumModel.ADD_ACTION, coordinatorAutomationScene = automationScene)

        coordinator.start()
    }

    /**
     * EDIT_ACTION carries both the owner automation and the action being edited.
     */
    override fun onGotoEditActionOfAutomation(automation: AutomationModel, action: AutomationActionModel) {
        val coordinator: AddAutomationCoordinator = AddAutomationCoordinator(
            activity, AutomationFlowTypeEnumModel.EDIT_ACTION, automation, action = action
        )

        coordinator.start()
    }

    /**
     * Overload chosen by the first parameter's type; the scene goes in by name, just as in
     * onGotoAddActionToAutomatonScene.
     */
    override fun onGotoEditActionOfAutomation(automationScene: AutomationSceneModel, action: AutomationActionModel) {
        val coordinator: AddAutomationCoordinator = AddAutomationCoordinator(
            activity, AutomationFlowTypeEnumModel.EDIT_ACTION, coordinatorAutomationScene = automationScene, action = action
        )

        coordinator.start()
    }

    override fun didTapManageSceneOnAutomation(automation: AutomationModel) {
        // Only a scene whose reusable is exactly true opens the scene detail; a null scene, or
        // reusable false or null, opens connected actions instead.
        if (automation.scene?.reusable == true) startAutomationDetailSceneDetailFragment(automation)
        else startAutomationDetailConnectedActionsFragment(automation)
    }

    /**
     * Reached only from didTapAddSceneToAutomation.
     */
    private fun startAutomationDetailScenesFragment(automation: AutomationModel) {
        start(
            AutomationDetailScenesFragment.newInstance(
                automation
            ),
            AutomationDetailScenesFragment.TAG, true
        )
    }

    private fun startAutomationDetailConnectedActionsFragment(automation: AutomationModel) {
        start(
            AutomationDetailConnectedActionsFragment.newInstance(automation),
            AutomationDetailConnectedActionsFragment.TAG, true
        )
    }

    private fun startAutomationDetailSceneDetailFragment(automation: AutomationModel) {
        start(
            AutomationDetailSceneDetailFragment.newInstance(automation),
            AutomationDetailSceneDetailFragment.TAG, true
        )
    }

    override fun didTapAddSceneToAutomation(automation: AutomationModel) {
        startAutomationDetailScenesFragment(automation)
    }

    /**
     * Returns with backTo on the detail tag; the automation argument is not used for navigation.
     */
    override fun didSelectAutomationScene(automation: AutomationModel) {
        backTo(AutomationDetailFragment.TAG)
    }

    /**
     * Goes back by the scene-detail tag, leaving the automation detail below it.
     */
    override fun didDeleteAutomationScene() {
        back(AutomationDetailSceneDetailFragment.TAG)
    }
}

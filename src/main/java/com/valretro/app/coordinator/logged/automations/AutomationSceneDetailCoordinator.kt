/*
 * Shows one automation scene's detail, looked up by its numeric id, and routes that screen's
 * callbacks. Managing actions stays in this coordinator as a connected-actions screen built from
 * the scene. Linking a new automation or opening a linked one starts a separate coordinator.
 * Choosing an icon opens a bottom sheet whose own small callback object passes the choice back to
 * the detail fragment it finds by tag, then closes the sheet.
 */
package com.valretro.app.coordinator.logged.automations

import com.valretro.app.R
import com.valretro.app.activity.BaseActivity
import com.valretro.app.coordinator.base.BaseCoordinator
import com.valretro.app.coordinator.base.CoordinatorData
import com.valretro.app.fragment.base.bottomsheet.SelectBottomSheetFragment
import com.valretro.app.fragment.base.bottomsheet.SelectBottomSheetFragmentNavigationCoordinator
import com.valretro.app.fragment.logged.automation.AutomationDetailConnectedActionsFragment
import com.valretro.app.fragment.logged.automation.automationscenes.AutomationSceneDetailFragment
import com.valretro.app.fragment.logged.automation.automationscenes.AutomationSceneDetailFragmentNavigationCoordinator
import com.valretro.app.model.automation.AutomationModel
import com.valretro.app.model.automation.AutomationSceneIconEnumModel
import com.valretro.app.model.automation.AutomationSceneModel

/**
 * The optional data is passed only to the base class; this class reads just the scene id.
 */
class AutomationSceneDetailCoordinator(
    activity: BaseActivity,
    val automationSceneId: Int,
    data: CoordinatorData? = null
) : BaseCoordinator(activity, data),
    AutomationSceneDetailFragmentNavigationCoordinator {

    public override fun start() {
        super.start()
        showAutomationSceneDetail(automationSceneId)
    }

    private fun showAutomationSceneDetail(automationSceneId: Int) {
        start(
            AutomationSceneDetailFragment.newInstance(automationSceneId),
            AutomationSceneDetailFragment.TAG, true
        )
    }

    override fun didTapLinkAutomation(automationScene: AutomationSceneModel) {
        startAddAutomationCoordinator(automationScene)
    }

    /**
     * The detail coordinator gets only automation.id; if that id is null, its start() pushes
     * nothing.
     */
    override fun didTapLinkedAutomation(automation: AutomationModel) {
        startAutomationDetailCoordinator(automation)
    }

    override fun didTapManageButton(automationScene: AutomationSceneModel) {
        startAutomationSceneActions(automationScene)
    }

    override fun didDeleteAutomationScene() {
        back(AutomationSceneDetailFragment.TAG)
    }

    /**
     * Lists every AutomationSceneIconEnumModel value. The sheet is shown and later dismissed under
     * the same SelectBottomSheetFragment.TAG.
     */
    override fun showAutomationSceneIconBottomSheet() {
        SelectBottomSheetFragment.newInstance(R.string.automationscene_detail_select_icon, AutomationSceneIconEnumModel.values(), coordinator = object : SelectBottomSheetFragmentNavigationCoordinator<AutomationSceneIconEnumModel> {
            override fun onUpdate(selected: AutomationSceneIconEnumModel) {
                // The detail fragment is looked up at selection time rather than kept in a field,
                // and the type check skips updateIcon if the tag finds no matching fragment.
                val automationSceneDetailFragment = activity.supportFragmentManager.findFragmentByTag(AutomationSceneDetailFragment.TAG)
                if (automationSceneDetailFragment is AutomationSceneDetailFragment) automationSceneDetailFragment.updateIcon(selected)
                // The sheet is dismissed after the icon update, whether or not the detail fragment
                // was found.
                dismiss(activity.supportFragmentManager.findFragmentByTag(SelectBottomSheetFragment.TAG))
            }
        }).show(activity.supportFragmentManager, SelectBottomSheetFragment.TAG)
    }

    /**
     * Uses the scene form of the connected-actions newInstance, unlike
     * AutomationDetailCoordinator, which passes an automation.
     */
    private fun startAutomationSceneActions(automationScene: AutomationSceneModel) {
        start(
            AutomationDetailConnectedActionsFragment.newInstance(
                automationScene
            ),
            AutomationDetailConnectedActionsFragment.TAG, true
        )
    }

    private fun startAutomationDetailCoordinator(automation: AutomationModel) {
        AutomationDetailCoordinator(activity, automation.id).start()
    }

    //add the automation with the selected scene
    private fun startAddAutomationCoordinator(automationScene: AutomationSceneModel) {
        // Only the scene is set; every other field keeps its default, and the add coordinator uses
        // its default flow type.
        val automation = AutomationModel(scene = automationScene)
        AddAutomationCoordinator(activity, coordinatorAutomation = automation).start()
    }

}

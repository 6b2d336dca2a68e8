/*
 * Opens the scenes overview and can then go straight into one scene's detail. After the overview
 * is pushed, data of type AUTOMATION_SCENE_DETAIL carrying a valueId starts an
 * AutomationSceneDetailCoordinator on top of it. Tapping a scene or the add button in the overview
 * starts the detail or add-scene coordinator in the same way.
 */
package com.valretro.app.coordinator.logged.automations

import com.valretro.app.activity.BaseActivity
import com.valretro.app.coordinator.base.BaseCoordinator
import com.valretro.app.coordinator.base.CoordinatorData
import com.valretro.app.coordinator.base.CoordinatorDataTypeEnumModel
import com.valretro.app.fragment.logged.automation.automationscenes.AutomationScenesOverviewFragment
import com.valretro.app.fragment.logged.automation.automationscenes.AutomationScenesOverviewFragmentNavigationCoordinator
import com.valretro.app.model.automation.AutomationSceneModel

class AutomationScenesCoordinator(
    activity: BaseActivity, data: CoordinatorData? = null
) : BaseCoordinator(activity, data),
    AutomationScenesOverviewFragmentNavigationCoordinator {
    public override fun start() {
        super.start()

        // The overview is pushed before any detail, so going back from a linked scene detail lands
        // on the overview.
        startAutomationScenesOverviewFragment()

        if (data?.type == CoordinatorDataTypeEnumModel.AUTOMATION_SCENE_DETAIL) {
            // Both a null data and a null valueId skip the detail and leave only the overview.
            data?.valueId?.let { showAutomationSceneDetail(it.toInt()) }
        }
    }

    private fun startAutomationScenesOverviewFragment() {
        start(
            AutomationScenesOverviewFragment.newInstance(),
            AutomationScenesOverviewFragment.TAG, true
        )
    }

    override fun didTapAddAutomationScene() {
        AddAutomationSceneCoordinator(activity).start()
    }

    override fun didSelectAutomationScene(automationScene: AutomationSceneModel) {
        // A scene with a null id is ignored, so the tap does nothing.
        automationScene.id?.let { showAutomationSceneDetail(it) }
    }

    private fun showAutomationSceneDetail(automationSceneId: Int) {
        AutomationSceneDetailCoordinator(activity, automationSceneId).start()
    }
}

/*
 * Turns a list of automation action targets into display rows, with smart devices and smart
 * services under separate headers, or an empty-state title and paragraph when there are no
 * targets. Assigning targets rebuilds the same items list from scratch. The constructor builds the
 * empty state first. Tapping any row passes its target to the navigation coordinator.
 */
package com.valretro.app.viewmodel.automation.add.addaction

import com.valretro.app.R
import com.valretro.app.fragment.logged.automation.add.addAction.AddAutomationAddActionTargetsFragmentNavigationCoordinator
import com.valretro.app.model.automation.AutomationActionTargetTypeModel
import com.valretro.app.model.automation.AutomationModel
import com.valretro.app.model.automation.AutomationSceneModel
import com.valretro.app.model.automation.AutomationTargetModel
import com.valretro.app.viewmodel.base.GeneralBigHeaderItemViewModel
import com.valretro.app.viewmodel.base.GeneralDualValueItemViewModel
import com.valretro.app.viewmodel.base.GeneralHeaderItemViewModel
import com.valretro.app.viewmodel.base.GeneralItemViewModel
import com.valretro.app.viewmodel.base.GeneralParagraphItemViewModel
import com.valretro.app.viewmodel.homecontrol.BaseProgressViewModel
import io.reactivex.Observable

class AddAutomationAddActionTargetsViewModel(
    val automation: AutomationModel? = null,
    val automationScene: AutomationSceneModel? = null,
    val coordinator: AddAutomationAddActionTargetsFragmentNavigationCoordinator,
    override val observeBackChanges: Observable<Any>
) : BaseProgressViewModel() {

    /**
     * buildItems refills this list instance in place, so anything holding this reference sees each
     * rebuild.
     */
    var items: ArrayList<GeneralItemViewModel> = arrayListOf()
    // Setting targets only rebuilds the item list; the backing value is not stored.
    var targets: List<AutomationTargetModel> = emptyList()
        set(value) {
            buildItems(value)
        }

    init {
        // targets still holds its empty default here, so a new view model shows the empty state
        // until targets is assigned.
        buildItems(targets)
    }

    private fun buildItems(targets: List<AutomationTargetModel>) {
        // Clearing first makes each assignment replace the previous rows rather than add to them.
        items.clear()

        if (targets.size > 0) {
            items.add(GeneralBigHeaderItemViewModel(R.string.automation_add_action_targets_title))

            val smartServiceTargets = targets.filter { it.type == AutomationActionTargetTypeModel.SMART_SERVICE }
            // Any target not typed SMART_SERVICE counts as a device, including one whose type is
            // null. Devices are listed before services even though services are filtered first.
            val smartDeviceTargets = targets.filter { it.type != AutomationActionTargetTypeModel.SMART_SERVICE }

            if (smartDeviceTargets.isNotEmpty()) {
                items.add(GeneralHeaderItemViewModel(R.string.automation_add_action_targets_smart_devices_header))
                // Device rows take their icon from the target itself, while the service rows below
                // use the icon of the target's type.
                smartDeviceTargets.forEach {
                    items.add(
                        GeneralDualValueItemViewModel(
                            titleValue = it.name,
                            titleResId = it.type?.titleResId,
                            iconResId = it.iconResId,
                            method = {
                                coordinator.didSelectAutomationActionTarget(it)
                            }
                        )
                    )
                }
            }

            if (smartServiceTargets.isNotEmpty()) {
                items.add(GeneralHeaderItemViewModel(R.string.automation_add_action_targets_smart_services_header))
                // If a service has exactly one possible action, that action's smart display name
                // is shown as the detail; with three actions, none, or a null list, the target's
                // own name is used instead.
                smartServiceTargets.forEach { target ->
                    val detail =
                        if (target.possibleActions?.size == 1) {
                            target.possibleActions?.firstOrNull()?.smart?.displayName
                        } else {
                            target.name
                        }

                    items.add(
                        GeneralDualValueItemViewModel(
                            titleResId = target.type?.titleResId,
                            titleValue = detail,
                            iconResId = target.type?.iconResId,
                            method = {
                                coordinator.didSelectAutomationActionTarget(target)
                            }
                        )
                    )
                }
            }
        } else {
            // The empty state has no tappable rows, so the coordinator is not called from it.
            items.add(
                GeneralBigHeaderItemViewModel(
                    R.string.automation_add_action_targets_empty_title
                )
            )
            items.add(
                GeneralParagraphItemViewModel(paragraphResId = R.string.automation_add_action_targets_empty_content)
            )
        }
    }
}

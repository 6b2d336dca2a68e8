/*
 * Turns a list of automations into overview rows, each showing the automation's name, icon and
 * generated when-sentence, and opening its detail screen on tap.
 */
package com.valretro.app.viewmodel.automation

import android.content.Context
import com.valretro.app.fragment.logged.automation.AutomationsOverviewFragmentNavigationCoordinator
import com.valretro.app.model.automation.AutomationModel
import com.valretro.app.model.automation.AutomationWhenSentenceModel
import com.valretro.app.viewmodel.base.GeneralDualItemViewModel
import com.valretro.app.viewmodel.base.GeneralItemViewModel

class AutomationsOverviewViewModel(val context: Context?, val automations: List<AutomationModel>, val coordinator: AutomationsOverviewFragmentNavigationCoordinator) {
    val items = ArrayList<GeneralItemViewModel>()

    init {

        // Rows are built once, in list order. With a null context no rows are added at all,
        // because each row's subtitle needs the generated sentence.
        automations.forEach { automation ->
            context?.let {
                val sentence = AutomationWhenSentenceModel.generate(it, automation)

                items.add(GeneralDualItemViewModel(title = automation.name, subTitle = sentence, iconResId = automation.getIconResId(), method = {
                    coordinator.onGotoAutomationDetail(automation)
                }))
            }
        }
    }
}

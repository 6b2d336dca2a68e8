/*
 * Builds the form rows for the "when" step of an input module automation. Each row reflects the
 * selected module and its state, and tapping a row opens the matching bottom sheet through the
 * coordinator. build adds the header, paragraphs and channel row, then buildStateItems appends the
 * state row. rebuild clears the list and repeats this sequence for a new model.
 */
package com.valretro.app.viewmodel.automation.add.`when`

import android.content.Context
import com.valretro.app.R
import com.valretro.app.fragment.logged.automation.add.`when`.AddAutomationCategoryInputModuleWhenFragmentNavigationCoordinator
import com.valretro.app.model.automation.AutomationModel
import com.valretro.app.model.install.inputmodule.InputModuleInputChannelModel
import com.valretro.app.viewmodel.base.GeneralBigHeaderItemViewModel
import com.valretro.app.viewmodel.base.GeneralFormClickableItemViewModel
import com.valretro.app.viewmodel.base.GeneralItemViewModel
import com.valretro.app.viewmodel.base.GeneralParagraphItemViewModel
import com.valretro.app.viewmodel.homecontrol.BaseProgressViewModel
import io.reactivex.Observable
import java.util.ArrayList

class AddAutomationCategoryInputModuleWhenViewModel(
    val context: Context?,
    val automation: AutomationModel? = null,
    val inputChannels: ArrayList<InputModuleInputChannelModel>,
    val coordinator: AddAutomationCategoryInputModuleWhenFragmentNavigationCoordinator,
    override val observeBackChanges: Observable<Any>,
    override val observeContinueChanges: Observable<Any>
) : BaseProgressViewModel() {

    /**
     * Rows in display order, ending with the channel row and then the state row.
     */
    var items = ArrayList<GeneralItemViewModel>()

    init {
        build(automation)
    }

    private fun build(automation: AutomationModel?) {
        items.add(GeneralBigHeaderItemViewModel(R.string.automation_when_title))
        // This paragraph row is added only when the automation type supplies a description id.
        automation?.type?.descriptionResId?.toInt()?.let { items.add(GeneralParagraphItemViewModel(paragraphResId = it)) }

        //subitems
        items.add(GeneralParagraphItemViewModel(paragraphResId = R.string.automation_category_input_module_when_body))
        items.add(
            GeneralFormClickableItemViewModel(
                name = automation?.inputModule?.name,
                formMethod = { coordinator.showInputModuleChannelBottomSheet(inputChannels) },
                hintResId = R.string.automation_category_input_module_when_input_module_channel_placeholder
            )
        )
        buildStateItems()
    }

    /**
     * The state value and the selected channel both come from the automation property set at
     * construction, not from the model passed to build.
     */
    private fun buildStateItems() {
        val state = automation?.inputModule?.state
        val selectedInputChannel =
            inputChannels.find { it.id == automation?.inputModule?.id }
        items.add(
            GeneralFormClickableItemViewModel(
                name = state?.displayValue,
                formMethod = {
                    selectedInputChannel?.let { selectedChannel ->
                        coordinator.showInputModuleStateBottomSheet(selectedChannel.states)
                    }
                },
                hintResId = R.string.automation_category_input_module_when_state_placeholder
            )
        )
    }

    /**
     * Clearing before build keeps the header and the other rows from being appended twice.
     */
    fun rebuild(automation: AutomationModel?) {
        items.clear()
        build(automation)
    }
}

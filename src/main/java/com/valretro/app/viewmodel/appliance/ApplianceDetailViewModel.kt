/*
 * Builds and keeps the ordered list of row view models for an appliance detail screen. Assigning
 * `appliance` clears `items` and rebuilds it section by section in a fixed order: usage graph or
 * empty-usage card, overall info, suggestions, an optional learn card, insights, events, the edit
 * form and a delete row. Row callbacks send navigation to `listener` and edits to `apiListener`.
 * The public update methods then patch the existing rows in place instead of rebuilding.
 * `context`, `selection` and both listeners are read while the rows are built, so they should be
 * set before `appliance`.
 */
package com.valretro.app.viewmodel.appliance

import android.content.Context

import com.valretro.app.safeLet
import com.valretro.app.fragment.logged.appliance.ApplianceDetailApiListener
import com.valretro.app.fragment.logged.appliance.ApplianceDetailNavigationCoordinator
import com.valretro.app.model.SourceTypeEnumModel
import com.valretro.app.model.appliance.ApplianceCategoryEnumModel
import com.valretro.app.model.appliance.ApplianceModel
import com.valretro.app.model.appliance.LearnWithSwitchMode
import com.valretro.app.model.appliance.SuggestionModel
import com.valretro.app.model.homecontrol.LearnWithSwitchStatus
import com.valretro.app.viewmodel.appliance.itemview.ApplianceDetailGraphItemViewModel
import com.valretro.app.viewmodel.appliance.itemview.ApplianceDetailLearnItemViewModel
import com.valretro.app.viewmodel.appliance.itemview.ApplianceDetailOverallInfoItemViewModel
import com.valretro.app.viewmodel.appliance.itemview.ApplianceDetailSuggestionItemViewModel
import com.valretro.app.viewmodel.base.GeneralButtonTextItemViewModel
import com.valretro.app.viewmodel.base.GeneralDestructiveItemViewModel
import com.valretro.app.viewmodel.base.GeneralDualItemViewModel
import com.valretro.app.viewmodel.base.GeneralFormClickableItemViewModel
import com.valretro.app.viewmodel.base.GeneralFormEditItemViewModel
import com.valretro.app.viewmodel.base.GeneralHeaderItemViewModel
import com.valretro.app.viewmodel.base.GeneralItemViewModel
import com.valretro.app.viewmodel.calendar.CalendarSelectionViewModel

import java.util.ArrayList

import com.valretro.app.R

class ApplianceDetailViewModel(
    var listener: ApplianceDetailNavigationCoordinator? = null,
    var context: Context? = null,
    var apiListener: ApplianceDetailApiListener? = null
) {
    /**
     * Rebuilt from scratch on every `appliance` assignment; the update methods find rows by their
     * class, so they change the first row of that class.
     */
    var items: ArrayList<GeneralItemViewModel> = arrayListOf()
    /**
     * Supplies the graph's label and the usage types, timestamp and interval length passed on when
     * the graph is tapped.
     */
    var selection = CalendarSelectionViewModel()
    /**
     * True for every source except NILM, and also when `appliance` is set to null, because
     * null?.source compares unequal to NILM.
     */
    var showMenuItem = false

    var appliance: ApplianceModel? = null
        set(value) {
            // Clearing first means a reassignment never leaves rows from the previous appliance
            // behind.
            items.clear()
            field = value
            showMenuItem = value?.source != SourceTypeEnumModel.NILM
            // The builders read `appliance` through the property, so they must run after `field`
            // is assigned.
            buildGraph()
            buildInfo()
            buildSuggestions()
            // The learn card is skipped only when learning is off and the category has a bad chance of learning
            appliance?.learn?.status?.let { status ->
                if (status == LearnWithSwitchStatus.OFF) {
                    // A null learn object or status also skips the card. Example: status OFF with
                    // mode BAD_CHANCE gives no card, while MATCH_FOUND always adds one.
                    if (appliance?.type?.getLearnWithSwitchMode() != LearnWithSwitchMode.BAD_CHANCE) {
                        buildLearnCard()
                    }
                } else {
                    buildLearnCard()
                }
            }
            buildInsights()
            buildEvents()
            buildForm()
            buildDelete()
        }

    private fun buildGraph() {
        // `empty` is null when usage or its list is null, so that case takes the else branch
        // rather than showing the empty card.
        val empty = appliance?.usage?.usage?.isEmpty()
        if (empty == true) {
            // The empty card is added for any source, NILM included.
            items.add(GeneralButtonTextItemViewModel(R.string.usage_empty_title, messageResId = R.string.usage_empty_message))
        } else {
            // The graph needs a non-null context as well; without one the section is silently left
            // out.
            safeLet(appliance, appliance?.usage, context) { current, currentUsage, ctx ->
                if (current.source != SourceTypeEnumModel.NILM) {
                    items.add(
                        ApplianceDetailGraphItemViewModel(
                            selection.prettySelection(ctx),
                            currentUsage,
                            ctx
                        ) { listener?.onGotoUsageDetail(current.id, selection.usageTypes, selection.timestamp, selection.intervalLength) }
                    )
                }
            }
        }
    }

    private fun buildInfo() {
        // Needs the inner usage list to be non-null but allows it to be empty. An empty list on a
        // non-NILM appliance therefore yields both the empty-usage card and this info row.
        safeLet(appliance, appliance?.usage, appliance?.usage?.usage) { current, _, usage ->
            if (current.source != SourceTypeEnumModel.NILM) {
                items.add(ApplianceDetailOverallInfoItemViewModel(usage))
            }
        }
    }

    private fun buildInsights() {
        // The header is added whenever stats exist, even if none of the four rows below qualify.
        appliance?.stats?.let { stats ->
            items.add(GeneralHeaderItemViewModel(R.string.appliance_detail_header_insights))

            // Each row is gated on its raw field being non-null, while the text shown comes from
            // the matching formatted getter.
            stats.usage?.let {
                items.add(
                    GeneralDualItemViewModel(
                        R.string.appliance_detail_insights_consumption_title, null,
                        R.string.appliance_detail_insights_consumption_description, null,
                        R.drawable.ic_electricity, value = stats.getFormattedUsage()
                    )
                )
            }
            stats.frequency?.let {
                items.add(
                    GeneralDualItemViewModel(
                        R.string.appliance_detail_insights_times_used_title, null,
                        R.string.appliance_detail_insights_times_used_description, null,
                        R.drawable.ic_frequency, value = stats.getFormattedFrequency()
                    )
                )
            }
            stats.cost?.let {
                items.add(
                    GeneralDualItemViewModel(
                        R.string.appliance_detail_insights_cost_title, null,
                        R.string.appliance_detail_insights_cost_description, null,
                        R.drawable.ic_money, value = stats.getFormattedCost()
                    )
                )
            }
            stats.power?.let {
                items.add(
                    GeneralDualItemViewModel(
                        R.string.appliance_detail_insights_power_title, null,
                        R.string.appliance_detail_insights_power_description, null,
                        R.drawable.ic_threshold, value = stats.getFormattedPower()
                    )
                )
            }
        }
    }

    private fun buildEvents() {
        appliance?.let { current ->
            if (current.supportsEvents) {
                items.add(GeneralHeaderItemViewModel(R.string.appliance_detail_header_events))

                items.add(
                    GeneralDualItemViewModel(
                        if (current.source == SourceTypeEnumModel.SWITCH) R.string.appliance_detail_event_title_switch else R.string.appliance_detail_events, null, null, null,
                        R.drawable.ic_clock, method = { listener?.onGotoEvents(current.id, current.source) }
                    )
                )
            }
        }
    }

    private fun buildForm() {
        appliance?.let { current ->
            items.add(GeneralHeaderItemViewModel(R.string.appliance_detail_header_form))

            // Typing calls `apiListener` directly; `updateName` is the separate path that writes a
            // name back into this row.
            items.add(GeneralFormEditItemViewModel(current.name, hintResId = R.string.appliance_detail_form_name, textChangedMethod = apiListener!!::updateApplianceName))
            items.add(GeneralFormClickableItemViewModel(nameResId = current.type?.titleResId, hintResId = R.string.appliance_detail_form_category, formMethod = { listener?.onGotoSelectCategory() }))
        }
    }

    private fun buildDelete() {
        appliance?.let { current ->
            if (current.source == SourceTypeEnumModel.NILM) {
                // Shown only for NILM appliances, the one source for which `showMenuItem` is
                // false.
                items.add(GeneralDestructiveItemViewModel(R.string.appliance_detail_delete, id = current.id, destructiveMethod = apiListener!!::deleteAppliance))
            }
        }
    }

    private fun buildSuggestions() {
        appliance?.let { current ->
            if (current.suggestions.isNotEmpty() && current.showSuggestions) {
                // Rows appear only when the list is non-empty and `showSuggestions` is set. The
                // sort is stable, so suggestions with equal probability keep their list order.
                items.add(GeneralHeaderItemViewModel(R.string.appliance_detail_header_suggestions))

                // suggestions are listed with the highest probability first
                current.suggestions.sortedByDescending { it.probability }.forEach { suggestion ->
                    items.add(ApplianceDetailSuggestionItemViewModel(suggestion, current.type, apiListener!!::updateSuggestion))
                }
            }
        }
    }

    private fun buildLearnCard() {
        val status = appliance?.learn?.status

        items.add(
            ApplianceDetailLearnItemViewModel(
                appliance,
                when (status) {
                    // Only MATCH_FOUND gets a tap action. It reads `appliance` when tapped and
                    // does nothing if the matched appliance id is null by then.
                    LearnWithSwitchStatus.MATCH_FOUND -> { -> appliance?.learn?.applianceId?.let { listener?.onGotoOtherAppliance(it) } }
                    else -> null
                }
            )
        )
    }

    fun updateType(category: ApplianceCategoryEnumModel) {
        // Only the model and the category row change. The learn card and the suggestion rows built
        // from the old type are left as they were.
        appliance?.type = category

        // Relies on `buildForm` having added the category row, which happens whenever `appliance`
        // is non-null.
        val nameItem = items.firstOrNull { it is GeneralFormClickableItemViewModel }
        val index = items.indexOf(nameItem)
        val nameViewModel = items[index] as GeneralFormClickableItemViewModel
        nameViewModel.nameResId = category.titleResId
    }

    fun updateName(name: String) {
        appliance?.name = name

        // The name edit row is the only `GeneralFormEditItemViewModel` that `buildForm` adds.
        val nameItem = items.firstOrNull { it is GeneralFormEditItemViewModel }
        val index = items.indexOf(nameItem)
        val nameViewModel = items[index] as GeneralFormEditItemViewModel
        nameViewModel.name = name
    }

    fun updateSuggestion(suggestion: SuggestionModel, context: Context?) {
        // The index is taken before removal so the confirmation takes the place of the suggestion
        // rows. Example: header at 5 and suggestions at 6 and 7 give index 6; both rows go, and
        // the message is inserted at 6.
        val nameItem = items.firstOrNull { it is ApplianceDetailSuggestionItemViewModel }
        val index = items.indexOf(nameItem)
        items.removeAll {
            it is ApplianceDetailSuggestionItemViewModel
        }

        // With no type title or no context, the suggestion rows are removed and nothing replaces
        // them.
        suggestion.type?.titleResId?.let { titleResId ->
            context?.let { context ->
                items.add(index, GeneralDualItemViewModel(subTitle = context.getString(R.string.appliance_detail_suggestion_success, context.getString(titleResId))))
            }
        }

        suggestion.type?.let {
            // Keeps the model and the category form row in step with the accepted suggestion.
            updateType(it)
        }
    }
}

/*
 * Turns one ApplianceModel into the ordered list of card item view models for an appliance detail
 * screen. Assigning appliance, or calling rebuild, clears items and runs build, which appends
 * sections in a fixed order: graph and overall info, suggestions, learn card, insights, events,
 * form and delete. Item callbacks check ValretroPreferenceModel.canPerformAction first. If it
 * allows the action, they pass edits to the listener or navigation to the coordinator; otherwise
 * they show a read-only error, and callbacks on controls the user has already changed also ask the
 * listener to rebuild. The graph title comes from selection at build time, so selection should be
 * set before appliance is assigned or rebuild is called.
 */
package com.valretro.app.viewmodel.appliance

import android.content.Context
import com.valretro.app.R
import com.valretro.app.isTablet
import com.valretro.app.safeLet
import com.valretro.app.fragment.logged.appliance.ApplianceDetailApiListener
import com.valretro.app.fragment.logged.appliance.ApplianceDetailNavigationCoordinator
import com.valretro.app.model.SourceTypeEnumModel
import com.valretro.app.model.UpdateChannelModel
import com.valretro.app.model.appliance.ApplianceCategoryEnumModel
import com.valretro.app.model.appliance.ApplianceModel
import com.valretro.app.model.appliance.ApplianceStatsModel
import com.valretro.app.model.appliance.LearnWithSwitchMode
import com.valretro.app.model.homecontrol.LearnWithSwitchStatus
import com.valretro.app.service.mqtt.MQTTSupervisor
import com.valretro.app.storage.ValretroPreferenceModel
import com.valretro.app.storage.canPerformAction
import com.valretro.app.viewmodel.appliance.itemview.ApplianceDetailGraphItemViewModel
import com.valretro.app.viewmodel.appliance.itemview.ApplianceDetailLearnItemViewModel
import com.valretro.app.viewmodel.appliance.itemview.ApplianceDetailOverallInfoItemViewModel
import com.valretro.app.viewmodel.appliance.itemview.ApplianceDetailShowEventsItemViewModel
import com.valretro.app.viewmodel.appliance.itemview.ApplianceDetailSuggestionItemViewModel
import com.valretro.app.viewmodel.appliance.itemview.ApplianceInsightLiveValueItemViewModel
import com.valretro.app.viewmodel.appliance.itemview.ApplianceInsightValueItemViewModel
import com.valretro.app.viewmodel.base.GeneralButtonTextItemViewModel
import com.valretro.app.viewmodel.base.GeneralDestructiveItemViewModel
import com.valretro.app.viewmodel.base.GeneralDualItemViewModel
import com.valretro.app.viewmodel.base.GeneralFormClickableItemViewModel
import com.valretro.app.viewmodel.base.GeneralFormEditItemViewModel
import com.valretro.app.viewmodel.base.GeneralFormNonClickableItemViewModel
import com.valretro.app.viewmodel.base.GeneralHeaderItemViewModel
import com.valretro.app.viewmodel.base.GeneralItemViewModel
import com.valretro.app.viewmodel.calendar.CalendarSelectionViewModel

/**
 * The coordinator, context and listener are all nullable and every use goes through a safe call,
 * so a missing one quietly skips that navigation, text or callback rather than failing.
 */
class ApplianceDetailItemViewModel(
    var coordinator: ApplianceDetailNavigationCoordinator? = null,
    var context: Context? = null,
    var listener: ApplianceDetailApiListener? = null,
) {
    /**
     * Appliance and his items for the cardview
     */
    var appliance: ApplianceModel? = null
        set(value) {
            // The field is stored before build runs because every builder reads appliance.
            // Assigning null still rebuilds: the insights header, the wait item and two "---"
            // value rows remain, while the form, delete, suggestion, event and learn items are
            // skipped.
            field = value

            items.clear()
            build()
        }

    /**
     * Holds the items in display order; each build appends to the end, so the section order
     * depends only on the call order in build.
     */
    var items: ArrayList<GeneralItemViewModel> = arrayListOf()

    /**
     * Read only by buildGraph for the graph title; changing it has no effect until rebuild is
     * called or appliance is assigned again.
     */
    var selection: CalendarSelectionViewModel = CalendarSelectionViewModel()

    /**
     * Add views for all the data which is used in the cardview
     */
    private fun build() {
        // CONSUMPTION GRAPH
        if (this.appliance?.source != SourceTypeEnumModel.NILM) {
            buildGraph()
        }

        // SUGGESTIONS
        buildSuggestions()

        // LEARN
        when (appliance?.learn?.status) {
            // An appliance without learn data, or no appliance at all, gets no learn card.
            null -> {
            }
            LearnWithSwitchStatus.OFF -> {
                // With status OFF the card is hidden only when the type reports BAD_CHANCE. A null
                // type compares as null, which is not BAD_CHANCE, so the card is still shown.
                if (appliance?.type?.getLearnWithSwitchMode() != LearnWithSwitchMode.BAD_CHANCE) {
                    buildLearnCard()
                }
            }
            else -> {
                // Every status other than OFF shows the card; buildLearnCard decides whether it
                // gets a button.
                buildLearnCard()
            }
        }

        // INSIGHTS
        buildInsights()

        // EVENTS
        buildEvents()

        // FORM ITEMS
        buildForm()

        // Built last, so for NILM appliances the destructive button ends the list.
        buildDelete()
    }

    /**
     * Rebuilds from the current appliance without reassigning it, for example after selection
     * changes or after a refused edit must be undone on screen.
     */
    fun rebuild() {
        items.clear()
        build()
    }

    /**
     * Append consumption graph items to viewmodel
     */
    private fun buildGraph() {
        // Computed once and shared by the empty-usage message and the graph card, so both show the
        // same period text.
        val title = selection.prettySelection(context)

        // The chain yields true only for a present but empty usage list. A missing usage gives
        // null and falls to the else branch, where safeLet gets a null usage.
        when (appliance?.usage?.usage?.isEmpty()) {
            true -> {
                // The empty card formats the selection title into the placeholder string; without
                // a context the message is null and only the title shows.
                items.add(GeneralButtonTextItemViewModel(
                    titleResId = R.string.usage_empty_title,
                    message = context?.let { String.format(it.getString(R.string.usage_empty_message_placeholder), title) }
                ))
            }
            else -> {
                // The block receives non-null appliance, usage and context, which the graph item
                // and the isTablet check need.
                safeLet(
                    appliance,
                    appliance?.usage,
                    context
                ) { _, usage, context ->
                    items.add(ApplianceDetailGraphItemViewModel(title, usage, context) {
                        // Tapping the graph opens the detail view through the listener on tablets;
                        // on other devices it asks the coordinator for the tutorial overlay.
                        if (isTablet(context)) {
                            listener?.showGraphDetail()
                        } else {
                            coordinator?.showTutorialOverlay()
                        }
                    })

                    // Called from inside the graph block, so the overall info card appears only
                    // directly below a graph and never on its own.
                    buildInfo()
                }
            }
        }
    }

    /**
     * Adds the overall info card only when the inner usage list itself is non-null, because that
     * list is what the card is built from.
     */
    private fun buildInfo() {
        safeLet(
            appliance,
            appliance?.usage,
            appliance?.usage?.usage
        ) { appliance, _, usage ->
            if (appliance.source != SourceTypeEnumModel.NILM) {
                items.add(ApplianceDetailOverallInfoItemViewModel(usage))
            }
        }
    }

    /**
     * Append insights to viewmodel
     */
    private fun buildInsights() {
        items.add(
            GeneralHeaderItemViewModel(
                R.string.appliance_detail_header_insights
            )
        )

        val stats: ApplianceStatsModel? = appliance?.stats

        // The wait message appears if any of usage, cost or power is missing or exactly 0.0. For
        // example, usage 3.2 with cost 0.0 still shows it. The value rows below are added either
        // way.
        if (stats?.usage == null || stats.usage?.value == 0.0 ||
            stats.cost == null || stats.cost?.value == 0.0 ||
            stats.power == null || stats.power?.value == 0.0) {
            items.add(
                GeneralDualItemViewModel(
                    titleResId = R.string.appliance_detail_wait_message,
                    iconResId = R.drawable.ic_valretro,
                )
            )
        }

        // A live value row exists only for CT appliances that have an update channel.
        if (appliance?.source == SourceTypeEnumModel.CT && appliance?.updateChannel != null) {
            // A new subscription is requested each time insights are built; with no manager the
            // live item receives null data.
            val singleLiveData = MQTTSupervisor.instance.manager?.subscribeToChannel(appliance?.updateChannel)
            val updateChannel: UpdateChannelModel? = appliance?.updateChannel

            items.add(
                ApplianceInsightLiveValueItemViewModel(
                    singleLiveData,
                    updateChannel,
                )
            )
        }

        // Shows "---" when stats is null or the formatter returns null.
        val usage = stats?.getFormattedUsage() ?: "---"
        items.add(
            ApplianceInsightValueItemViewModel(
                R.drawable.ic_electricity,
                R.string.appliance_detail_insights_consumption_description,
                usage
            )
        )

        val cost = stats?.getFormattedCost() ?: "---"
        items.add(
            ApplianceInsightValueItemViewModel(
                R.drawable.ic_money,
                R.string.appliance_detail_insights_cost_description,
                cost
            )
        )
    }

    /**
     * Append event data to viewmodel
     */
    private fun buildEvents() {
        val currentAppliance = appliance

        // A null appliance or a null supportsEvents counts as false, so the whole events section
        // is skipped.
        if (currentAppliance?.supportsEvents == true) {
            items.add(
                GeneralHeaderItemViewModel(
                    R.string.appliance_detail_header_events
                )
            )

            // SWITCH appliances get their own title. The click captures the appliance's id and
            // source as they were at build time.
            items.add(
                GeneralDualItemViewModel(
                    titleResId = if (currentAppliance.source == SourceTypeEnumModel.SWITCH) R.string.appliance_detail_event_title_switch else R.string.appliance_detail_events,
                    iconResId = R.drawable.ic_clock,
                    method = {
                        coordinator?.onGotoEvents(
                            applianceId = currentAppliance.id,
                            applianceSource = currentAppliance.source
                        )
                    }
                )
            )

            // add 'show in events' switch for NILM appliances
            if (currentAppliance.source == SourceTypeEnumModel.NILM) {
                // The show-in-events switch starts from the appliance's current showEvents value.
                items.add(
                    ApplianceDetailShowEventsItemViewModel(
                        titleResId = R.string.appliance_detail_show_in_events_title,
                        checked = currentAppliance.showEvents,
                        methodSelect = { showEvents ->
                            if (ValretroPreferenceModel.canPerformAction()) {
                                listener?.updateShowEvents(showEvents = showEvents)
                            } else {
                                // The switch has already changed on screen, so the listener is
                                // asked to rebuild before the error is shown.
                                listener?.rebuild()
                                listener?.showReadOnlyError()
                            }
                        }
                    )
                )
            }
        }
    }

    /**
     * Append a form to the viewmodel
     * - Category: clickable unless lights, outlet or EV line charging station
     * - Brand: editable unless EV line charging station
     */
    private fun buildForm() {
        val currentAppliance = appliance

        // Without an appliance no form section is added at all.
        if (currentAppliance != null) {
            // ADD FORM HEADER
            items.add(
                GeneralHeaderItemViewModel(
                    R.string.appliance_detail_header_form
                )
            )

            // ADD CATEGORY ITEM
            if (currentAppliance.type == ApplianceCategoryEnumModel.LIGHTS ||
                currentAppliance.type == ApplianceCategoryEnumModel.OUTLET ||
                currentAppliance.isValretroEvLineChargingStation()
            ) {
                // NON-CLICKABLE VERSION OF ITEM
                items.add(
                    GeneralFormNonClickableItemViewModel(
                        nameResId = currentAppliance.type?.titleResId,
                        hintResId = R.string.appliance_detail_form_category
                    )
                )
            } else {
                // CLICKABLE VERSION OF ITEM
                items.add(
                    GeneralFormClickableItemViewModel(
                        nameResId = currentAppliance.type?.titleResId,
                        hintResId = R.string.appliance_detail_form_category,
                        formMethod = {
                            if (ValretroPreferenceModel.canPerformAction()) {
                                // Navigation to category selection needs write access. No rebuild
                                // is needed on refusal because nothing on screen has changed yet.
                                coordinator?.onGotoSelectCategory()
                            } else {
                                listener?.showReadOnlyError()
                            }
                        }
                    )
                )
            }

            // ADD BRAND ITEM
            if (currentAppliance.isValretroEvLineChargingStation()) {
                // EV line charging stations show their name read-only.
                items.add(
                    GeneralFormNonClickableItemViewModel(
                        name = currentAppliance.name,
                        hintResId = R.string.appliance_detail_form_brand
                    )
                )
            } else {
                items.add(
                    GeneralFormEditItemViewModel(
                        name = currentAppliance.name,
                        hintResId = R.string.appliance_detail_form_brand,
                        formMethod = { name ->
                            if (ValretroPreferenceModel.canPerformAction()) {
                                // The listener persists the new name; updateName can then patch
                                // the visible item without a full rebuild.
                                listener?.updateApplianceName(name)
                            } else {
                                // A refused edit leaves typed text in the field, so a rebuild
                                // restores the stored name.
                                listener?.rebuild()
                                listener?.showReadOnlyError()
                            }
                        }
                    )
                )
            }
        }
    }

    /**
     * Append delete button if the appliance is NILM
     */
    private fun buildDelete() {
        val currentAppliance = appliance

        // Only NILM appliances can be deleted from this screen.
        if (currentAppliance != null && currentAppliance.source == SourceTypeEnumModel.NILM) {
            items.add(
                GeneralDestructiveItemViewModel(
                    R.string.appliance_detail_delete,
                    id = currentAppliance.id,
                    destructiveMethod = {
                        if (ValretroPreferenceModel.canPerformAction()) {
                            // Uses the id captured when the item was built, not the appliance
                            // current at click time.
                            listener?.deleteAppliance(currentAppliance.id)
                        } else {
                            listener?.showReadOnlyError()
                        }
                    }
                )
            )
        }
    }

    /**
     * Appliance suggestions
     */
    private fun buildSuggestions() {
        // Suggestions need a non-empty list and showSuggestions set to true; a null flag hides
        // them.
        if (appliance != null &&
            appliance?.suggestions?.isNotEmpty() == true &&
            appliance?.showSuggestions == true
        ) {
            items.add(
                GeneralHeaderItemViewModel(
                    R.string.appliance_detail_header_suggestions
                )
            )

            // ADD SUGGESTION

            for (suggestion in appliance?.suggestions?.sortedByDescending { it.probability } ?: listOf()) {
                // One item is added per suggestion, ordered by descending probability; for example
                // 0.2, 0.8 and 0.5 become 0.8, 0.5, 0.2. Each item is marked against the
                // appliance's current type.
                items.add(
                    ApplianceDetailSuggestionItemViewModel(
                        suggestion = suggestion,
                        selectedCategory = appliance?.type
                    ) {
                        // A refused suggestion choice triggers a rebuild so the item's on-screen
                        // state is reset, then shows the read-only error.
                        if (ValretroPreferenceModel.canPerformAction()) {
                            listener?.updateSuggestion(suggestion)
                        } else {
                            listener?.rebuild()
                            listener?.showReadOnlyError()
                        }
                    }
                )
            }
        }
    }

    /**
     * Append learn-with-switch card to viewmodel
     */
    private fun buildLearnCard() {
        // The status is read once and decides whether the card gets a button action.
        val status = appliance?.learn?.status

        items.add(
            ApplianceDetailLearnItemViewModel(
                appliance = appliance,
                method =
                    // show VIEW LEARNED APPLIANCE button when a match is found
                    if (status == LearnWithSwitchStatus.MATCH_FOUND) {
                        {
                            // Only MATCH_FOUND gets an action, which opens the learned appliance
                            // if its id is present; all other statuses pass a null method.
                            appliance?.learn?.applianceId?.let { applianceId ->
                                coordinator?.onGotoOtherAppliance(applianceId)
                            }
                        }
                    } else null
            )
        )
    }

    /**
     * Changes the name in place without rebuilding the list. It expects the list to contain a
     * GeneralFormEditItemViewModel, which buildForm adds only for a non-null appliance that is not
     * an EV line charging station.
     */
    fun updateName(name: String) {
        appliance?.name = name

        val index = items.indexOf(items.firstOrNull { it is GeneralFormEditItemViewModel })

        (items[index] as GeneralFormEditItemViewModel).name = name
    }
}

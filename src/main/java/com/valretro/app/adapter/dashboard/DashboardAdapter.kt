/*
 * Turns a list of dashboard item view models into RecyclerView cards and hands any item it does
 * not recognise to GeneralCardAdapter. The three overrides form one chain: getItemViewType maps
 * the model class at a position to an integer type, onCreateViewHolder inflates a layout for that
 * type and wraps it in a holder, and onBindViewHolder picks a branch by the holder's class and
 * casts the item at the position to the model that holder binds. The three when blocks must stay
 * in step: a model whose type creates a holder that expects another model class makes binding
 * throw RecyclerViewBindViewHolderException. Every else branch defers to the superclass, so the
 * superclass's own types and holders keep working.
 */
package com.valretro.app.adapter.dashboard

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.valretro.app.R
import com.valretro.app.adapter.base.GeneralCardAdapter
import com.valretro.app.adapter.base.RecyclerViewBindViewHolderException
import com.valretro.app.adapter.base.viewholder.general.GeneralDualValueItemViewHolder
import com.valretro.app.adapter.base.viewholder.listitem.GeneralMqttItemViewHolder
import com.valretro.app.adapter.dashboard.viewholder.DashboardCarChargerItemViewHolder
import com.valretro.app.adapter.dashboard.viewholder.DashboardChannelItemViewHolder
import com.valretro.app.adapter.dashboard.viewholder.DashboardCompleteP1S1ItemViewHolder
import com.valretro.app.adapter.dashboard.viewholder.DashboardCustomerJourneyViewHolder
import com.valretro.app.adapter.dashboard.viewholder.DashboardEVChargingLiveItemViewHolder
import com.valretro.app.adapter.dashboard.viewholder.DashboardEventItemViewHolder
import com.valretro.app.adapter.dashboard.viewholder.DashboardLiveAlwaysOnPercentageViewHolder
import com.valretro.app.adapter.dashboard.viewholder.DashboardLiveAlwaysOnViewHolder
import com.valretro.app.adapter.dashboard.viewholder.DashboardLiveGasWaterUsageViewHolder
import com.valretro.app.adapter.dashboard.viewholder.DashboardPartnershipItemViewHolder
import com.valretro.app.adapter.dashboard.viewholder.DashboardSpendingsViewHolder
import com.valretro.app.adapter.dashboard.viewholder.DashboardWarningCardItemViewHolder
import com.valretro.app.adapter.dashboard.viewholder.bubble.DashboardLiveBubbleConsumptionProductionViewHolder
import com.valretro.app.adapter.dashboard.viewholder.bubble.DashboardLiveBubbleConsumptionViewHolder
import com.valretro.app.adapter.event.viewholder.EventItemViewHolder
import com.valretro.app.inflate
import com.valretro.app.viewmodel.base.GeneralDualValueItemViewModel
import com.valretro.app.viewmodel.base.GeneralItemViewModel
import com.valretro.app.viewmodel.base.GeneralValueItemViewModel
import com.valretro.app.viewmodel.dashboard.itemview.DashboardCarChargerItemViewModel
import com.valretro.app.viewmodel.dashboard.itemview.DashboardChannelItemViewModel
import com.valretro.app.viewmodel.dashboard.itemview.DashboardCompleteP1S1ItemViewModel
import com.valretro.app.viewmodel.dashboard.itemview.DashboardCustomerJourneyViewModel
import com.valretro.app.viewmodel.dashboard.itemview.DashboardDoubleValueItemViewModel
import com.valretro.app.viewmodel.dashboard.itemview.DashboardEVChargingLiveItemViewModel
import com.valretro.app.viewmodel.dashboard.itemview.DashboardEventItemViewModel
import com.valretro.app.viewmodel.dashboard.itemview.DashboardInputModuleInputChannelItemViewModel
import com.valretro.app.viewmodel.dashboard.itemview.DashboardLiveAlwaysOnItemViewModel
import com.valretro.app.viewmodel.dashboard.itemview.DashboardLiveAlwaysOnPercentageItemViewModel
import com.valretro.app.viewmodel.dashboard.itemview.DashboardLiveBubbleConsumptionItemViewModel
import com.valretro.app.viewmodel.dashboard.itemview.DashboardLiveBubbleConsumptionProductionItemViewModel
import com.valretro.app.viewmodel.dashboard.itemview.DashboardLiveUsageItemViewModel
import com.valretro.app.viewmodel.dashboard.itemview.DashboardPartnershipItemViewModel
import com.valretro.app.viewmodel.dashboard.itemview.DashboardWarningCardItemViewModel
import com.valretro.app.viewmodel.event.itemview.EventItemViewModel

import java.util.ArrayList

/**
 * The list defaults to a new empty ArrayList and is handed to GeneralCardAdapter, which getItem
 * reads from.
 */
class DashboardAdapter(items: ArrayList<GeneralItemViewModel> = arrayListOf()) : GeneralCardAdapter(items) {

    /**
     * View-type ids used by getItemViewType and onCreateViewHolder. Because onCreateViewHolder
     * checks these before calling super, a type returned by super.getItemViewType with the same
     * number would get this adapter's holder instead of the superclass one.
     */
    companion object {
        const val TYPE_DASHBOARD_LIVE_BUBBLE_CONSUMPTION = 2
        const val TYPE_DASHBOARD_LIVE_WATER_GAS = 3
        const val TYPE_DASHBOARD_ALWAYS_ON = 4
        const val TYPE_DASHBOARD_ALWAYS_ON_PERCENTAGE = 5
        /**
         * Given to any GeneralValueItemViewModel not matched by an earlier, more specific check in
         * getItemViewType, and built with the spendings layout.
         */
        const val TYPE_DASHBOARD_SINGLE_LINE_VALUE = 7
        const val TYPE_DASHBOARD_EVENT = 10
        /**
         * Assigned to DashboardDoubleValueItemViewModel but creates a
         * GeneralDualValueItemViewHolder, whose bind branch casts to
         * GeneralDualValueItemViewModel; the item must pass that cast or binding throws.
         */
        const val TYPE_DASHBOARD_SPENDING_ELECTRICITY = 11
        const val TYPE_DASHBOARD_LIVE_BUBBLE_CONSUMPTION_PRODUCTION = 12
        const val TYPE_DASHBOARD_PARTNERSHIP = 13
        const val TYPE_DASHBOARD_EVENT_ITEM = 14
        /**
         * Inflates the same layout as TYPE_DASHBOARD_ALWAYS_ON but wraps it in
         * DashboardChannelItemViewHolder, so the two types differ only in how the holder fills the
         * view.
         */
        const val TYPE_DASHBOARD_CHANNEL = 15
        const val TYPE_COMPLETE_P1S1 = 16
        const val TYPE_DASHBOARD_CAR_CHARGERS = 17
        const val TYPE_DASHBOARD_EV_CHARGING_LIVE = 18
        /**
         * Assigned to DashboardCustomerJourneyViewModel and built from the customer journey
         * layout.
         */
        const val TYPE_DASHBOARD_EV_LINE_PROMOTION = 19
        const val TYPE_DASHBOARD_WARNING = 20
    }

    /**
     * The branch is chosen by the holder's runtime class, not by the view type, and the first
     * matching is-check wins. Each branch safe-casts the item at position to the model its holder
     * takes. apply returns the non-null view model, so the elvis throw fires only when getItem
     * yields null or an object of another class. viewModel is assigned only so the cast result can
     * be checked and is not read after the when.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val viewModel: GeneralItemViewModel?

        when (holder) {
            is DashboardLiveBubbleConsumptionViewHolder -> {
                viewModel = getItem(position) as? DashboardLiveBubbleConsumptionItemViewModel
                viewModel?.apply { holder.bind(this) } ?: throw RecyclerViewBindViewHolderException()
            }
            is DashboardLiveBubbleConsumptionProductionViewHolder -> {
                viewModel = getItem(position) as? DashboardLiveBubbleConsumptionProductionItemViewModel
                viewModel?.apply { holder.bind(this) } ?: throw RecyclerViewBindViewHolderException()
            }
            is DashboardLiveGasWaterUsageViewHolder -> {
                viewModel = getItem(position) as? DashboardLiveUsageItemViewModel
                viewModel?.apply { holder.bind(this) } ?: throw RecyclerViewBindViewHolderException()
            }
            is DashboardLiveAlwaysOnViewHolder -> {
                viewModel = getItem(position) as? DashboardLiveAlwaysOnItemViewModel
                viewModel?.apply { holder.bind(this) } ?: throw RecyclerViewBindViewHolderException()
            }
            is DashboardLiveAlwaysOnPercentageViewHolder -> {
                viewModel = getItem(position) as? DashboardLiveAlwaysOnPercentageItemViewModel
                viewModel?.apply { holder.bind(this) } ?: throw RecyclerViewBindViewHolderException()
            }
            is DashboardSpendingsViewHolder -> {
                // Accepts any GeneralValueItemViewModel, which matches the broad
                // GeneralValueItemViewModel case in getItemViewType.
                viewModel = getItem(position) as? GeneralValueItemViewModel
                viewModel?.apply { holder.bind(this) } ?: throw RecyclerViewBindViewHolderException()
            }
            is DashboardEventItemViewHolder -> {
                viewModel = getItem(position) as? DashboardEventItemViewModel
                viewModel?.apply { holder.bind(this) } ?: throw RecyclerViewBindViewHolderException()
            }
            is DashboardChannelItemViewHolder -> {
                viewModel = getItem(position) as? DashboardChannelItemViewModel
                viewModel?.apply { holder.bind(this) } ?: throw RecyclerViewBindViewHolderException()
            }
            is GeneralMqttItemViewHolder -> {
                // onCreateViewHolder here never builds a GeneralMqttItemViewHolder, so one can
                // reach this branch only from super.onCreateViewHolder. When it does, the item
                // must be a DashboardInputModuleInputChannelItemViewModel or this method throws
                // rather than passing the holder to super.onBindViewHolder.
                viewModel = getItem(position) as? DashboardInputModuleInputChannelItemViewModel
                viewModel?.apply { holder.bind(this) } ?: throw RecyclerViewBindViewHolderException()
            }
            is DashboardCarChargerItemViewHolder -> {
                viewModel = getItem(position) as? DashboardCarChargerItemViewModel
                viewModel?.apply { holder.bind(this) } ?: throw RecyclerViewBindViewHolderException()
            }
            is GeneralDualValueItemViewHolder -> {
                // Binds items given TYPE_DASHBOARD_SPENDING_ELECTRICITY, reading them through the
                // general dual-value model rather than DashboardDoubleValueItemViewModel.
                viewModel = getItem(position) as? GeneralDualValueItemViewModel
                viewModel?.apply { holder.bind(this) } ?: throw RecyclerViewBindViewHolderException()
            }
            is DashboardPartnershipItemViewHolder -> {
                viewModel = getItem(position) as? DashboardPartnershipItemViewModel
                viewModel?.apply { holder.bind(this) } ?: throw RecyclerViewBindViewHolderException()
            }
            is EventItemViewHolder -> {
                // Serves TYPE_DASHBOARD_EVENT_ITEM with an EventItemViewModel, which is separate
                // from the DashboardEventItemViewHolder branch that binds
                // DashboardEventItemViewModel for TYPE_DASHBOARD_EVENT.
                viewModel = getItem(position) as? EventItemViewModel
                viewModel?.apply { holder.bind(this) } ?: throw RecyclerViewBindViewHolderException()
            }
            is DashboardCompleteP1S1ItemViewHolder -> {
                viewModel = getItem(position) as? DashboardCompleteP1S1ItemViewModel
                viewModel?.apply { holder.bind(this) } ?: throw RecyclerViewBindViewHolderException()
            }
            is DashboardEVChargingLiveItemViewHolder -> {
                viewModel = getItem(position) as? DashboardEVChargingLiveItemViewModel
                viewModel?.apply { holder.bind(this) } ?: throw RecyclerViewBindViewHolderException()
            }
            is DashboardCustomerJourneyViewHolder -> {
                viewModel = getItem(position) as? DashboardCustomerJourneyViewModel
                viewModel?.apply { holder.bind(this) } ?: throw RecyclerViewBindViewHolderException()
            }
            is DashboardWarningCardItemViewHolder -> {
                viewModel = getItem(position) as? DashboardWarningCardItemViewModel
                viewModel?.apply { holder.bind(this) } ?: throw RecyclerViewBindViewHolderException()
            }
            else -> {
                // Holders of any other class are bound by GeneralCardAdapter, with no cast or
                // exception here.
                super.onBindViewHolder(holder, position)
            }
        }
    }

    /**
     * Each case inflates its card layout from the parent and passes the view to the matching
     * holder constructor. A type this adapter does not list falls through to
     * super.onCreateViewHolder, which is how GeneralCardAdapter's own holders are created.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            TYPE_DASHBOARD_LIVE_BUBBLE_CONSUMPTION -> parent
                    .inflate(R.layout.card_dashboard_live_bubble_consumption, false)
                    .let { DashboardLiveBubbleConsumptionViewHolder(it) }
            TYPE_DASHBOARD_LIVE_BUBBLE_CONSUMPTION_PRODUCTION -> parent
                    .inflate(R.layout.card_dashboard_live_bubble_consumption_production, false)
                    .let { DashboardLiveBubbleConsumptionProductionViewHolder(it) }
            TYPE_DASHBOARD_LIVE_WATER_GAS -> parent
                    .inflate(R.layout.card_dashboard_live_gas_water_usage, false)
                    .let { DashboardLiveGasWaterUsageViewHolder(it) }
            TYPE_DASHBOARD_ALWAYS_ON -> parent
                    .inflate(R.layout.card_dashboard_live_always_on, false)
                    .let { DashboardLiveAlwaysOnViewHolder(it) }
            TYPE_DASHBOARD_ALWAYS_ON_PERCENTAGE -> parent
                    .inflate(R.layout.card_dashboard_live_always_on_percentage, false)
                    .let { DashboardLiveAlwaysOnPercentageViewHolder(it) }
            TYPE_DASHBOARD_SINGLE_LINE_VALUE -> parent
                    .inflate(R.layout.card_dashboard_spendings, false)
                    .let { DashboardSpendingsViewHolder(it) }
            TYPE_DASHBOARD_EVENT -> parent
                    .inflate(R.layout.card_item_icon, false)
                    .let { DashboardEventItemViewHolder(it) }
            // The only case that builds a general base holder from this set of types.
            TYPE_DASHBOARD_SPENDING_ELECTRICITY ->
                    parent.inflate(R.layout.card_general_dual_value_item, false)
                            .let { GeneralDualValueItemViewHolder(it) }
            TYPE_DASHBOARD_PARTNERSHIP -> parent
                    .inflate(R.layout.card_dashboard_partnership, false)
                    .let { DashboardPartnershipItemViewHolder(it) }
            TYPE_DASHBOARD_EVENT_ITEM -> parent
                    .inflate(R.layout.card_dashboard_event, false)
                    .let { EventItemViewHolder(it) }
            TYPE_DASHBOARD_CHANNEL -> parent
                    .inflate(R.layout.card_dashboard_live_always_on, false)
                    .let { DashboardChannelItemViewHolder(it) }
            // Note that this id has no TYPE_DASHBOARD_ prefix, unlike the other ids.
            TYPE_COMPLETE_P1S1 -> parent
                    .inflate(R.layout.card_dashboard_complete_p1s1, false)
                    .let { DashboardCompleteP1S1ItemViewHolder(it) }
            TYPE_DASHBOARD_CAR_CHARGERS -> parent
                    .inflate(R.layout.card_dashboard_car_chargers, false)
                    .let { DashboardCarChargerItemViewHolder(it) }
            TYPE_DASHBOARD_EV_CHARGING_LIVE -> parent
                    .inflate(R.layout.card_dashboard_ev_charging_live, false)
                    .let { DashboardEVChargingLiveItemViewHolder(it) }
            // The id name and the layout and holder names differ; this case is reached from
            // DashboardCustomerJourneyViewModel.
            TYPE_DASHBOARD_EV_LINE_PROMOTION -> parent
                    .inflate(R.layout.card_dashboard_customer_journey, false)
                    .let { DashboardCustomerJourneyViewHolder(it) }
            TYPE_DASHBOARD_WARNING -> parent
                    .inflate(R.layout.card_dashboard_warning, false)
                    .let { DashboardWarningCardItemViewHolder(it) }
            else -> return super.onCreateViewHolder(parent, viewType)
        }
    }

    /**
     * Checks run top to bottom, so an item that is an instance of more than one listed class takes
     * the first type it matches. GeneralValueItemViewModel sits below the dashboard-specific
     * models, and moving it up would capture any of them that extend it. Example: a
     * DashboardLiveBubbleConsumptionProductionItemViewModel returns 12, onCreateViewHolder
     * inflates card_dashboard_live_bubble_consumption_production into
     * DashboardLiveBubbleConsumptionProductionViewHolder, and onBindViewHolder casts the item back
     * to the same model class.
     */
    override fun getItemViewType(position: Int): Int {
        // Any model not listed gets GeneralCardAdapter's type, so it is created and bound by the
        // superclass as well.
        return when (getItem(position)) {
            is DashboardLiveBubbleConsumptionProductionItemViewModel -> TYPE_DASHBOARD_LIVE_BUBBLE_CONSUMPTION_PRODUCTION
            is DashboardLiveBubbleConsumptionItemViewModel -> TYPE_DASHBOARD_LIVE_BUBBLE_CONSUMPTION
            is DashboardLiveUsageItemViewModel -> TYPE_DASHBOARD_LIVE_WATER_GAS
            is DashboardLiveAlwaysOnItemViewModel -> TYPE_DASHBOARD_ALWAYS_ON
            is DashboardLiveAlwaysOnPercentageItemViewModel -> TYPE_DASHBOARD_ALWAYS_ON_PERCENTAGE
            is DashboardEventItemViewModel -> TYPE_DASHBOARD_EVENT
            is DashboardDoubleValueItemViewModel -> TYPE_DASHBOARD_SPENDING_ELECTRICITY
            is DashboardPartnershipItemViewModel -> TYPE_DASHBOARD_PARTNERSHIP
            is GeneralValueItemViewModel -> TYPE_DASHBOARD_SINGLE_LINE_VALUE
            is EventItemViewModel -> TYPE_DASHBOARD_EVENT_ITEM
            is DashboardChannelItemViewModel -> TYPE_DASHBOARD_CHANNEL
            is DashboardCompleteP1S1ItemViewModel -> TYPE_COMPLETE_P1S1
            is DashboardCarChargerItemViewModel -> TYPE_DASHBOARD_CAR_CHARGERS
            is DashboardEVChargingLiveItemViewModel -> TYPE_DASHBOARD_EV_CHARGING_LIVE
            is DashboardCustomerJourneyViewModel -> TYPE_DASHBOARD_EV_LINE_PROMOTION
            is DashboardWarningCardItemViewModel-> TYPE_DASHBOARD_WARNING
            else -> super.getItemViewType(position)
        }
    }
}

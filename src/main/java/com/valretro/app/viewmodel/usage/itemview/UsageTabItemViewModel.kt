/*
 * Builds the ordered list of row view models that one usage tab displays, all during construction.
 * The init block picks between a single empty-state row and the full content. The full content is
 * a graph row, per-type totals, the separated totals, P1S1 insights when the active service
 * location's device is a P1S1, and extra cards when the tab type is ELECTRICITY. Every builder
 * appends to the shared `items` list, so the order in which init calls them is the on-screen
 * order.
 */
package com.valretro.app.viewmodel.usage.itemview

import android.content.Context
import com.github.mikephil.charting.data.CombinedData
import com.valretro.app.R
import com.valretro.app.safeLet
import com.valretro.app.fragment.logged.usage.DashboardDetailType
import com.valretro.app.model.DeviceTypeEnumModel
import com.valretro.app.model.UnitTypeEnumModel
import com.valretro.app.model.usage.IntervalAggregationTypeEnumModel
import com.valretro.app.model.usage.IntervalLengthEnumModel
import com.valretro.app.model.usage.IntervalModel
import com.valretro.app.model.usage.UsageModel
import com.valretro.app.model.usage.UsageTypeEnumModel
import com.valretro.app.storage.ValretroPreferenceModel
import com.valretro.app.storage.getActiveServiceLocation
import com.valretro.app.viewmodel.base.GeneralButtonTextItemViewModel
import com.valretro.app.viewmodel.base.GeneralDualItemViewModel
import com.valretro.app.viewmodel.base.GeneralDualValueItemViewModel
import com.valretro.app.viewmodel.base.GeneralGraphItemViewModel
import com.valretro.app.viewmodel.base.GeneralHeaderItemViewModel
import com.valretro.app.viewmodel.base.GeneralItemViewModel
import com.valretro.app.viewmodel.base.GeneralMultilineWithListDetailItemViewModel
import com.valretro.app.viewmodel.base.GeneralMultilineWithListItemViewModel
import com.valretro.app.viewmodel.base.GeneralValueItemViewModel
import com.valretro.app.viewmodel.calendar.CalendarSelectionViewModel

/**
 * The callback parameters are read once, while init runs, and handed to the rows it creates.
 * Reassigning methodEvents, methodItemizedBill or methodOverlay afterwards does not reach rows
 * that already exist. When context is null, the empty-state message is null.
 */
class UsageTabItemViewModel(
    val type: UsageTypeEnumModel,
    val types: List<UsageTypeEnumModel>,
    val usage: List<UsageModel>,
    val graph: CombinedData,
    val showItemizedBill: Boolean,
    val showEvents: Boolean,
    val aggregationType: IntervalAggregationTypeEnumModel,
    val intervalLength: IntervalLengthEnumModel,
    val referenceTimestamp: Long? = null,
    val methodUsageDetail: (() -> Unit)?,
    var methodEvents: (() -> Unit)? = null,
    var methodItemizedBill: (() -> Unit)? = null,
    var methodOverlay: (() -> Unit)? = null,
    val dashboardDetailType: DashboardDetailType? = null,
    val context: Context?
) : GeneralItemViewModel() {

    /**
     * The tab's icon is taken from the selected usage type, not from any entry in usage.
     */
    override val iconResId: Int?
        get() = type.iconResId

    // Our full list of items
    var items = ArrayList<GeneralItemViewModel>()

    // Unit values
    private val granularity: Float = usage.firstOrNull()?.granularity ?: 1.0f
    /**
     * Gives the same result as firstOrNull: first() throws NoSuchElementException on an empty
     * usage list, and that case maps to null. The graph row then receives a null unit type.
     */
    private val intervalUnitType: UnitTypeEnumModel? = try {
        usage.first().intervalsUsageType
    } catch (e: NoSuchElementException) {
        null
    }

    // Calculate our total items
    var totalItems: List<IntervalModel> = usage.firstOrNull()?.total?.details ?: emptyList()

    /**
     * Property initializers and init run in declaration order, so granularity, intervalUnitType
     * and totalItems are already set when the builders below read them. The empty view appears
     * when the list has no entries or when any entry reports isEmpty() as true; a null isEmpty()
     * counts as not empty.
     */
    init {
        // Calculate our pretty intervalString text
        val intervalString = CalendarSelectionViewModel(types, referenceTimestamp, intervalLength)
            .prettySelection(context, dashboardDetailType ?: DashboardDetailType.DEFAULT)

        // Check to see if we should show the empty message.
        val isEmpty = usage.any { it.isEmpty() ?: false }

        // Check the usage list and add either the data or the empty view
        if (isEmpty || usage.isEmpty()) {

            // Add the empty data view
            items.add(
                GeneralButtonTextItemViewModel(
                    titleResId = R.string.usage_empty_title,
                    message = context?.getString(R.string.usage_empty_message_placeholder)?.let {
                        // The formatted period text from CalendarSelectionViewModel is inserted
                        // into the placeholder string. With no context, the whole message stays
                        // null.
                        String.format(it, intervalString)
                    }
                )
            )
        } else {

            // Build the graph item
            items.add(
                GeneralGraphItemViewModel(
                    intervalString,
                    graph,
                    aggregationType,
                    intervalUnitType,
                    referenceTimestamp,
                    methodOverlay
                )
            )

            // Build the totals
            buildGraphTotals()

            // Build all sub items
            buildSeparatedTotal()

            // Add P1S1 insights if it's a P1S1 device
            if (ValretroPreferenceModel.getActiveServiceLocation().deviceType == DeviceTypeEnumModel.P1S1) {
                // The device type is read from stored preferences, not from the constructor
                // arguments. The result can therefore differ between two tabs built at different
                // times.
                buildP1S1Insights()
            }

            // Add electricity specific cards
            if (type == UsageTypeEnumModel.ELECTRICITY) {
                // Besides the solar cards, this adds an events header and row. That happens only
                // when showEvents is set, methodEvents is non-null and isConnectMonitor() returns
                // false. A null device type fails the `== false` check, so no events row is added
                // for it.
                addElectricitySpecificCards()
            }
        }
    }

    /**
     * Build the totals per usage type
     */
    private fun buildGraphTotals() {
        // Only these five types get a total row, whatever other types (grid import, exports, self
        // consumption) the list holds. The filtered entries are sorted by their type's natural
        // order, so rows appear in that order rather than in response order.
        usage.filter {
            it.type == UsageTypeEnumModel.ELECTRICITY
                    || it.type == UsageTypeEnumModel.SOLAR
                    || it.type == UsageTypeEnumModel.ALWAYS_ON
                    || it.type == UsageTypeEnumModel.WATER
                    || it.type == UsageTypeEnumModel.GAS
        }.sortedBy {
            it.type
        }.forEach {
            // The usage list is passed only as an extra argument and ignored as `_`. The block
            // works with the entry's type, formatted usage and formatted cost.
            safeLet(
                usage,
                it.type,
                it.total?.formattedUsage,
                it.total?.formattedCost
            ) { _, type, formattedUsage, formattedCost ->
                // Only add displayable types
                if (type.isDisplayable) {
                    // Each displayable entry adds one row pairing its formatted usage with its
                    // formatted cost.
                    items.add(
                        UsageDataItemViewModel(type, formattedUsage, formattedCost)
                    )
                }
            }
        }
    }

    /**
     * Build the separated totals
     */
    private fun buildSeparatedTotal() {
        // Only draw the totals when there is more then one total
        if (totalItems.size > 1) {

            // Add the totals header
            items.add(GeneralHeaderItemViewModel(titleResId = R.string.usage_header_totals))

            // Add all the items for the totals
            totalItems.sortedBy {
                // The section is drawn only when the first usage entry's total has two or more
                // details. With exactly one detail, neither the header nor the row is added. Rows
                // are sorted alphabetically by detail name.
                it.name
            }.forEach {
                // Each row uses the tab's type for its icon and subtitle, not a per-detail type.
                // The cost is the headline value and the usage is the secondary value.
                items.add(
                    GeneralDualValueItemViewModel(
                        title = it.name,
                        subTitleResId = type.messageUsageResid,
                        titleValue = it.formattedCost,
                        subTitleValue = it.formattedUsage,
                        iconResId = type.iconResId
                    )
                )
            }
        }
    }

    /**
     * Build the P1S1 insights when it's a P1S1 device
     */
    private fun buildP1S1Insights() {
        // Insight rows are collected here first, so the insights header is added only when at
        // least one row exists.
        val itemsP1S1 = ArrayList<GeneralValueItemViewModel>()

        // Show imported consumption if available
        usage.firstOrNull {
            // Only the first GRID_IMPORT entry is used. If it has no total, the row is still
            // added, but with a null value.
            it.type == UsageTypeEnumModel.GRID_IMPORT
        }?.let {
            itemsP1S1.add(
                GeneralValueItemViewModel(
                    titleResId = R.string.usage_self_sufficiency_imported_consumption,
                    value = it.total?.formattedUsage,
                    iconResId = R.drawable.ic_import_energy
                )
            )
        }

        // Show exported consumption if available
        usage.firstOrNull {
            // The SOLAR_EXPORT entry is handled the same way: first match only, and a null value
            // when the total is missing.
            it.type == UsageTypeEnumModel.SOLAR_EXPORT
        }?.let {
            itemsP1S1.add(
                GeneralValueItemViewModel(
                    titleResId = R.string.usage_self_consumption_solar_exported,
                    value = it.total?.formattedUsage,
                    iconResId = R.drawable.ic_export_energy
                )
            )
        }

        // Add insights to our items if our insights list is not empty
        if (itemsP1S1.isNotEmpty()) {
            // The header is added before the rows so that it sits above them in the list.
            items.add(GeneralHeaderItemViewModel(titleResId = R.string.usage_header_insights))
            items.addAll(itemsP1S1)
        }
    }

    /**
     * Add the solar self consumption and self sufficiency card, plus events and itemized bill when applicable
     */
    private fun addElectricitySpecificCards() {
        // SOLAR - self consumption and self sufficiency
        val importValue = usage.firstOrNull {
            // These import and export lookups are shared by the self-consumption card, the
            // self-sufficiency card and the solarValue calculation below.
            it.type == UsageTypeEnumModel.GRID_IMPORT
        }

        val exportValue = usage.firstOrNull {
            it.type == UsageTypeEnumModel.SOLAR_EXPORT
        }

        // The solar total minus the exported total gives the solar energy used on site; a missing
        // entry or total counts as 0.0. Example: solar 12.0 and export 4.5 give 7.5. With no SOLAR
        // entry and an export of 3.0 the result is -3.0.
        val solarValue = (usage.firstOrNull {
            it.type == UsageTypeEnumModel.SOLAR
        }?.total?.graphValue ?: 0.0) - (exportValue?.total?.graphValue ?: 0.0)

        // The solar figure is formatted with the SOLAR entry's own unit. If that entry, its total
        // or its unit is missing, solar is null even though solarValue was computed.
        val solar = usage.firstOrNull {
            it.type == UsageTypeEnumModel.SOLAR
        }?.total?.unit?.format(solarValue)

        // Self Consumption
        usage.firstOrNull {
            it.type == UsageTypeEnumModel.SELF_CONSUMPTION
        }?.let {
            // The card's sub-rows pair solar used on site (solar) with solar exported. The
            // percentage shown comes from the SELF_CONSUMPTION entry's total.
            val selfConsumptionItems = ArrayList<GeneralMultilineWithListDetailItemViewModel>()

            selfConsumptionItems.add(
                GeneralMultilineWithListDetailItemViewModel(
                    titleResId = R.string.usage_self_consumption_solar_used,
                    iconResId = R.drawable.ic_solar,
                    value = solar
                )
            )

            selfConsumptionItems.add(
                GeneralMultilineWithListDetailItemViewModel(
                    titleResId = R.string.usage_self_consumption_solar_exported,
                    iconResId = R.drawable.ic_export_energy,
                    value = exportValue?.total?.formattedUsage
                )
            )

            // The title and subtitle come from the matched entry's type, not from the tab's type.
            items.add(
                GeneralMultilineWithListItemViewModel(
                    titleResId = it.type.titleUsageResId,
                    subTitleResId = it.type.messageUsageResid,
                    percentage = it.total?.formattedPercentage,
                    subItems = selfConsumptionItems
                )
            )
        }

        // Self Sufficiency
        usage.firstOrNull {
            it.type == UsageTypeEnumModel.SELF_SUFFICIENCY
        }?.let {
            // The self-sufficiency card reuses the same solar string as self consumption and pairs
            // it with imported grid energy.
            val selfSufficiencyItems = ArrayList<GeneralMultilineWithListDetailItemViewModel>()

            selfSufficiencyItems.add(
                GeneralMultilineWithListDetailItemViewModel(
                    titleResId = R.string.usage_self_sufficiency_solar_consumption,
                    iconResId = R.drawable.ic_solar,
                    value = solar
                )
            )

            // The imported value is null when there is no GRID_IMPORT entry or it has no total.
            selfSufficiencyItems.add(
                GeneralMultilineWithListDetailItemViewModel(
                    titleResId = R.string.usage_self_sufficiency_imported_consumption,
                    iconResId = R.drawable.ic_import_energy,
                    value = importValue?.total?.formattedUsage
                )
            )

            // The card's percentage is the SELF_SUFFICIENCY entry's formatted percentage and may
            // be null.
            items.add(
                GeneralMultilineWithListItemViewModel(
                    titleResId = it.type.titleUsageResId,
                    subTitleResId = it.type.messageUsageResid,
                    percentage = it.total?.formattedPercentage,
                    subItems = selfSufficiencyItems
                )
            )
        }

        // EVENTS
        // When events are not shown, we don't need to add this item. Same goes for a Connect monitor or an unknown device type.
        if (showEvents && ValretroPreferenceModel.getActiveServiceLocation().deviceType?.isConnectMonitor() == false && methodEvents != null) {

            // Add the events header
            items.add(GeneralHeaderItemViewModel(titleResId = R.string.usage_header_events))

            // Add an events item
            items.add(
                GeneralDualItemViewModel(
                    titleResId = R.string.usage_events_title,
                    iconResId = R.drawable.ic_clock,
                    method = methodEvents
                )
            )
        }

        // Itemized bill
        // When the itemized bill is not shown, we don't need to add this item
        if (showItemizedBill
            && intervalLength == IntervalLengthEnumModel.MONTH // We only add this for months
            && dashboardDetailType != DashboardDetailType.LAST_30_DAYS
        ) {
            // This row is added only when showItemizedBill is set, the interval is a MONTH and the
            // detail type is not LAST_30_DAYS. As the last item appended, it ends the list.
            items.add(
                UsageItemizedBillViewModel().apply {
                    // The callback is assigned after construction with apply, using whatever
                    // methodItemizedBill holds at that moment; it may be null.
                    method = methodItemizedBill
                }
            )
        }
    }
}

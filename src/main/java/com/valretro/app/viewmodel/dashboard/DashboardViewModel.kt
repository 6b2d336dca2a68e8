/*
 * Turns a list of dashboard cards into the item view models a dashboard list shows, one
 * ParentDashboardViewModel per card that has content, each wrapping its own child item view
 * models. build runs at construction and again through rebuild, dispatching on each card's type to
 * a builder that gathers children in a local list and appends the wrapped result to the inherited
 * items list, so the output follows the card order. Child taps are lambdas that log analytics
 * events, check write permission with ValretroPreferenceModel.canPerformAction and call the
 * navigation coordinator or listener. Several builders, and the trailing add entry, read the
 * active service location from ValretroPreferenceModel.
 */
package com.valretro.app.viewmodel.dashboard

import android.content.Context
import com.valretro.app.R
import com.valretro.app.fragment.logged.dashboard.DashboardFragmentModeEnumModel
import com.valretro.app.fragment.logged.dashboard.DashboardListener
import com.valretro.app.fragment.logged.dashboard.DashboardNavigationCoordinator
import com.valretro.app.fragment.logged.evline.AnalyticsListener
import com.valretro.app.fragment.logged.evline.EVChargingListener
import com.valretro.app.fragment.logged.usage.DashboardDetailType
import com.valretro.app.model.AggregationTypeEnumModel
import com.valretro.app.model.AspectPathModel
import com.valretro.app.model.CardModel
import com.valretro.app.model.CardTypeEnumModel
import com.valretro.app.model.FeatureModel
import com.valretro.app.model.FirebaseAnalyticsEvent
import com.valretro.app.model.PropertyModel
import com.valretro.app.model.ScoreboardDashboardTypeEnumModel
import com.valretro.app.model.ScoreboardTypeEnumModel
import com.valretro.app.model.SpecName
import com.valretro.app.model.ValueModel
import com.valretro.app.model.etc.SmartDeviceModel
import com.valretro.app.model.etc.SmartDevicePlannedItemModel
import com.valretro.app.model.event.EventFeedbackEnumModel
import com.valretro.app.model.event.EventModel
import com.valretro.app.model.install.InfinityMeasurementTypeEnumModel
import com.valretro.app.model.usage.UsageTypeEnumModel
import com.valretro.app.storage.ValretroPreferenceModel
import com.valretro.app.storage.activeServiceLocation
import com.valretro.app.storage.canPerformAction
import com.valretro.app.viewmodel.base.GeneralButtonTextItemViewModel
import com.valretro.app.viewmodel.base.GeneralCardIconItemViewModel
import com.valretro.app.viewmodel.base.GeneralDualValueItemViewModel
import com.valretro.app.viewmodel.base.GeneralItemViewModel
import com.valretro.app.viewmodel.base.GeneralMessageItemViewModel
import com.valretro.app.viewmodel.base.GeneralValueItemViewModel
import com.valretro.app.viewmodel.dashboard.itemview.CardBatteryViewModel
import com.valretro.app.viewmodel.dashboard.itemview.DashboardCarChargerItemViewModel
import com.valretro.app.viewmodel.dashboard.itemview.DashboardChannelItemViewModel
import com.valretro.app.viewmodel.dashboard.itemview.DashboardCompleteP1S1ItemViewModel
import com.valretro.app.viewmodel.dashboard.itemview.DashboardCompletePreconfigurationItemViewModel
import com.valretro.app.viewmodel.dashboard.itemview.DashboardConfigureOverloadProtectionItemViewModel
import com.valretro.app.viewmodel.dashboard.itemview.DashboardCustomerJourneyViewModel
import com.valretro.app.viewmodel.dashboard.itemview.DashboardEventItemViewModel
import com.valretro.app.viewmodel.dashboard.itemview.DashboardGotoParentItemViewModel
import com.valretro.app.viewmodel.dashboard.itemview.DashboardHistoricDataItemViewModel
import com.valretro.app.viewmodel.dashboard.itemview.DashboardInputModuleInputChannelItemViewModel
import com.valretro.app.viewmodel.dashboard.itemview.DashboardInstallNewMonitorItemViewModel
import com.valretro.app.viewmodel.dashboard.itemview.DashboardLiveAlwaysOnItemViewModel
import com.valretro.app.viewmodel.dashboard.itemview.DashboardLiveBubbleConsumptionItemViewModel
import com.valretro.app.viewmodel.dashboard.itemview.DashboardLiveBubbleConsumptionProductionItemViewModel
import com.valretro.app.viewmodel.dashboard.itemview.DashboardLiveUsageItemViewModel
import com.valretro.app.viewmodel.dashboard.itemview.DashboardMQTTUpgradeAwaitingItemViewModel
import com.valretro.app.viewmodel.dashboard.itemview.DashboardPartnershipItemViewModel
import com.valretro.app.viewmodel.dashboard.itemview.DashboardRateInstallerItemViewModel
import com.valretro.app.viewmodel.dashboard.itemview.DashboardSurveyItemViewModel
import com.valretro.app.viewmodel.dashboard.itemview.DashboardWarningCardItemViewModel
import com.valretro.app.viewmodel.dashboard.itemview.GeneralDisclosureItemViewModel
import com.valretro.app.viewmodel.dashboard.itemview.PlannerItemViewModel
import com.valretro.app.viewmodel.dashboard.itemview.ScoreboardItemViewModel
import com.valretro.app.viewmodel.event.itemview.EventItemViewModel
import com.valretro.app.viewmodel.evline.BaseEVChargingViewModel

/**
 * Dashboard ViewModel
 */

class DashboardViewModel (cards: List<CardModel>,
                          override val coordinator: DashboardNavigationCoordinator,
                          val listener: DashboardListener,
                          override val evChargingListener: EVChargingListener,
                          override val analyticsListener: AnalyticsListener,
                          val feedback: (evId: String, type: EventFeedbackEnumModel) -> Unit,
                          val context: Context?,
                          val mode: DashboardFragmentModeEnumModel): BaseEVChargingViewModel(cards, evChargingListener, analyticsListener, coordinator) {

    /**
     * Overrides the base class's cards and is assigned before the init block below runs, because
     * Kotlin runs property initializers and init blocks in declaration order; build therefore
     * reads the list passed to this constructor.
     */
    override var cards: List<CardModel> = cards

    init {
        // Fills items once at construction, so a caller gets a populated view model without
        // calling build itself.
        build()
    }

    // Rebuild the item view models with the given cards
    fun rebuild(cards: List<CardModel>) {
        // Replaces the source list and then clears items so build appends to an empty list;
        // without the clear every rebuild would leave the old entries in place and append a second
        // set after them.
        this.cards = cards
        this.items.clear()
        build()
    }

    /**
     * Walks cards in order and adds at most one parent item per card, so the resulting order
     * follows the card order; card types without a branch here add nothing.
     */
    override fun build() {
        // For each card, call the specific method
        this.cards.forEach {
            when (it.type) {
                CardTypeEnumModel.MQTT_UPGRADE_AWAITING -> buildMQTTUpgradeAwaitingCard(it)
                CardTypeEnumModel.BUBBLES -> buildBubblesCard(it)
                CardTypeEnumModel.SPENDINGS -> buildSpendingsCard(it)
                CardTypeEnumModel.EVENTS -> buildEventsCard(it)
                CardTypeEnumModel.VIEW_HISTORIC_DATA -> buildHistoricDataCard(it)
                CardTypeEnumModel.INSTALL_NEW_MONITOR -> buildNewMonitorInstallCard(it)
                CardTypeEnumModel.PARTNERSHIP -> buildPartnershipCard(it)
                CardTypeEnumModel.SUBMETER_LIVE_VALUES -> buildSubmeterLiveValues(it)
                CardTypeEnumModel.SURVEY -> buildSurveyCard(it)
                CardTypeEnumModel.BATTERY -> buildBatteryCard(it)
                CardTypeEnumModel.SCOREBOARD -> buildScoreboardCard(it)
                CardTypeEnumModel.VALRETRO2_LIVE_VALUES -> buildMeterLiveValues(it)
                CardTypeEnumModel.COMPLETE_PRECONFIGURATION -> buildCompletePreconfigurationCard(it)
                CardTypeEnumModel.CONFIGURE_OVERLOAD_PROTECTION -> buildConfigureOverloadProtectionCard(it)
                CardTypeEnumModel.INPUT_MODULE_CHANNELS -> buildInputModuleChannelsCard(it)
                CardTypeEnumModel.COMPLETE_P1S1 -> buildCompleteP1S1Card(it)
                // The base class builder only returns the child list for this type; wrapping it in
                // a ParentDashboardViewModel happens here, and the same holds for CHARGE_CARD
                // below.
                CardTypeEnumModel.INITIAL_CHARGE_CARD -> items.add(ParentDashboardViewModel(it, buildInitialChargeCard(it), listener))
                CardTypeEnumModel.INITIAL_INSTALL_MONITOR -> buildInitialInstallMonitor(it)
                CardTypeEnumModel.CHARGE_CARD -> items.add(ParentDashboardViewModel(it, buildChargeCard(it), listener))
                CardTypeEnumModel.CARCHARGERS -> buildCarChargers(it)
                CardTypeEnumModel.SMART_DEVICE_SCHEDULES -> buildSmartDevicePlanner(it)
                CardTypeEnumModel.GOTO_PARENT -> buildGotoParentCard(it)
                CardTypeEnumModel.RATE_INSTALLER -> buildRateInstallerCard(it)
                CardTypeEnumModel.INCOMPLETE_CONFIGURATION -> buildIncompleteConfigurationCard(it)
                CardTypeEnumModel.CUSTOMER_JOURNEY -> buildCustomerJourneyCard(it)
                else -> {}
            }
        }

        // Add the add card option if the active location has no parent location
        if (ValretroPreferenceModel.activeServiceLocation?.parentId == null) {
            // Appended after every card. It also appears when no active location is set at all,
            // because the safe call then yields null for parentId.
            buildAddCard()
        }
    }

    /**
     * Reads only the first value of the first property. A null or empty journey returns before
     * anything is added, so no empty card appears.
     */
    private fun buildCustomerJourneyCard(card: CardModel) {
        val cards = ArrayList<GeneralItemViewModel>()
        val journey = card.properties?.firstOrNull()?.values?.firstOrNull()?.customerJourney
        when {
            journey == null || journey.isEmpty() -> return
            else -> {
                cards.add(
                        DashboardCustomerJourneyViewModel(journey) { data ->
                            data?.let {
                                // Taps that deliver null data are ignored by the let.
                                coordinator.openCoordinator(data)
                            }
                        }
                )
                items.add(ParentDashboardViewModel(card, cards, listener))
            }
        }
    }

    private fun buildSpendingsCard(card: CardModel) {
        val cards = ArrayList<GeneralItemViewModel>()
        card.properties?.let {
            // General value
            it.filter { it.spec?.name == SpecName.total }.forEach {
                // One header row per total property. values?.first() expects a non-empty value
                // list: first throws on an empty list, while a null list only leaves the title
                // null.
                cards.add(GeneralCardIconItemViewModel(title = it.values?.first()?.formattedValue, message = it.spec?.displayName, iconResId = R.drawable.ic_header_money))
            }

            // Value by usage
            val electricity = it.firstOrNull { it.spec?.name == SpecName.electricity }
            val alwaysOn = it.firstOrNull { it.spec?.name == SpecName.alwaysOn }
            val gas = it.firstOrNull { it.spec?.name == SpecName.gas }
            val water = it.firstOrNull { it.spec?.name == SpecName.water }

            // Method that has to be called on a tap on the disclosure
            val electricityMethod: () -> Unit = {
                analyticsListener.logAnalyticsEvent(FirebaseAnalyticsEvent.didTapSpendingsOnDashboard)
                coordinator.onGotoUsage(UsageTypeEnumModel.ELECTRICITY, dashboardDetailType = DashboardDetailType.LAST_30_DAYS)
            }
            val gasMethod: () -> Unit = {
                analyticsListener.logAnalyticsEvent(FirebaseAnalyticsEvent.didTapSpendingsOnDashboard)
                coordinator.onGotoUsage(UsageTypeEnumModel.GAS, dashboardDetailType = DashboardDetailType.LAST_30_DAYS)
            }
            val waterMethod: () -> Unit = {
                analyticsListener.logAnalyticsEvent(FirebaseAnalyticsEvent.didTapSpendingsOnDashboard)
                coordinator.onGotoUsage(UsageTypeEnumModel.WATER, dashboardDetailType = DashboardDetailType.LAST_30_DAYS)
            }
            // The disclosure follows the first usage present in the order electricity, gas, water,
            // falling back to electricity when none is; for example, a card with only a water
            // property sends the disclosure to water usage for the last 30 days.
            val method = when {
                electricity != null -> electricityMethod
                gas != null -> gasMethod
                water != null -> waterMethod
                else -> electricityMethod
            }

            // The electricity row needs both electricity and alwaysOn, shown together as a
            // two-value row. Electricity without alwaysOn adds no row, while the disclosure chosen
            // above still points to electricity usage.
            if (electricity != null && alwaysOn != null) {
                cards.add(GeneralDualValueItemViewModel(title = electricity.spec?.displayName, titleValue = electricity.values?.first()?.formattedValue, subTitle = alwaysOn.spec?.displayName, subTitleValue = alwaysOn.values?.first()?.formattedValue, iconResId = electricity.spec?.name?.iconResId, tintResId = electricity.spec?.name?.colorResid, method = electricityMethod))
            }
            if (gas != null) {
                cards.add(GeneralValueItemViewModel(gas.spec?.displayName, value = gas.values?.first()?.formattedValue, iconResId = gas.spec?.name?.iconResId, tintResId = gas.spec?.name?.colorResid, method = gasMethod))
            }
            if (water != null) {
                cards.add(GeneralValueItemViewModel(water.spec?.displayName, value = water.values?.first()?.formattedValue, iconResId = water.spec?.name?.iconResId, tintResId = water.spec?.name?.colorResid, method = waterMethod))
            }

            // Last but not least add the generic disclosure item view model
            cards.add(GeneralDisclosureItemViewModel(titleResId = R.string.dashboard_extra_disclosure_spendings, method = method))
            // Only reached when properties is non-null, so a card without properties adds nothing,
            // not even the disclosure.
            items.add(ParentDashboardViewModel(card, cards, listener))
        }
    }


    private fun buildBubblesCard(card: CardModel) {
        val cards = ArrayList<GeneralItemViewModel>()
        card.properties?.let {
            // Consumption & (maybe) production live values
            val solarProperties = it.filter { it.spec?.name == SpecName.solar }
            // Solar presence picks the layout: with no solar property a single consumption bubble
            // collects the electricity specs and has one tap action; otherwise one combined
            // consumption/production item gets a separate action per spec name.
            solarProperties.let {
                if (it.isEmpty()) {
                    // Consumption only, method is available
                    val consumptionMethod: () -> Unit = {
                        analyticsListener.logAnalyticsEvent(FirebaseAnalyticsEvent.didTapElectricityBubble)
                        coordinator.onGotoUsage()
                    }
                    buildItemViewModelByUpdateChannel(cards, DashboardLiveBubbleConsumptionItemViewModel::class.java, properties = card.properties, specNames = listOf(SpecName.electricity), method = consumptionMethod)
                } else {
                    // Consumption and production
                    val dictionary = HashMap<SpecName, () -> Unit>()
                    dictionary[SpecName.electricity] = {
                        analyticsListener.logAnalyticsEvent(FirebaseAnalyticsEvent.didTapElectricityBubble)
                        coordinator.onGotoUsage(UsageTypeEnumModel.ELECTRICITY)
                    }
                    dictionary[SpecName.solar] = {
                        analyticsListener.logAnalyticsEvent(FirebaseAnalyticsEvent.didTapSolarBubble)
                        coordinator.onGotoUsage(UsageTypeEnumModel.SOLAR)
                    }

                    // specNames only filters; specs are appended to the item in the order they
                    // appear in properties, not in the order of this list.
                    buildLiveBubbleConsumptionProductionItemViewModelByUpdateChannel(cards, properties = card.properties, specNames = listOf(SpecName.solar, SpecName.electricity), methods = dictionary)
                }
            }

            // Gas & Water & AlwaysOnliveValues
            val usageProperties = it.filter { it.spec?.name == SpecName.gas || it.spec?.name == SpecName.water }
            usageProperties.let {
                // With neither gas nor water the row shows only alwaysOn; otherwise a single usage
                // item collects the gas, water and alwaysOn specs, each with its own tap action.
                if (it.isEmpty()) {
                    // Always on only
                    buildItemViewModelByUpdateChannel(cards, DashboardLiveAlwaysOnItemViewModel::class.java,  properties = card.properties, specNames = listOf(SpecName.alwaysOn), method = { coordinator.onGotoUsage() })
                } else {
                    // Gas & water & always on
                    val dictionary = HashMap<SpecName, () -> Unit>()
                    dictionary[SpecName.gas] = {
                        analyticsListener.logAnalyticsEvent(FirebaseAnalyticsEvent.didTapGasLiveValue)
                        coordinator.onGotoUsage(UsageTypeEnumModel.GAS)
                    }
                    dictionary[SpecName.water] = {
                        analyticsListener.logAnalyticsEvent(FirebaseAnalyticsEvent.didTapWaterLiveValue)
                        coordinator.onGotoUsage(UsageTypeEnumModel.WATER)
                    }
                    dictionary[SpecName.alwaysOn] = {
                        analyticsListener.logAnalyticsEvent(FirebaseAnalyticsEvent.didTapAlwaysOnLiveValue)
                        coordinator.onGotoUsage()
                    }

                    buildGasWaterItemViewModelByUpdateChannel(cards, card.properties, listOf(SpecName.gas, SpecName.water, SpecName.alwaysOn), methods = dictionary)
                }
            }
        }
        // Outside the let, so a card with null properties still adds a parent item, just with no
        // children.
        items.add(ParentDashboardViewModel(card, cards, listener))
    }

    private fun buildEventsCard(card: CardModel) {
        val cards = ArrayList<GeneralItemViewModel>()
        card.properties?.forEach {
            it.values?.forEach {
                // The cast expects every value of every property to be an EventModel; any other
                // value type throws ClassCastException here.
                val event: EventModel = it as EventModel
                // Both feedback lambdas capture this event's id, so accepting or rejecting reports
                // the right event through the feedback function passed to the constructor.
                cards.add(EventItemViewModel(event = event, context = context, positiveFeedback = { feedback(event.id, EventFeedbackEnumModel.ACCEPTED) }, negativeFeedback = { feedback(event.id, EventFeedbackEnumModel.REJECTED) }, method = { coordinator.onGotoEvents() }))
            }
        }

        // Header and disclosure are only added around at least one event; index 0 puts the header
        // before the events and the disclosure goes last, so an events card without events adds
        // nothing.
        if (!cards.isEmpty()) {
            cards.add(0, DashboardEventItemViewModel(R.string.dashboard_events_title, null, R.drawable.ic_header_events, method = { coordinator.onGotoEvents() }))
            cards.add(GeneralDisclosureItemViewModel(titleResId = R.string.dashboard_extra_disclosure_events,method = { coordinator.onGotoEvents() }))
            items.add(ParentDashboardViewModel(card, cards, listener))
        }
    }

    private fun buildNewMonitorInstallCard(card: CardModel) {
        val cards = ArrayList<GeneralItemViewModel>()
        cards.add(
                DashboardInstallNewMonitorItemViewModel {
                    // The permission check runs at tap time, not at build time, so a change of
                    // permission after build is still respected; without permission only the
                    // read-only error is shown.
                    if (ValretroPreferenceModel.canPerformAction()) {
                        coordinator.onGotoInstall()
                    } else {
                        listener.showReadOnlyError()
                    }
                }
        )
        items.add(ParentDashboardViewModel(card, cards, listener))
    }

    private fun buildHistoricDataCard(card: CardModel) {
        val cards = ArrayList<GeneralItemViewModel>()
        cards.add(
                DashboardHistoricDataItemViewModel {
                    // Opens usage with the coordinator's default arguments, with no usage type or
                    // period given.
                    coordinator.onGotoUsage()
                }
        )
        items.add(ParentDashboardViewModel(card, cards, listener))
    }

    private fun buildCompletePreconfigurationCard(card: CardModel) {
        val cards = ArrayList<GeneralItemViewModel>()
        cards.add(
                DashboardCompletePreconfigurationItemViewModel {
                    // Same tap-time permission gate as the install card: navigation happens only
                    // when the user may act.
                    if (ValretroPreferenceModel.canPerformAction()) {
                        coordinator.onGotoCompletePreconfiguration()
                    } else {
                        listener.showReadOnlyError()
                    }
                }
        )
        items.add(ParentDashboardViewModel(card, cards, listener))
    }

    private fun buildConfigureOverloadProtectionCard(card: CardModel) {
        val cards = ArrayList<GeneralItemViewModel>()
        cards.add(
                DashboardConfigureOverloadProtectionItemViewModel{
                    if (ValretroPreferenceModel.canPerformAction()) {
                        // Same permission gate; the read-only error replaces navigation for users
                        // who may not act.
                        coordinator.onGotoConfigureOverloadProtection()
                    } else {
                        listener.showReadOnlyError()
                    }
                }
        )
        items.add(ParentDashboardViewModel(card, cards, listener))
    }

    private fun buildInputModuleChannelsCard(card: CardModel) {
        val cards = ArrayList<GeneralItemViewModel>()
        // The header is added before looking at properties, so this card always shows a header and
        // the disclosure, even with no channels.
        cards.add(GeneralCardIconItemViewModel(iconResId = R.drawable.ic_dashboard_input_module, titleResId = R.string.dashboard_valretro_input_module_inputs_title))
        card.properties?.forEach {
            it.values?.forEach {
                // Values without a SensorChannel are skipped; each remaining channel gets a row
                // whose tap opens that same channel.
                it.SensorChannel?.let { sensorChannel ->
                    cards.add(
                            DashboardInputModuleInputChannelItemViewModel(sensorChannel) {
                                coordinator.onGotoInputModuleInputChannel(sensorChannel)
                            }
                    )
                }
            }
        }

        cards.add(
                GeneralDisclosureItemViewModel(titleResId = R.string.dashboard_valretro_input_module_inputs_disclosure) {
                    coordinator.onGotoInputModuleInputsOverview()
                }
        )
        items.add(ParentDashboardViewModel(card, cards, listener))
    }

    private fun buildCompleteP1S1Card(card: CardModel) {
        val cards = ArrayList<GeneralItemViewModel>()
        cards.add(
                DashboardCompleteP1S1ItemViewModel(
                        yesMethod = {
                            if (ValretroPreferenceModel.canPerformAction()) {
                                // Both answers pass through the same permission gate, each calling
                                // its own coordinator method only when the user may act.
                                coordinator.didTapYesOnP1S1ModuleCard()
                            } else {
                                listener.showReadOnlyError()
                            }
                        },
                        noMethod = {
                            if (ValretroPreferenceModel.canPerformAction()) {
                                coordinator.didTapNoOnP1S1ModuleCard()
                            } else {
                                listener.showReadOnlyError()
                            }
                        })
        )

        items.add(ParentDashboardViewModel(card, cards, listener))
    }

    /**
     * A call-to-action card to install a monitor.
     */
    private fun buildInitialInstallMonitor(card: CardModel) {
        val cards = ArrayList<GeneralItemViewModel>()
        cards.add(
                GeneralButtonTextItemViewModel(
                        titleResId = R.string.dashboard_install_monitor_cell_title,
                        messageResId = R.string.dashboard_install_monitor_cell_subtitle,
                        buttonResId = R.string.dashboard_install_monitor_cell_button
                ) {
                    // Unlike buildNewMonitorInstallCard, this tap logs an analytics event and
                    // opens the install flow without calling canPerformAction.
                    analyticsListener.logAnalyticsEvent(FirebaseAnalyticsEvent.didTapInitialInstallMonitorOnDashboard)
                    coordinator.onGotoInstall()
                }
        )
        items.add(ParentDashboardViewModel(card, cards, listener))
    }

    private fun buildMQTTUpgradeAwaitingCard(card: CardModel) {
        val cards = ArrayList<GeneralItemViewModel>()

        var (title, description) = when {
            // Picks the never-upgraded texts or the awaiting texts. The !! expects an active
            // service location when this card is built and throws when there is none.
            ValretroPreferenceModel.activeServiceLocation?.willNeverBeUpgraded()!! -> Pair(R.string.dashboard_mqtt_upgrade_never_happening_title, R.string.dashboard_mqtt_upgrade_never_happening_subtitle)
            else -> Pair(R.string.dashboard_mqtt_upgrade_awaiting_title, R.string.dashboard_mqtt_upgrade_awaiting_message)
        }

        cards.add(
                DashboardMQTTUpgradeAwaitingItemViewModel(title, description) {
                    // Both text variants tap through to usage.
                    coordinator.onGotoUsage()
                }
        )
        items.add(ParentDashboardViewModel(card, cards, listener))
    }

    private fun buildBatteryCard(card: CardModel) {
        val cards = ArrayList<GeneralItemViewModel>()
        // The serial number comes from the batteryId configuration property; first throws if the
        // list is non-null but lacks that spec. toString on the nullable result turns a missing
        // list or integer into the text "null".
        val serialNumber = card.configurationProperties?.let {
            it.first { it.spec?.name == SpecName.batteryId}.values?.first()?.integer
        }.toString()

        card.properties?.let {
            val updateChannel = it.firstOrNull{ it.spec?.name == SpecName.batteryMode }?.spec?.updateChannel
            // Each of these specs must be present, since first throws when none matches; only
            // updateChannel, taken with firstOrNull from batteryMode, may be absent and then stays
            // null.
            val deviceName = it.first{ it.spec?.name == SpecName.batteryName }.values?.first()?.name
            val level = it.first{ it.spec?.name == SpecName.batteryCurrentStateOfCharge }.values?.first()?.value?.toInt()
            val capacity = it.first{ it.spec?.name == SpecName.batteryCurrentCapacity }.values?.first()?.value
            val maximumCapacity = it.first{ it.spec?.name == SpecName.batteryMaximumCapacity }.values?.first()?.value
            val deviceType = it.first {it.spec?.name == SpecName.batteryDeviceTypeName}.values?.first()?.name

            cards.add(
                    CardBatteryViewModel(
                            name = deviceName,
                            deviceTypeName = deviceType,
                            percentage = level,
                            currentCapacity = capacity,
                            maxCapacity = maximumCapacity,
                            updateChannel = updateChannel) {
                        // The card body and the disclosure below request the same battery by the
                        // serial number computed above.
                        listener.getBattery(serialNumber)
                    }
            )
            cards.add(
                GeneralDisclosureItemViewModel(titleResId = R.string.dashboard_extra_disclosure_battery) {
                    listener.getBattery(serialNumber)
                }
            )
        }

        // Added even when properties is null, in which case the card has no children.
        items.add(ParentDashboardViewModel(card, cards, listener))
    }

    private fun buildSurveyCard(card: CardModel) {
        // Show only if the survey feature is enabled
        if (FeatureModel.instance.enableSurvey) {
            val cards = ArrayList<GeneralItemViewModel>()
            cards.add(
                    DashboardSurveyItemViewModel {
                        // The analytics event is only logged when the user may act; a read-only
                        // user sees the error and no event is sent.
                        if (ValretroPreferenceModel.canPerformAction()) {
                            analyticsListener.logAnalyticsEvent(FirebaseAnalyticsEvent.didTapOpenSurveyOnDashboard)
                            coordinator.onGotoSurvey()
                        } else {
                            listener.showReadOnlyError()
                        }
                    }
            )
            items.add(ParentDashboardViewModel(card, cards, listener))
        }
    }

    private fun buildPartnershipCard(card: CardModel) {
        val cards = ArrayList<GeneralItemViewModel>()
        // Every field reads the first organization property and its first value again. first
        // throws if properties is non-null without an organization spec or with an empty value
        // list; a null properties list leaves every field null. The last two arguments are bound
        // references to coordinator methods.
        cards.add(
                DashboardPartnershipItemViewModel(
                        title = card.properties?.first { it.spec?.name == SpecName.organization }?.values?.first()?.name,
                        message = card.properties?.first { it.spec?.name == SpecName.organization }?.values?.first()?.description,
                        buttonUrl = card.properties?.first { it.spec?.name == SpecName.organization }?.values?.first()?.website,
                        buttonBackgroundColor = card.properties?.first { it.spec?.name == SpecName.organization }?.values?.first()?.colors?.buttonBackground,
                        buttonFontColor = card.properties?.first { it.spec?.name == SpecName.organization }?.values?.first()?.colors?.buttonFont,
                        imageUrl = card.properties?.first { it.spec?.name == SpecName.organization }?.values?.first()?.logo,
                        backgroundColor = card.properties?.first { it.spec?.name == SpecName.organization }?.values?.first()?.colors?.background,
                        fontColor = card.properties?.first { it.spec?.name == SpecName.organization }?.values?.first()?.colors?.font,
                        methodUrl = coordinator::onGotoWebsite,
                        supportMethod = coordinator::onGotoSupport
                )
        )

        items.add(ParentDashboardViewModel(card, cards, listener))
    }

    private fun buildCarChargers(card: CardModel) {
        val cards = ArrayList<GeneralItemViewModel>()

        // Car charger details
            card.properties?.firstOrNull()?.values?.sortedWith(Comparator<ValueModel> { first, second -> compareValues(first.name, second.name) })?.forEach {
                    // Chargers come from the first property's values, sorted by name with
                    // compareValues, which places null names before any name.
                    val name: String? = it.name
                    val iconResId: Int? = it.model?.getIconResId()
                    // The first child is passed as the first charger, or null when there are no
                    // children.
                    val modbus: SmartDeviceModel? = it.childs?.firstOrNull()
                    // A second charger is passed only with at least two children; the elvis binds
                    // tighter than the comparison, so a null child list counts as zero.
                    val opp: SmartDeviceModel? = when {
                        it.childs?.size ?: 0 > 1 -> it.childs?.get(1)
                        else -> null
                    }
                    cards.add(
                            DashboardCarChargerItemViewModel(title = name, firstCarCharger = modbus, secondCarCharger = opp, iconResId = iconResId) {
                                coordinator.onGotoEVLineSmartDevices(it.id)
                            }
                    )
            }

        // The header is only inserted above at least one charger row, so a card without chargers
        // adds nothing.
        if (cards.size > 0) {
            cards.add(0, GeneralCardIconItemViewModel(titleResId = R.string.dashboard_ac_charger_title, iconResId = R.drawable.ic_header_ac_charger))
        }

        if (!cards.isEmpty()) {
            items.add(ParentDashboardViewModel(card, cards, listener))
        }
    }

    private fun buildSmartDevicePlanner(card: CardModel) {
        val cards = ArrayList<GeneralItemViewModel>()

        // Planned executions
        val plannedExecutions: List<SmartDevicePlannedItemModel>? = card.properties?.firstOrNull()?.values?.firstOrNull()?.plannedExecutions

        // Header, planner and disclosure are added on every call, so this card always appears,
        // even when plannedExecutions is null.
        cards.add(GeneralCardIconItemViewModel(titleResId = R.string.dashboard_card_planner_title, iconResId = R.drawable.ic_header_events))

        cards.add(
                PlannerItemViewModel(plannedExecutions)
        )

        cards.add(
                GeneralDisclosureItemViewModel(titleResId = R.string.dashboard_card_planner_disclosure) {
                    coordinator.onGotoSmartDevicePlanner()
                }
        )

        if (!cards.isEmpty()) {
            items.add(ParentDashboardViewModel(card, cards, listener))
        }
    }

    // Special ViewModel to allow drilling from a child to a parent location, doing it by a different method
    private fun buildGotoParentCard(card: CardModel) {
        val cards = ArrayList<GeneralItemViewModel>()
        cards.add(
                DashboardGotoParentItemViewModel {
                    // parentId is read when tapped, not when built; if it is null at that moment
                    // the tap does nothing.
                    ValretroPreferenceModel.activeServiceLocation?.parentId?.let {
                        listener.didTapGoToParentLocation(it)
                    }
                }
        )
        items.add(ParentDashboardViewModel(card, cards, listener))
    }

    private fun buildRateInstallerCard(card: CardModel) {
        val cards = ArrayList<GeneralItemViewModel>()
        cards.add(
                DashboardRateInstallerItemViewModel {
                    // Tapping opens the rating screen through the coordinator, with no permission
                    // check in this method.
                    coordinator.onGotoRateInstaller()
                }
        )
        items.add(ParentDashboardViewModel(card, cards, listener))
    }

    /**
     *  A warning card encouraging the user to load a (valid) configuration
     */
    private fun buildIncompleteConfigurationCard(card: CardModel) {
        val cards = ArrayList<GeneralItemViewModel>()
        // Only the tap action is given; the card's texts come from the item view model itself.
        cards.add(
                DashboardWarningCardItemViewModel(
                        method = { coordinator.onGotoLoadConfiguration() }
                )
        )
        items.add(ParentDashboardViewModel(card, cards, listener))
    }

    // Option to add more cards
    private fun buildAddCard() {
        // The add entry is a ParentDashboardAddViewModel rather than a ParentDashboardViewModel,
        // and a tap opens the list of card types.
        items.add(ParentDashboardAddViewModel(R.string.dashboard_card_types_title) { coordinator.onGotoCardTypes() })
    }

    ////
    // General Helper methods
    ////

    // For submeter
    private fun buildSubmeterLiveValues(card: CardModel? = null) {
        val cards = ArrayList<GeneralItemViewModel>()
        card?.properties?.forEach {

            // A property with a null or empty value list adds no rows.
            val valueListSize = it.values?.size ?: 0
            if (valueListSize > 0) {
                for (i in 0..valueListSize - 1) {
                    // Card values itemViewModel
                    val channel = it.spec?.updateChannel?.copy()

                    // Pick the correct aspectpath and override, based on the channel type
                    val allAspects = it.spec?.updateChannel?.aspectPaths
                    // The assignment targets the object returned by copy(), not
                    // spec.updateChannel. SUM keeps every aspect path for each value, FOR_EACH
                    // narrows to the path at the value's index: with values [v0, v1, v2] and paths
                    // [a, b, c], v1's row gets only b. FOR_EACH needs at least as many paths as
                    // values, as it indexes directly; other aggregations leave the paths as
                    // copied.
                    allAspects?.let {
                        when (channel?.aggregation) {
                            AggregationTypeEnumModel.SUM -> channel?.aspectPaths = it
                            AggregationTypeEnumModel.FOR_EACH -> channel?.aspectPaths = listOf(it[i])
                            else -> {}
                        }
                    }

                    // Method
                    it.values?.get(i)?.let {
                        // No action for the channel with id "0"
                        val clickMethod: () -> Unit = when (it.id) {
                            "0" -> { {} }
                            else -> {
                                {
                                    // The lambda captures this value's id, so each row opens its
                                    // own appliance detail.
                                    coordinator.onGotoApplianceDetail(it.id)
                                }
                            }
                        }

                        // One row per value, each holding the channel prepared for its index.
                        cards.add(
                                DashboardChannelItemViewModel(it, channel, clickMethod)
                        )
                    }
                }
            }
        }

        // Title item view model
        if (cards.size > 0) {
            // The header is inserted before the rows only when at least one row exists, so a card
            // without values adds nothing.
            cards.add(0, GeneralCardIconItemViewModel(iconResId = R.drawable.ic_live_channels, titleResId = R.string.dashboard_submeter_live_title))
        }

        if (!cards.isEmpty()) {
            items.add(ParentDashboardViewModel(card, cards, listener))
        }
    }

    // For (parent) meter
    private fun buildMeterLiveValues(card: CardModel? = null) {
        val cards = ArrayList<GeneralItemViewModel>()
        card?.properties?.forEach {
            val valueListSize = it.values?.size ?: 0
            if (valueListSize > 0) {
                for (i in 0..valueListSize - 1) {
                    // Card values itemViewModel
                    val channel = it.spec?.updateChannel?.copy()
                    // Pick the correct aspectPath and override, based on the channel type
                    val allAspects: List<AspectPathModel>? = it.spec?.updateChannel?.aspectPaths
                    // Same aspect path narrowing as the submeter card: SUM keeps all paths,
                    // FOR_EACH keeps allAspects[i] for the i-th value.
                    allAspects?.let {
                        when (channel?.aggregation) {
                            AggregationTypeEnumModel.SUM -> channel?.aspectPaths = allAspects
                            AggregationTypeEnumModel.FOR_EACH -> channel?.aspectPaths = listOf(allAspects[i])
                            else -> {}
                        }
                    }

                    // Method
                    var clickMethod: (() -> Unit)? = null
                    it.values?.get(i)?.let {
                        // Tap action by measurement type: production, storage and grid open the
                        // metered load detail by value id; appliance and subcircuit open the
                        // appliance detail only when the value has an appliance id; any other type
                        // leaves clickMethod null.
                        when (it.measurementSpecificationType) {
                            InfinityMeasurementTypeEnumModel.PRODUCTION, InfinityMeasurementTypeEnumModel.STORAGE, InfinityMeasurementTypeEnumModel.GRID -> {
                                clickMethod = {
                                    coordinator.onGotoLiveMeteredLoadDetail(it.id)
                                }
                            }
                            InfinityMeasurementTypeEnumModel.APPLIANCE, InfinityMeasurementTypeEnumModel.SUBCIRCUIT -> {
                                val id = it.appliance?.id
                                if (id != null) {
                                    clickMethod = {
                                        coordinator.onGotoApplianceDetail(id)
                                    }
                                }
                            }
                            else -> {}
                        }

                        // Rows are added whether or not a tap action was set.
                        cards.add(
                                DashboardChannelItemViewModel(it, channel, clickMethod)
                        )
                    }
                }
            }
        }

        // Title item view model
        if (cards.size > 0) {
            cards.add(0, GeneralCardIconItemViewModel(iconResId = R.drawable.ic_live_channels, titleResId = R.string.dashboard_card_type_meter_live_values))
        }

        if (!cards.isEmpty()) {
            val list = ArrayList<GeneralItemViewModel>()
            // Rows are regrouped by their channel's measurementSpecificationType. sortedBy uses
            // compareValues, which puts null keys first, so the header (not a channel item, key
            // null) stays on top, and the stable sort keeps rows of one type in their original
            // order.
            list.addAll(cards.sortedBy { (it as? DashboardChannelItemViewModel)?.channel?.measurementSpecificationType })
            items.add(ParentDashboardViewModel(card, list, listener))
        }
    }

    /**
     * Used for the bubbles card
     */
    private fun <T : GeneralItemViewModel> buildItemViewModelByUpdateChannel(subList: ArrayList<GeneralItemViewModel>, klass: Class<T>, properties: List<PropertyModel>?, specNames: List<SpecName>, method: (() -> Unit)? = null) {
        // Collects every spec whose name is in specNames into one item of klass: the first match
        // creates it with the no-argument constructor and sets method, and each match, the first
        // included, adds its spec to every klass instance in subList. Two electricity properties
        // thus give one item with two specs. newInstance needs an accessible no-argument
        // constructor.
        properties?.filter { specNames.contains(it.spec?.name) }?.forEach {
            it.spec?.let { spec ->
                val filterMethod = { subList.filterIsInstance(klass) }
                // filterMethod scans subList again on each call, so the later call also sees an
                // item just added.
                if (filterMethod().isEmpty()) {
                    val item = klass.newInstance()
                    // method is only set on creation; later matching specs do not replace it.
                    item.method = method
                    subList.add(item)
                }

                filterMethod().forEach {
                    it.specs.add(spec)
                }
            }
        }
    }

    private fun buildGasWaterItemViewModelByUpdateChannel(subList: ArrayList<GeneralItemViewModel>, properties: List<PropertyModel>?, specNames: List<SpecName>, methods: HashMap<SpecName, () -> Unit>) {
        // Groups like the generic helper but for one fixed item type, and also assigns the action
        // that matches each spec's name. For example, gas and alwaysOn specs give one item with
        // specs [gas, alwaysOn], gasMethod and alwaysOnMethod set, and waterMethod left as the
        // item had it.
        properties?.filter { specNames.contains(it.spec?.name) }?.forEach {
            it.spec?.let { spec ->
                val filterMethod = { subList.filterIsInstance<DashboardLiveUsageItemViewModel>() }
                if (filterMethod().isEmpty()) {
                    // Created without any action; actions are assigned per spec in the loop below.
                    subList.add(DashboardLiveUsageItemViewModel::class.java.newInstance())
                }

                filterMethod().forEach {
                    val item = it
                    item.specs.add(spec)
                    when (spec.name) {
                        SpecName.gas -> item.gasMethod = methods[SpecName.gas]
                        SpecName.water -> item.waterMethod = methods[SpecName.water]
                        SpecName.alwaysOn -> item.alwaysOnMethod = methods[SpecName.alwaysOn]
                        else -> {}
                    }
                }
            }
        }
    }

    private fun buildLiveBubbleConsumptionProductionItemViewModelByUpdateChannel(subList: ArrayList<GeneralItemViewModel>, properties: List<PropertyModel>?, specNames: List<SpecName>, methods: HashMap<SpecName, () -> Unit>) {
        // Use the given spec names to find the correct properties to group
        properties?.filter { specNames.contains(it.spec?.name) }?.forEach {
            // All matching solar and electricity specs end up in one combined item, created on the
            // first match.
            it.spec?.let { spec ->
                val filterMethod = { subList.filterIsInstance<DashboardLiveBubbleConsumptionProductionItemViewModel>() }
                if (filterMethod().isEmpty()) {
                    // Instantiate one, apparently items could be empty
                    subList.add(DashboardLiveBubbleConsumptionProductionItemViewModel::class.java.newInstance())
                }
                filterMethod().forEach {
                    val item = it
                    item.specs.add(spec)
                    // Also call the correct method
                    when (spec.name) {
                        // solar sets the production action and electricity the consumption action,
                        // each taken from the map built in buildBubblesCard.
                        SpecName.solar -> item.productionMethod = methods[SpecName.solar]
                        SpecName.electricity -> item.consumptionMethod = methods[SpecName.electricity]
                        else -> {}
                    }
                }
            }
        }
    }

    // Builds the scoreboard card
    private fun buildScoreboardCard(card: CardModel) {
        val cards = ArrayList<GeneralItemViewModel>()

        // Score type, defaults to the last 30 days
        val scoreType = card.properties?.firstOrNull { it.spec?.name == SpecName.scoreType}?.values?.first()?.scoreType ?: ScoreboardDashboardTypeEnumModel.LAST_30_DAYS
        // The subtitle is null when there are no properties or no context; otherwise the subtitle
        // format receives the score type's name, which is LAST_30_DAYS when no scoreType property
        // exists or its value has none. values?.first() expects that property to hold at least one
        // value.
        val subtitle: String? = when {
            card.properties.isNullOrEmpty() -> null
            else -> context?.run {
                getString(R.string.dashboard_benchmark_scoreboard_subtitle).format(getString(scoreType.nameResId))
            }
        }

        // The header is added on every path, so the card always shows it followed by either a
        // message or the scores.
        cards.add(
                GeneralCardIconItemViewModel(titleResId = R.string.dashboard_benchmark_scoreboard_title, iconResId = R.drawable.ic_header_scoreboard, message = subtitle)
        )

        val scoreProperties = card.properties?.filter { it.spec?.name == SpecName.totalScore|| it.spec?.name == SpecName.alwaysOnScore}

        // "Something is wrong when building this card" route
        if (scoreProperties.isNullOrEmpty()) {
            // Shown when there is no totalScore or alwaysOnScore property, including when
            // properties is null.
            cards.add(
                    GeneralMessageItemViewModel(messageResId = R.string.dashboard_benchmark_scoreboard_empty)
            )
        } else {
            // Fixed grading data (nice to have)
            val grading = card.properties?.filter { it.spec?.name == SpecName.grading }?.firstOrNull()?.values?.firstOrNull()?.Grading

            // Score items based on the flow above
            card.properties?.filter { it.spec?.name == SpecName.totalScore || it.spec?.name == SpecName.alwaysOnScore}?.forEach {
                // totalScore maps to the consumption board and alwaysOnScore to the always-on
                // board, matching the two names the filter above lets through.
                val scoreBoardType: ScoreboardTypeEnumModel = when (it.spec?.name) {
                    SpecName.totalScore -> ScoreboardTypeEnumModel.CONSUMPTION
                    SpecName.alwaysOnScore -> ScoreboardTypeEnumModel.ALWAYS_ON
                    else -> ScoreboardTypeEnumModel.CONSUMPTION // Safe instantiation
                }
                // Score and grade come from the first value; first throws on an empty value list.
                val score = it.values?.first()?.value
                val grade = it.values?.first()?.grade

                cards.add(
                        ScoreboardItemViewModel(scoreboardType = scoreBoardType, percentage = score, grade = grade, dashboardType = scoreType, grading = grading) {
                            // The tap passes both the board type and the score period captured for
                            // this row.
                            coordinator.onGotoScoreboard(scoreBoardType, scoreType)
                        }
                )
            }
        }

        // Added on every path above, so a scoreboard card is always shown.
        items.add(ParentDashboardViewModel(card, cards, listener))
    }
}

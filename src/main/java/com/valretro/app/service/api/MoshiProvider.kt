/*
 * Builds the Moshi JSON converter used for Retrofit and registers the custom adapters listed in
 * the builder chain. The object delegates invoke to a lambda, so every call to MoshiProvider()
 * runs the builder again and returns a new Moshi. Any adapter lookups Moshi caches therefore
 * belong to the returned instance and are not shared between callers. Types that none of these
 * adapters claims fall back to Moshi's built-in adapters.
 */
package com.valretro.app.service.api

import com.valretro.app.fragment.installation.infinity.highlevel.add.ParseInfinityHighLevelNumberOfPhasesEnumAdapter
import com.valretro.app.model.CardTypeEnumAdapter
import com.valretro.app.model.ParseAggregationTypeEnumAdapter
import com.valretro.app.model.ParseCTTypeEnumModelAdapter
import com.valretro.app.model.ParseConnectionTypeEnumModelAdapter
import com.valretro.app.model.ParseConsumptionTypeEnumModelAdapter
import com.valretro.app.model.ParseDeviceTypeEnumAdapter
import com.valretro.app.model.ParsePhaseTypeEnumModelAdapter
import com.valretro.app.model.ParseSurveyAnswerEnumModelAdapter
import com.valretro.app.model.SpecNameAdapter
import com.valretro.app.model.appliance.ParseApplianceCategoryEnumAdapter
import com.valretro.app.model.automation.ParseAutomationActionDurationEnumAdapter
import com.valretro.app.model.automation.ParseAutomationActionModelAdapter
import com.valretro.app.model.automation.ParseAutomationSceneIconEnumModelAdapter
import com.valretro.app.model.automation.ParseAutomationTypeEnumAdapter
import com.valretro.app.model.etc.ParseCarChargingStationChargingStateEnumAdapter
import com.valretro.app.model.etc.ParseEventFeedbackEnumModelAdapter
import com.valretro.app.model.etc.ParseSmartDeviceCategoryEnumAdapter
import com.valretro.app.model.evcharging.ParseEVChargingIECStatusEnumModelAdapter
import com.valretro.app.model.evcharging.ParseEVChargingStationPaymentTypeEnumModelAdapter
import com.valretro.app.model.event.EventTypeEnumAdapter
import com.valretro.app.model.homecontrol.ParsePlugActionEnumModelAdapter
import com.valretro.app.model.homecontrol.ParsePlugStatusEnumModelAdapter
import com.valretro.app.model.homecontrol.ParsePlugTypeEnumAdapter
import com.valretro.app.model.homecontrol.ParseSceneActionEnumAdapter
import com.valretro.app.model.homecontrol.ParseSceneAdapter
import com.valretro.app.model.homecontrol.ParseSceneTypeEnumAdapter
import com.valretro.app.model.install.ParseInfinityHighLevelMaxAmpereEnumAdapter
import com.valretro.app.model.install.ParseInstallConfigurationAdapter
import com.valretro.app.model.install.froggee.ParseFroggeeInstallGasWaterEnumAdapter
import com.valretro.app.model.install.froggee.ParseFroggeeInstallInputEnumModelAdapter
import com.valretro.app.model.install.outputmodule.ParseOutputModuleTypeEnumAdapter
import com.valretro.app.model.message.ParseMessageTypeEnumAdapter
import com.valretro.app.model.tariffs.ParseRateColorEnumAdapter
import com.squareup.moshi.Moshi

/**
 * Get Moshi instance for Retrofit configuration
 */
internal object MoshiProvider : () -> Moshi by {
    /**
     * Moshi consults registered adapters in the order they were added, before its built-in ones.
     * When two of these adapters claim the same type, the one higher in this chain wins, so moving
     * or inserting a line can change how an existing type is parsed. To support a new type, add
     * one more call before build, which fixes the list. The resulting Moshi cannot take further
     * adapters, though its newBuilder can derive an extended copy.
     */
    Moshi.Builder()
        .add(CardTypeEnumAdapter())
        .add(EventTypeEnumAdapter())
        .add(SpecNameAdapter())
        .add(ParsePlugTypeEnumAdapter())
        .add(ParsePlugActionEnumModelAdapter())
        .add(ParsePlugStatusEnumModelAdapter())
        .add(ParseSceneActionEnumAdapter())
        .add(ParseSceneAdapter())
        .add(ParseInstallConfigurationAdapter())
        .add(ParseCTTypeEnumModelAdapter())
        .add(ParseConnectionTypeEnumModelAdapter())
        .add(ParseConsumptionTypeEnumModelAdapter())
        .add(ParsePhaseTypeEnumModelAdapter())
        .add(ParseMessageTypeEnumAdapter())
        .add(ParseAggregationTypeEnumAdapter())
        .add(ParseSurveyAnswerEnumModelAdapter())
        .add(ParseApplianceCategoryEnumAdapter())
        .add(ParseFroggeeInstallInputEnumModelAdapter())
        .add(ParseInfinityHighLevelMaxAmpereEnumAdapter())
        .add(ParseInfinityHighLevelNumberOfPhasesEnumAdapter())
        .add(ParseRateColorEnumAdapter())
        .add(ParseOutputModuleTypeEnumAdapter())
        .add(ParseSceneTypeEnumAdapter())
        .add(ParseAutomationActionDurationEnumAdapter())
        .add(ParseAutomationActionModelAdapter())
        .add(ParseFroggeeInstallGasWaterEnumAdapter())
        .add(ParseDeviceTypeEnumAdapter())
        .add(ParseAutomationTypeEnumAdapter())
        .add(ParseCarChargingStationChargingStateEnumAdapter())
        .add(ParseSmartDeviceCategoryEnumAdapter())
        .add(ParseEventFeedbackEnumModelAdapter())
        .add(ParseEVChargingIECStatusEnumModelAdapter())
        .add(ParseAutomationSceneIconEnumModelAdapter())
        .add(ParseEVChargingStationPaymentTypeEnumModelAdapter())
        .build()
}

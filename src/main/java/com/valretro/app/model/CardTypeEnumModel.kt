/*
 * Lists the kinds of card the app distinguishes, with UNKNOWN as a catch-all entry.
 */
package com.valretro.app.model

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

/**
 * No constant passes constructor arguments, so titleResId and imageResId are null for every entry
 * and callers must handle null.
 */
enum class CardTypeEnumModel(@StringRes val titleResId: Int? = null, @DrawableRes val imageResId: Int? = null) {
    BUBBLES,
    SPENDINGS,
    EVENTS,
    ACTIVE_APPLIANCE_COUNT,
    VIEW_HISTORIC_DATA,
    INSTALL_NEW_MONITOR,
    CUSTOM,
    ADD_MORE_CARDS,
    MQTT_UPGRADE_AWAITING,
    PARTNERSHIP,
    SUBMETER_LIVE_VALUES,
    SURVEY,
    FEATURES_VIDEO,
    BATTERY,
    SCOREBOARD,
    VALRETRO2_LIVE_VALUES,
    COMPLETE_PRECONFIGURATION,
    CONFIGURE_OVERLOAD_PROTECTION,
    INPUT_MODULE_CHANNELS,
    COMPLETE_P1S1,
    INITIAL_CHARGE_CARD,
    INITIAL_INSTALL_MONITOR,
    CHARGE_CARD,
    CARCHARGERS,
    SMART_DEVICE_SCHEDULES,
    GOTO_PARENT,
    RATE_INSTALLER,
    INCOMPLETE_CONFIGURATION,
    CUSTOMER_JOURNEY,
    UNKNOWN
}

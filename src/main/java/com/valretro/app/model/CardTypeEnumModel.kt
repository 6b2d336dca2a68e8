package com.valretro.app.model

/**
 * Kinds of card. UNKNOWN covers a card that matches none of the other entries.
 */
enum class CardTypeEnumModel {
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
    UNKNOWN
}

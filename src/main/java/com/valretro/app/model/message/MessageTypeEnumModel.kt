package com.valretro.app.model.message

import com.valretro.app.R

/**
 * Constants given no icon use ic_valretro; names must match JSON values exactly.
 */
enum class MessageTypeEnumModel(val iconResId: Int = R.drawable.ic_valretro) {
    UNKNOWN,
    TEXT,
    PING,
    APPLIANCE_LEARN,
    ACHIEVEMENT(R.drawable.ic_achievement),
    DISCOVERED,
    READING_REQUEST,
    SUPPLIER,
    ALERT(R.drawable.ic_message_alert)
}

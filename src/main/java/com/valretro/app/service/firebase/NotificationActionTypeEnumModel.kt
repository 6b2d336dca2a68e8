/*
 * Push action types that add a button, matched by constant name.
 */
package com.valretro.app.service.firebase

enum class NotificationActionTypeEnumModel {
    CLICKABLE_WASHING_MACHINE
}

/*
 * Contexts the first-action screen opens in; NEW_ACCOUNT blocks going back and adds logout.
 */
package com.valretro.app.fragment.nonlogged

enum class FirstActionTypeEnumModel {
    NEW_ACCOUNT,
    NEW_LOCATION,
    CURRENT_LOCATION
}

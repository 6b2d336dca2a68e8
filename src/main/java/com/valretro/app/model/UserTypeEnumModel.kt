/*
 * Maps user-type strings to constants and derives from the constant whether that type may use the
 * app.
 */
package com.valretro.app.model

enum class UserTypeEnumModel(val value: String) {
    BASIC("basic"),
    HELPDESK("helpdesk"),
    MULTISITE_READ_ONLY("multisite_readonly"),
    MULTISITE_HELPDESK("multisite_helpdesk"),
    MULTISITE_API("multisite_api"),
    READONLY("readOnly");

    // The stored value is ignored; access is derived from the user type.
    var canAccessApp: Boolean = false
        get() {
            return when (this) {
                // HELPDESK and MULTISITE_API fall through to else and get false.
                BASIC, READONLY, MULTISITE_READ_ONLY, MULTISITE_HELPDESK -> true
                else -> false
            }
        }

    companion object {
        fun getEnumByValue(value: String): UserTypeEnumModel {
            // Matching is exact and case-sensitive: "readOnly" gives READONLY, while "readonly"
            // matches nothing and first throws NoSuchElementException.
            return values().first {
                it.value == value
            }
        }
    }
}

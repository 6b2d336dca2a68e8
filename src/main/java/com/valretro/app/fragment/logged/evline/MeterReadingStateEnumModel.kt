/*
 * Tells a session refresh which meter reading to wait for.
 */
package com.valretro.app.fragment.logged.evline

enum class MeterReadingStateEnumModel {
    START, STOP
}

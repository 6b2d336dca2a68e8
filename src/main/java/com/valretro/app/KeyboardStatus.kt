/*
 * Two states, OPEN and CLOSED, for whether a keyboard is showing.
 */
package com.valretro.app

enum class KeyboardStatus {
    OPEN, CLOSED
}

/*
 * Contract for anything that can be told to reset itself through one callback.
 */
package com.valretro.app

interface ResetInterface {
    fun reset()
}

/*
 * Single callback for the apply action; FirstActionFragment implements it.
 */
package com.valretro.app.fragment.nonlogged

interface FirstActionListener {
    fun didClickApply()
}

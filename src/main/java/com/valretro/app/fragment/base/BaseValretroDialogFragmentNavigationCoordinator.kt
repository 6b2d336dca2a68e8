/*
 * Declares one navigation hook for dismissing a given, possibly null, fragment.
 */
package com.valretro.app.fragment.base

import androidx.fragment.app.Fragment

interface BaseValretroDialogFragmentNavigationCoordinator {
    fun dismiss(currentDialogFragment: Fragment?)
}

/*
 * Navigation contract adding a callback for leaving the feedback dialog.
 */
package com.valretro.app.fragment.logged.dashboard.rateapp

import com.valretro.app.fragment.base.BaseValretroDialogFragmentNavigationCoordinator

interface NPSFeedbackFragmentNavigationCoordinator : BaseValretroDialogFragmentNavigationCoordinator {
    fun didTapNextOnNPSFeedbackFragment()
}

/*
 * Navigation callbacks for the NPS dialog; on continue it passes the chosen score as an
 * AppRatingModel.
 */
package com.valretro.app.fragment.logged.dashboard.rateapp

import com.valretro.app.fragment.base.BaseValretroDialogFragmentNavigationCoordinator
import com.valretro.app.model.AppRatingModel

interface NPSRatingFragmentNavigationCoordinator : BaseValretroDialogFragmentNavigationCoordinator {
    fun didTapNextOnNPSRatingFragment(appRating: AppRatingModel)
}

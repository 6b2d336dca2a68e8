/*
 * Builds the fixed action rows for one home's detail screen: edit, share, rates, an optional
 * survey row, then delete, in that order. Each row's lambda captures the same service location and
 * passes it on when tapped. The first three go to the navigation coordinator and delete goes to
 * the given delete callback.
 */
package com.valretro.app.viewmodel.profileoptions.myhomes.homedetail

import com.valretro.app.R
import com.valretro.app.fragment.logged.profileoptions.homes.HomeDetailNavigationCoordinator
import com.valretro.app.model.FeatureModel
import com.valretro.app.model.ServiceLocationModel
import com.valretro.app.viewmodel.base.GeneralItemViewModel

/**
 * If deleteMethod is null, the delete row is still shown but tapping it does nothing.
 */
class HomeDetailViewModel(serviceLocation: ServiceLocationModel, listener: HomeDetailNavigationCoordinator, deleteMethod: ((ServiceLocationModel) -> Unit)?) {
    var items = arrayListOf<GeneralItemViewModel>()

    init {
        // edit home
        items.add(GeneralItemViewModel(titleResId = R.string.home_detail_edit, iconResId = R.drawable.ic_profile, method = {
            listener.onGotoEditHome(serviceLocation)
        }))

        // share location
        items.add(GeneralItemViewModel(titleResId = R.string.home_detail_share, iconResId = R.drawable.ic_home_share_24dp, method = {
            listener.onGotoShareHome(serviceLocation)
        }))

        // electricity rate
        items.add(GeneralItemViewModel(titleResId = R.string.home_detail_rates, iconResId = R.drawable.ic_money, method = {
            listener.onGotoRates(serviceLocation)
        }))

        // personal energy survey
        if (FeatureModel.instance.enableSurvey) {
            // The flag is read once here, so the list holds four rows when it is off and five when
            // it is on.
            items.add(GeneralItemViewModel(titleResId = R.string.home_detail_survey, iconResId = R.drawable.ic_survey, method = {
                listener.onGotoSurvey(serviceLocation)
            }))
        }

        // delete home
        items.add(GeneralItemViewModel(titleResId = R.string.home_detail_delete, iconResId = R.drawable.ic_delete, method = {
            deleteMethod?.invoke(serviceLocation)
        }))
    }
}

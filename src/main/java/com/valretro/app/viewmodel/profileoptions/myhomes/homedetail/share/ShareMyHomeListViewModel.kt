/*
 * Builds the rows for the home's shared-user list. The list holds one header row, followed by one
 * row per shared user, and each user row's action asks apiListener to remove that user's access.
 */
package com.valretro.app.viewmodel.profileoptions.myhomes.homedetail.share

import com.valretro.app.R
import com.valretro.app.fragment.logged.profileoptions.homes.share.ShareMyHomeListApiListener
import com.valretro.app.model.SharedUserModel
import com.valretro.app.viewmodel.base.GeneralBigHeaderItemViewModel
import com.valretro.app.viewmodel.base.GeneralDecoupleItemViewModel
import com.valretro.app.viewmodel.base.GeneralItemViewModel

import java.util.ArrayList

class ShareMyHomeListViewModel(sharedUsers: List<SharedUserModel>, apiListener: ShareMyHomeListApiListener) {

    var items = ArrayList<GeneralItemViewModel>()

    init {
        items.add(GeneralBigHeaderItemViewModel(R.string.home_detail_share_list_title))

        // Rows follow the order of sharedUsers, so two users give three items. An empty list
        // leaves only the header.
        sharedUsers.forEach { item ->
            items.add(GeneralDecoupleItemViewModel(item.userName, null, null, R.drawable.ic_profile, {
                apiListener.deleteUserAccess(item)
            }))
        }
    }
}

/*
 * Navigation for the list step. Besides cancelling, it offers onGotoScan, which takes an
 * ApplianceCategoryEnumModel.
 */
package com.valretro.app.fragment.logged.homecontrol.devices.installation.smappeeswitch

import com.valretro.app.model.appliance.ApplianceCategoryEnumModel

interface HomeControlAddValretroSwitchCategoryNavigationCoordinator :
        BaseHomeControlAddValretroSwitchNavigationCoordinator {

    fun onGotoScan(category: ApplianceCategoryEnumModel)
}

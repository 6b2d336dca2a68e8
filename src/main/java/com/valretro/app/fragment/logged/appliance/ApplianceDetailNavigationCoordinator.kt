/*
 * Declares the navigation requests an appliance detail screen can make: choosing a category,
 * opening another appliance, its events, or a usage detail for a timestamp and interval, or
 * returning to the appliance list.
 */
package com.valretro.app.fragment.logged.appliance

import com.valretro.app.fragment.base.BaseGraphValretroFragmentNavigationCoordinator
import com.valretro.app.model.SourceTypeEnumModel
import com.valretro.app.model.usage.IntervalLengthEnumModel
import com.valretro.app.model.usage.UsageTypeEnumModel

interface ApplianceDetailNavigationCoordinator: BaseGraphValretroFragmentNavigationCoordinator {

    fun onGotoSelectCategory()

    fun onGotoOtherAppliance(applianceId: String)

    fun onGotoEvents(applianceId: String, applianceSource: SourceTypeEnumModel?)

    fun onGotoBackToAppliances()

    fun onGotoUsageDetail(applianceId: String, usageTypes: List<UsageTypeEnumModel>, timestamp: Long, intervalLength: IntervalLengthEnumModel)

}

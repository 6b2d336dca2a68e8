/*
 * Callbacks that the appliance detail pages use to delete an appliance, change its name, events
 * flag, suggestion or category, rebuild the pages, or report a read-only error;
 * ApplianceDetailFragment implements them.
 */
package com.valretro.app.fragment.logged.appliance

import com.valretro.app.fragment.base.BaseGraphValretroFragmentListener
import com.valretro.app.model.appliance.ApplianceCategoryEnumModel
import com.valretro.app.model.appliance.SuggestionModel

interface ApplianceDetailApiListener : BaseGraphValretroFragmentListener {
    fun deleteAppliance(applianceId : String)
    fun updateApplianceName(name : String)
    fun updateShowEvents(showEvents : Boolean)
    fun updateSuggestion(suggestion : SuggestionModel)
    fun updateApplianceCategory(category : ApplianceCategoryEnumModel)
    fun rebuild()
    fun showReadOnlyError()
}

/*
 * Builds a fixed list of rows describing the scene linked to an automation: a details header, the
 * scene name and icon title as read-only fields, and an unlink row. The rows are created once in
 * init and exposed through getItems. A null scene or icon gives empty field values rather than
 * failing. The listener is used only by the unlink row.
 */
package com.valretro.app.viewmodel.automation

import com.valretro.app.R
import com.valretro.app.fragment.logged.automation.AutomationDetailSceneDetailFragmentListener
import com.valretro.app.model.automation.AutomationModel
import com.valretro.app.viewmodel.base.GeneralDestructiveItemViewModel
import com.valretro.app.viewmodel.base.GeneralFormNonClickableItemViewModel
import com.valretro.app.viewmodel.base.GeneralHeaderItemViewModel
import com.valretro.app.viewmodel.base.GeneralItemViewModel

class AutomationDetailSceneDetailViewModel(
    automation: AutomationModel,
    listener: AutomationDetailSceneDetailFragmentListener
) {

    private val items = arrayListOf<GeneralItemViewModel>()

    init {

        //Details
        items.add(
            GeneralHeaderItemViewModel(
                titleResId = R.string.automationscene_detail_details_title
            )
        )

        items.add(
            GeneralFormNonClickableItemViewModel(
                name = automation.scene?.name,
                hintResId = R.string.automationscene_detail_details_name
            )
        )

        items.add(
            GeneralFormNonClickableItemViewModel(
                nameResId = automation.scene?.icon?.titleResId,
                hintResId = R.string.automationscene_detail_details_icon
            )
        )

        // Tapping unlink only calls the listener's didTapDelete; this view model does not change
        // the automation itself.
        items.add(
            GeneralDestructiveItemViewModel(
                titleResId = R.string.automationscene_detail_unlink,
                id = "0",
                destructiveMethod = { listener.didTapDelete() }
            )
        )
    }

    /**
     * Returns the internal ArrayList itself, so any change a caller makes alters the rows held
     * here.
     */
    fun getItems() = items
}

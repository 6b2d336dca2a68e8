/*
 * Builds the expert portal screen content: a header that is always shown, plus a message paragraph
 * with the url filled in. buttonResId supplies the button label.
 */
package com.valretro.app.viewmodel.profileoptions.mydevices

import android.content.Context
import com.valretro.app.R
import com.valretro.app.viewmodel.base.GeneralBigHeaderItemViewModel
import com.valretro.app.viewmodel.base.GeneralItemViewModel
import com.valretro.app.viewmodel.base.GeneralParagraphItemViewModel

class ExpertPortalViewModel(
        url: String,
        context: Context? = null
) {

    var items: ArrayList<GeneralItemViewModel> = ArrayList()

    val buttonResId = R.string.device_detail_expert_portal_button

    init {
        items.add(GeneralBigHeaderItemViewModel(R.string.device_detail_expert_portal_title))
        // The paragraph is a resolved string rather than a resource ID, so it needs a Context.
        // Without one, items holds only the header.
        context?.let {
            items.add(GeneralParagraphItemViewModel(context.getString(R.string.device_detail_expert_portal_message, url)))
        }
    }
}

/*
 * Row model that shows one suggested appliance type, with that type's icon and title and its
 * probability as the value. The selected category and the update callback are only stored here for
 * the code that handles the row.
 */
package com.valretro.app.viewmodel.appliance.itemview

import com.valretro.app.model.appliance.ApplianceCategoryEnumModel
import com.valretro.app.model.appliance.SuggestionModel
import com.valretro.app.viewmodel.base.GeneralDualItemViewModel

class ApplianceDetailSuggestionItemViewModel(val suggestion: SuggestionModel? = null,
                                             val selectedCategory: ApplianceCategoryEnumModel? = null,
                                             val methodUpdateSuggestion: ((SuggestionModel) -> Unit)? = null
) : GeneralDualItemViewModel() {

    /**
     * The icon and the title are read again from the suggestion's type on each access, and both
     * are null when there is no suggestion.
     */
    override val iconResId: Int?
        get() = suggestion?.type?.iconResId

    override val titleResId: Int?
        get() = suggestion?.type?.titleResId

    /**
     * A probability of 85 renders as "85%", and a missing suggestion renders as "null%".
     */
    override val value: String
        get() = "${suggestion?.probability}%"
}

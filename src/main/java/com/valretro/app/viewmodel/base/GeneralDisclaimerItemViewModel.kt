/*
 * The disclaimer text, given as a string or a resource id, also goes to the base as the title.
 */
package com.valretro.app.viewmodel.base

class GeneralDisclaimerItemViewModel(
        val disclaimer: String? = null,
        val disclaimerResId: Int? = null
) : GeneralItemViewModel(disclaimerResId, disclaimer)

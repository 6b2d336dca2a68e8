/*
 * Button row with title as text or resource id, a nullable enabled flag and a replaceable click
 * callback.
 */
package com.valretro.app.viewmodel.base

open class GeneralFormPrimaryButtonItemViewModel(
    override val title: String? = null,
    override val titleResId: Int? = null,
    var enabled: Boolean? = null,
    override var method: (() -> Unit)? = null
) : GeneralItemViewModel()

/*
 * Base row model with title, icon, tint, click callback and specs; each field defaults to null,
 * except specs, which defaults to a new empty list.
 */
package com.valretro.app.viewmodel.base

import com.valretro.app.model.SpecModel
import java.io.Serializable

open class GeneralItemViewModel(
    open val titleResId: Int? = null, open val title: String? = null, open val iconResId: Int? = null,
    open var tintResId: Int? = null, open var method: (() -> Unit)? = null, open val specs: ArrayList<SpecModel> = arrayListOf()
) : Serializable

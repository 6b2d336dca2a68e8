/*
 * A destructive row that hands its own id to the callback, so one handler can serve many rows.
 */
package com.valretro.app.viewmodel.base

class GeneralDestructiveItemViewModel(
        titleResId: Int? = null,
        override val title: String? = null,
        val id: String,
        val destructiveMethod: ((id: String) -> Unit)? = null
) : GeneralItemViewModel(titleResId)

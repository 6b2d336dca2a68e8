/*
 * Switch row for load management: it fills the general switch row's fields and adds switchMethod,
 * which takes the new Boolean state, next to method, which handles taps on the row.
 */
package com.valretro.app.viewmodel.etc.loadmanagement

import com.valretro.app.viewmodel.base.GeneralSwitchItemViewModel

class ETCLoadManagementSwitchItemViewModel(
    override val title: String? = null,
    override val titleResId: Int? = null,
    override val subTitle: String? = null,
    override val subTitleResId: Int? = null,
    override val iconResId: Int? = null,
    override var checked: Boolean?,
    override var method: (() -> Unit)? = null,
    val switchMethod: ((check: Boolean) -> Unit)? = null
) : GeneralSwitchItemViewModel()

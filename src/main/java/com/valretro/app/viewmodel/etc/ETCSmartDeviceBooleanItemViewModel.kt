/*
 * Switch row model whose title and subtitle each come from a string or a resource id. The checked
 * state is mutable and may be null. methodSelect is an optional callback that takes a Boolean.
 */
package com.valretro.app.viewmodel.etc

import com.valretro.app.viewmodel.base.GeneralSwitchItemViewModel

class ETCSmartDeviceBooleanItemViewModel(override val title: String? = null,
                                         override val titleResId: Int? = null,
                                         override val subTitle: String? = null,
                                         override val subTitleResId: Int? = null,
                                         override var checked: Boolean? = null,
                                         val methodSelect: ((Boolean) -> Unit)? = null) : GeneralSwitchItemViewModel()

/*
 * A dual row with a trailing button whose callback is separate from the row's click. The title and
 * subtitle resource ids go to the base as null.
 */
package com.valretro.app.viewmodel.base

open class GeneralDualButtonItemViewModel(
        override val title: String?, override val subTitle: String?, override val iconResId: Int?, val buttonIconResId: Int?, val buttonMethod: (() -> Unit)?, override var method: (() -> Unit)?
) : GeneralDualItemViewModel(null, title, null, subTitle, iconResId, method = method)

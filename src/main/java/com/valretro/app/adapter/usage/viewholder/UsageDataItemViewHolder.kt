/*
 * Usage data row holder that adds nothing to GeneralDualValueItemViewHolder.
 */
package com.valretro.app.adapter.usage.viewholder

import android.view.View
import com.valretro.app.adapter.base.viewholder.general.GeneralDualValueItemViewHolder

class UsageDataItemViewHolder(view: View) : GeneralDualValueItemViewHolder(view)

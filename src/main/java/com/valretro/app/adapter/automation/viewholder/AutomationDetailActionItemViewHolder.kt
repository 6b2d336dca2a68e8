/*
 * Declares the automation detail action row holder, which adds nothing to
 * GeneralDualValueItemViewHolder and so binds exactly as its parent does.
 */
package com.valretro.app.adapter.automation.viewholder

import android.view.View
import com.valretro.app.adapter.base.viewholder.general.GeneralDualValueItemViewHolder

class AutomationDetailActionItemViewHolder(view: View) : GeneralDualValueItemViewHolder(view)

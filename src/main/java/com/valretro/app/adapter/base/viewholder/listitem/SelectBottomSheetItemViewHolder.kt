/*
 * Adds nothing to the shared list item holder; all binding is inherited.
 */
package com.valretro.app.adapter.base.viewholder.listitem

import android.view.View

class SelectBottomSheetItemViewHolder(view: View) : GeneralListItemViewHolder(view)

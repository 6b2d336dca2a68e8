/*
 * Row holder for a loading item that adds nothing to the base binding.
 */
package com.valretro.app.adapter.base.viewholder.listitem

import android.view.View

class GeneralLoadingItemViewHolder(view: View) : GeneralItemViewHolder(view)

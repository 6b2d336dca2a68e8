/*
 * Adds GeneralAddItemViewHolder to the base exclusion check and extends the base big-space check
 * with an extra type test.
 */
package com.valretro.app.view.recyclerview.decoration

import android.content.Context
import androidx.recyclerview.widget.RecyclerView
import com.valretro.app.adapter.base.viewholder.listitem.GeneralAddItemViewHolder
import com.valretro.app.viewmodel.base.GeneralHeaderItemViewModel

class ChannelConfigDividerItemDecorator(context: Context) : GeneralItemDecorator(context) {

    /**
     * An add-item row is excluded in addition to whatever the base excludes.
     */
    override fun shouldNotBeDecorated(holder: RecyclerView.ViewHolder): Boolean {
        return super.shouldNotBeDecorated(holder)
                || holder is GeneralAddItemViewHolder
    }

    override fun shouldHaveBigSpace(holder: RecyclerView.ViewHolder?): Boolean {
        return super.shouldHaveBigSpace(holder)
                || (holder as Any?) is GeneralHeaderItemViewModel
    }
}

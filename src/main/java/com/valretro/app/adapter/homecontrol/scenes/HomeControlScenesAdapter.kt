/*
 * Shows a list of two kinds of scene entries, dual cards and an add row, without a shared base
 * adapter. getItemViewType maps each item's class to a negative type code, onCreateViewHolder
 * inflates the layout for that code, and onBindViewHolder binds by holder class. Any item, code or
 * holder outside these two kinds throws a RuntimeException. The items property is a public var,
 * and this class makes no notify calls, so whoever replaces it decides when RecyclerView learns of
 * the change.
 */
package com.valretro.app.adapter.homecontrol.scenes

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.valretro.app.R
import com.valretro.app.adapter.base.RecyclerViewBindViewHolderException
import com.valretro.app.adapter.base.viewholder.general.GeneralDualItemViewHolder
import com.valretro.app.adapter.base.viewholder.listitem.GeneralAddItemViewHolder
import com.valretro.app.inflate
import com.valretro.app.viewmodel.base.GeneralAddItemViewModel
import com.valretro.app.viewmodel.base.GeneralDualItemViewModel
import com.valretro.app.viewmodel.base.GeneralItemViewModel

class HomeControlScenesAdapter(var items: List<GeneralItemViewModel> = listOf()) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object {
        /**
         * -1 and -2 are the only codes onCreateViewHolder accepts.
         */
        const val TYPE_DUAL = -1
        const val TYPE_ITEM_ADD = -2
    }

    // onBindViewHolder --/--

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The holder class was chosen by onCreateViewHolder from getItemViewType. The safe cast
        // still throws RecyclerViewBindViewHolderException if the item now at this position is of
        // a different model class.
        when (holder) {
            is GeneralDualItemViewHolder -> holder.bind(getItem(position) as? GeneralDualItemViewModel ?: throw RecyclerViewBindViewHolderException())
            is GeneralAddItemViewHolder -> holder.bind(getItem(position) as? GeneralAddItemViewModel ?: throw RecyclerViewBindViewHolderException())
            else -> throw RuntimeException("There is no type that matches " + holder)
        }
    }

    // onCreateViewHolder --/--

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            TYPE_DUAL -> {
                val view = parent.inflate(R.layout.general_card_item, false)
                GeneralDualItemViewHolder(view)
            }
            TYPE_ITEM_ADD -> {
                val view = parent.inflate(R.layout.general_list_item_add, false)
                GeneralAddItemViewHolder(view)
            }
            else -> {
                // Only reached for a code other than -1 or -2, which getItemViewType in this class
                // never returns.
                throw RuntimeException("There is no type tha matches the type " + viewType)
            }
        }
    }

    // override fun getItemViewType(position: Int) : Int --/--

    override fun getItemViewType(position: Int): Int {
        // Any item class other than the two models throws here, before a holder is created, so an
        // unsupported item stops the list at layout time.
        return when (getItem(position)) {
            is GeneralDualItemViewModel -> TYPE_DUAL
            is GeneralAddItemViewModel  -> TYPE_ITEM_ADD
            else -> throw RuntimeException("There is no viewType that matches " + getItem(position)::class.java + " type.")
        }
    }


    override fun getItemCount(): Int = items.size

    /**
     * This is a direct list index, so a position outside 0 until items.size throws
     * IndexOutOfBoundsException.
     */
    private fun getItem(position: Int): GeneralItemViewModel {
        return items[position]
    }
}

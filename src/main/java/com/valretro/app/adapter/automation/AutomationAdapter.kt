/*
 * Extends the general card adapter with one extra row kind, the automation detail action.
 * getItemViewType maps AutomationDetailActionItemViewModel items to TYPE_AUTOMATION_ACTION.
 * onCreateViewHolder inflates the action card for that type, and onBindViewHolder binds it. Every
 * other item, type and holder is passed on to GeneralCardAdapter unchanged. The three overrides
 * must stay in agreement: a type returned here needs a holder created here and a matching branch
 * in binding.
 */
package com.valretro.app.adapter.automation

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.valretro.app.R
import com.valretro.app.adapter.automation.viewholder.AutomationDetailActionItemViewHolder
import com.valretro.app.adapter.base.GeneralCardAdapter
import com.valretro.app.adapter.base.RecyclerViewBindViewHolderException
import com.valretro.app.inflate
import com.valretro.app.viewmodel.automation.itemview.AutomationDetailActionItemViewModel
import com.valretro.app.viewmodel.base.GeneralItemViewModel
import java.util.ArrayList

class AutomationAdapter(items: ArrayList<GeneralItemViewModel> = arrayListOf()) : GeneralCardAdapter(items) {

    companion object {
        /**
         * This value is checked before the base adapter, so any base view type also equal to 1
         * would get an action holder.
         */
        const val TYPE_AUTOMATION_ACTION: Int = 1
    }

    /**
     * On bind view holder
     *
     * @param holder RecyclerView.ViewHolder
     * @param position Int
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is AutomationDetailActionItemViewHolder -> {
                // The holder type implies the item type. A mismatched item fails with
                // RecyclerViewBindViewHolderException instead of binding the wrong data.
                val item = getItem(position) as? AutomationDetailActionItemViewModel
                    ?: throw RecyclerViewBindViewHolderException()
                holder.bind(item)
            }
            else -> {
                super.onBindViewHolder(holder, position)
            }
        }
    }

    /**
     * On create view holder
     *
     * @param parent ViewGroup
     * @param viewType Int
     * @return RecyclerView.ViewHolder
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            TYPE_AUTOMATION_ACTION -> {
                val view = parent.inflate(R.layout.card_automation_detail_action_item, false)
                AutomationDetailActionItemViewHolder(view)
            }
            else -> {
                super.onCreateViewHolder(parent, viewType)
            }
        }
    }

    /**
     * Get item view type
     *
     * @param position Int
     * @return Int
     */
    override fun getItemViewType(position: Int): Int {
        // The type is decided per item, so one list can mix action rows with rows the base adapter
        // handles.
        return when (getItem(position)) {
            is AutomationDetailActionItemViewModel -> TYPE_AUTOMATION_ACTION
            else -> super.getItemViewType(position)
        }
    }

}

/*
 * Binds an output-module row. With an active control it shows a dropdown button labelled by the
 * current configuration, relabels it from values on valueObservable and sends stateValue to
 * dropdownMethod on click. Otherwise it hides the dropdown and applies the right icon and tint.
 * boundItem holds the last bound item so that stale emissions are ignored.
 */
package com.valretro.app.adapter.homecontrol.devices.viewholder.list

import android.view.View
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import com.valretro.app.R
import com.valretro.app.adapter.base.viewholder.general.GeneralDualItemViewHolder
import com.valretro.app.viewmodel.homecontrol.devices.itemview.HomeControlOutputModuleItemViewModel
import com.valretro.app.tintColor
import com.valretro.app.visibility

class HomeControlOutputModuleItemViewHolder(view: View) : GeneralDualItemViewHolder(view) {

    private var boundItem: HomeControlOutputModuleItemViewModel? = null

    fun bind(item: HomeControlOutputModuleItemViewModel) {
        super.bind(item)
        boundItem = item

        val active = item.outputModuleControl.active
        // active is nullable, so null is handled like false and takes the else branch.
        if (active == true) {
            itemView.findViewById<AppCompatButton>(R.id.card_home_control_output_module_dropdown).visibility(true)

            // The placeholder text stays only when the configuration list is null or no
            // configuration has current set to true.
            itemView.findViewById<AppCompatButton>(R.id.card_home_control_output_module_dropdown).text = "---"
            val currentConf = item.outputModuleControl.configurations?.firstOrNull { it.current == true }

            currentConf?.let {
                itemView.findViewById<AppCompatButton>(R.id.card_home_control_output_module_dropdown).text = it.name
            }

            item.valueObservable.subscribe {
                // If the holder is later bound to another item, values from this item's observable
                // fail the identity check and leave the label alone. Values that match no
                // configuration id, or that are not a String, also change nothing.
                item.outputModuleControl.configurations?.takeIf { boundItem === item }?.firstOrNull { conf -> conf.id == it }?.let { conf ->
                    (it as? String)?.let {
                        item.stateValue = it
                        itemView.findViewById<AppCompatButton>(R.id.card_home_control_output_module_dropdown).text = conf.name
                    }
                }
            }

            itemView.findViewById<AppCompatButton>(R.id.card_home_control_output_module_dropdown).setOnClickListener {
                item.dropdownMethod?.invoke(item.stateValue)
            }

        } else {
            itemView.findViewById<AppCompatButton>(R.id.card_home_control_output_module_dropdown).visibility(false)
            // icon
            item.iconRightResId?.let {
                itemView.findViewById<AppCompatImageView>(R.id.general_body_dual_list_right_icon).setImageResource(it)
            }
            item.tintIconRightResId?.let {
                itemView.findViewById<AppCompatImageView>(R.id.general_body_dual_list_right_icon)
                    .tintColor(it)
            }
        }


    }

}

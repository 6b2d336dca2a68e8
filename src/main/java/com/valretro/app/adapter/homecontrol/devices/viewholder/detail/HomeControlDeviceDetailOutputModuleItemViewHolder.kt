/*
 * Renders an output-module row by putting Compose content into the row's ComposeView, wrapped in
 * the app theme and a card. The card's tap goes to the item's method. The inner cell gets a view
 * model built on each bind from the row's context and the item's control, marked as a detail view.
 * Cell taps are passed to the item's callbacks.
 */
package com.valretro.app.adapter.homecontrol.devices.viewholder.detail

import android.view.View

import androidx.compose.ui.platform.ComposeView

import com.valretro.app.R
import com.valretro.app.adapter.base.viewholder.listitem.GeneralItemViewHolder
import com.valretro.app.presentation.components.SMPFakeCard
import com.valretro.app.presentation.components.listcells.smartdevice.output.SMPSmartDeviceOutputModuleCell
import com.valretro.app.presentation.theme.AppTheme
import com.valretro.app.viewmodel.homecontrol.devices.itemview.HomeControlDeviceDetailOutputModuleItemViewModel
import com.valretro.app.viewmodel.profileoptions.mydevices.infinity.outputmodule.SmartDeviceOutputModuleCellViewModel

class HomeControlDeviceDetailOutputModuleItemViewHolder(val view: View) : GeneralItemViewHolder(view) {

    fun bind(item: HomeControlDeviceDetailOutputModuleItemViewModel) {
        // Calling setContent again on a rebind replaces the earlier composition, so a recycled row
        // shows only the new item.
        view.findViewById<ComposeView>(R.id.card_detail_home_control_output_module_compose_view).setContent {
            AppTheme {
                // The card is marked as being inside a RecyclerView, and tapping it calls
                // item.method.
                SMPFakeCard(
                    onClickMethod = item.method,
                    isInRecyclerView = true,
                ) {
                    SMPSmartDeviceOutputModuleCell(
                        viewModel = SmartDeviceOutputModuleCellViewModel(
                            context = itemView.context,
                            control = item.control,
                            isDetail = true,
                            onTapGesture = { value ->
                                item.stateButtonMethod?.invoke(value)
                            },
                            onDropdownTapGesture = { _ ->
                                item.dropdownMethod?.invoke(item.stateValue)
                            }
                        )
                    )
                }
            }
        }
    }
}

/*
 * Renders an output-module state row as Compose content inside the row's ComposeView, using the
 * app theme and a card whose tap calls the item's method. The state cell is display-only, because
 * it gets no tap callbacks. Its view model is built on each bind from the item's configuration,
 * control and index.
 */
package com.valretro.app.adapter.homecontrol.devices.viewholder.detail

import android.view.View

import androidx.compose.ui.platform.ComposeView

import com.valretro.app.R
import com.valretro.app.adapter.base.viewholder.listitem.GeneralItemViewHolder
import com.valretro.app.presentation.components.SMPFakeCard
import com.valretro.app.presentation.components.listcells.smartdevice.output.SMPSmartDeviceOutputModuleStateCell
import com.valretro.app.presentation.components.listcells.smartdevice.output.SmartDeviceOutputModuleStateCellViewModel
import com.valretro.app.presentation.theme.AppTheme
import com.valretro.app.viewmodel.homecontrol.devices.itemview.HomeControlDeviceDetailOutputModuleStateItemViewModel

class HomeControlDeviceDetailOutputModuleStateItemViewHolder(val view: View) : GeneralItemViewHolder(view) {

    fun bind(item: HomeControlDeviceDetailOutputModuleStateItemViewModel) {
        // Each bind replaces the previous composition, so a reused row never keeps stale content.
        view.findViewById<ComposeView>(R.id.card_detail_home_control_output_module_state_compose_view).setContent {
            AppTheme {

                // The card is flagged as being inside a RecyclerView; item.method handles the tap.
                SMPFakeCard(
                    onClickMethod = item.method,
                    isInRecyclerView = true,
                ) {

                    // The index is passed through from the item as-is; the cell decides which part
                    // of the control it picks out.
                    SMPSmartDeviceOutputModuleStateCell(
                        viewModel = SmartDeviceOutputModuleStateCellViewModel(
                            context = itemView.context,
                            configuration = item.configuration,
                            control = item.control,
                            index = item.index
                        )
                    )
                }
            }
        }
    }
}

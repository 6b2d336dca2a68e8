/*
 * Builds the ordered rows for a device's detail screen once, in the constructor, from the device,
 * its froggee and the navigation coordinator. It can add a title header, then always adds an
 * information row, a collect-data row for standalone froggees, and one configuration row for each
 * of the two input channels. Every row's click lambda only forwards to the coordinator, passing
 * the froggee and, for input rows, the channel id. The list is not rebuilt later, so changes made
 * to the froggee afterwards do not alter which rows exist or their icons.
 */
package com.valretro.app.viewmodel.profileoptions.myfroggees

import android.content.Context
import com.valretro.app.R
import com.valretro.app.fragment.logged.profileoptions.devices.DeviceDetailNavigationCoordinator
import com.valretro.app.model.DeviceModel
import com.valretro.app.model.install.froggee.FroggeeChannel
import com.valretro.app.model.install.froggee.FroggeeInstallGasWaterEnumModel
import com.valretro.app.model.install.froggee.FroggeeInstallInputEnumModel
import com.valretro.app.model.install.froggee.FroggeeModel
import com.valretro.app.viewmodel.base.GeneralBigHeaderItemViewModel
import com.valretro.app.viewmodel.base.GeneralDualItemViewModel
import com.valretro.app.viewmodel.base.GeneralItemViewModel

class FroggeeDetailViewModel(
    context: Context?,
    device: DeviceModel,
    froggee: FroggeeModel,
    showTitle: Boolean = true,
    coordinator: DeviceDetailNavigationCoordinator
) {

    /**
     * Filled only in init, in display order: header, information, collect data, input 1, input 2.
     */
    var items = ArrayList<GeneralItemViewModel>()

    init {
        // Resolving the header strings needs a context, so a null context drops the header even
        // when showTitle is true, and the list then starts with the information row.
        if (showTitle && context != null) {
            items.add(
                GeneralBigHeaderItemViewModel(
                    title = context.getString(
                        R.string.device_detail_title,
                        context.getString(device.type.titleResId)
                    )
                )
            )
        }

        items.add(
            GeneralDualItemViewModel(
                titleResId = R.string.froggee_detail_option_information,
                iconResId = R.drawable.ic_gas_water,
                method = {
                    coordinator.onGotoFroggeeDeviceInformation(froggee)
                }
            )
        )

        // The comparison with true makes a null standAlone hide the row, the same as false.
        if (froggee.standAlone == true) {
            items.add(
                GeneralDualItemViewModel(
                    titleResId = R.string.froggee_detail_option_collect_data,
                    iconResId = R.drawable.ic_collect_data,
                    method = {
                        coordinator.onGotoFroggeeCollectData(froggee)
                    }
                )
            )
        }

        // A null inputChannels and a list without INPUT_1 both yield null here; with duplicate ids
        // the first match is used.
        var input1 = froggee.inputChannels?.firstOrNull {
            it.id == FroggeeInstallInputEnumModel.INPUT_1
        }

        // Fall back to an empty channel when input 1 is not configured yet
        if (input1 == null) {
            // The placeholder keeps the row and its click working, and its id makes the
            // configuration screen open input 1.
            input1 = FroggeeChannel(FroggeeInstallInputEnumModel.INPUT_1)
        }

        var inputResource1 = R.drawable.ic_froggee_input1

        // A null enabled keeps the generic input icon. Any non-null value, even false, picks the
        // gas icon for GAS and the water icon for every other type, null included.
        if (input1.enabled != null) {
            if (input1.type == FroggeeInstallGasWaterEnumModel.GAS) {
                inputResource1 = R.drawable.ic_gas
            } else {
                inputResource1 = R.drawable.ic_water
            }
        }

        // The row title comes from a fixed resource, and the channel name is shown as a second
        // title.
        items.add(
            GeneralDualItemViewModel(
                titleResId = R.string.froggee_detail_option_configure_input_1,
                iconResId = inputResource1,
                title = input1.name,
                method = {
                    coordinator.onGotoFroggeeChannelConfiguration(froggee, input1.id)
                }
            )
        )

        // Same lookup, fallback and icon rule as input 1, keyed on INPUT_2.
        var input2 = froggee.inputChannels?.firstOrNull {
            it.id == FroggeeInstallInputEnumModel.INPUT_2
        }

        // Fall back to an empty channel when input 2 is not configured yet
        if (input2 == null) {
            input2 = FroggeeChannel(FroggeeInstallInputEnumModel.INPUT_2)
        }

        var inputResource2 = R.drawable.ic_froggee_input2

        if (input2.enabled != null) {
            if (input2.type == FroggeeInstallGasWaterEnumModel.GAS) {
                inputResource2 = R.drawable.ic_gas
            } else {
                inputResource2 = R.drawable.ic_water
            }
        }

        items.add(
            GeneralDualItemViewModel(
                titleResId = R.string.froggee_detail_option_configure_input_2,
                iconResId = inputResource2,
                title = input2.name,
                method = {
                    coordinator.onGotoFroggeeChannelConfiguration(froggee, input2.id)
                }
            )
        )
    }
}

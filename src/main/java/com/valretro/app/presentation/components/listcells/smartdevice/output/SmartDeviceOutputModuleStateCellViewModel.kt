/*
 * Builds the icon, title, subtitle and label for one output-module state. It works from the
 * configuration's name enum and the control's hint for this index. The title starts as the hint.
 * The enum case then decides whether the title stays, moves into the subtitle, or is replaced.
 */
package com.valretro.app.presentation.components.listcells.smartdevice.output

import android.content.Context
import com.valretro.app.model.install.outputmodule.OutputModuleConfigurationModel
import com.valretro.app.model.install.outputmodule.OutputModuleControlModel
import com.valretro.app.model.install.outputmodule.OutputModuleOutputControlConfigurationNameEnumModel
import com.valretro.app.safeLet

class SmartDeviceOutputModuleStateCellViewModel(
    context: Context?,
    configuration: OutputModuleConfigurationModel,
    control: OutputModuleControlModel,
    index: Int
) {
    var iconResId: Int? = null
    var title: String? = null
    var subtitle: String? = null
    var label: String? = null

    init {
        iconResId = configuration.getNameEnum().iconResId
        // Without a context the title is null, so the later branches may copy null into the
        // subtitle.
        title = context?.let { control.getHint(it, index) }

        when (configuration.getNameEnum()) {
            // Numbered states keep the hint as the title and show the enum's own title as a
            // separate label.
            OutputModuleOutputControlConfigurationNameEnumModel.ONE,
            OutputModuleOutputControlConfigurationNameEnumModel.TWO,
            OutputModuleOutputControlConfigurationNameEnumModel.THREE,
            OutputModuleOutputControlConfigurationNameEnumModel.FOUR -> {
                label = configuration.getNameEnum().title
            }

            OutputModuleOutputControlConfigurationNameEnumModel.ON,
            OutputModuleOutputControlConfigurationNameEnumModel.OFF -> {
                // The hint is copied into the subtitle first, because the next step may overwrite
                // the title with the enum's string resource.
                subtitle = title

                safeLet(
                    context,
                    configuration.getNameEnum().titleResId
                ) { ctx, resId ->
                    title = ctx.getString(resId)
                }
            }

            // Unknown states show the configuration's own name as the title and move the hint into
            // the subtitle.
            OutputModuleOutputControlConfigurationNameEnumModel.UNKNOWN -> {
                subtitle = title
                title = configuration.name
            }

            else -> {}
        }


    }
}

/*
 * Builds the summary rows for the success screen shown after an initial configuration. When a
 * configuration is present, the rows give the device serial number, the phase type, the total
 * number of CTs to connect and the number of MID measurements. With no configuration, the item
 * list stays empty. The secondary button id is set only when the high-level configuration was
 * built in the app.
 */
package com.valretro.app.viewmodel.installation.wifi

import android.content.Context
import com.valretro.app.R
import com.valretro.app.safeLet
import com.valretro.app.model.DeviceModel
import com.valretro.app.model.ServiceLocationModel
import com.valretro.app.model.SourceTypeEnumModel
import com.valretro.app.model.install.InfinityHighLevelConfigurationModel
import com.valretro.app.viewmodel.base.SuccessItemValueViewModel
import java.io.Serializable

class InfinityInstallConfigurationInitViewModel(
    context: Context?,
    val device: DeviceModel,
    val serviceLocation: ServiceLocationModel,
    val hasBuildHighLevelInApp: Boolean,
    val infinityConfig: InfinityHighLevelConfigurationModel?,
    val maximumCurrent: Int?
) : BaseInstallSuccessViewModel(), Serializable {
    @Transient
    override var context: Context? = null
    override val titleResId = R.string.infinity_install_config_init_success_title
    override val messageResId = R.string.infinity_install_config_init_success_message
    override val buttonResId = R.string.infinity_install_config_init_success_primary_button
    override val secondaryButtonResId =
        if (hasBuildHighLevelInApp) R.string.infinity_install_config_init_success_secundary_button else null

    init {
        this.context = context
        this.items = ArrayList()

        // The serial number row is added whenever a configuration exists, even if the device has
        // no serial number.
        infinityConfig?.let { config ->
            items.add(
                SuccessItemValueViewModel(
                    titleResId = R.string.infinity_install_config_init_success_serial_number,
                    value = device.serialNumber
                )
            )

            safeLet(
                context,
                config.phaseType?.displayName
            ) { context, resId ->
                items.add(
                    SuccessItemValueViewModel(
                        titleResId = R.string.infinity_install_config_init_success_phase_type,
                        value = context.getString(resId)
                    )
                )
            }

            // The CT total sums how many CTs each CT-sourced measurement needs for the
            // configuration's phase type, so one measurement can count for more than one; for
            // example, two CT measurements returning 3 and 1 give a row showing 4. map is called
            // only for this side effect.
            var ctCount = 0
            config.measurements.filter {
                it.sourceType == SourceTypeEnumModel.CT
            }.map {
                ctCount += it.getNumberOfCTsToConnect(config.phaseType)
            }
            if (ctCount > 0) {
                items.add(
                    SuccessItemValueViewModel(
                        titleResId = R.string.infinity_install_config_init_success_total,
                        value = ctCount.toString()
                    )
                )
            }

            // Each MID-sourced measurement counts once; a zero count, like a zero CT total, leaves
            // its row out.
            val midCount = config.measurements.filter {
                it.sourceType == SourceTypeEnumModel.MID
            }.size
            if (midCount > 0) {
                items.add(
                    SuccessItemValueViewModel(
                        titleResId = R.string.infinity_install_config_init_success_mid_total,
                        value = midCount.toString()
                    )
                )
            }
        }
    }
}

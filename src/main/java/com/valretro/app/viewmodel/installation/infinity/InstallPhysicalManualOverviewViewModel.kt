/*
 * Builds the ordered list of rows for a manual-overview screen. The rows are a header, a paragraph
 * and a button row for the VALRETRO2 manual, plus a second button row for the MID_POLY_PHASE
 * manual when the configuration has a MID measurement. Tapping a button passes the device and the
 * manual URL to the coordinator. The list is filled once in init, so later changes to the
 * configuration do not change the rows.
 */
package com.valretro.app.viewmodel.installation.infinity

import com.valretro.app.R
import com.valretro.app.fragment.installation.infinity.InstallPhysicalManualOverviewFragmentNavigationCoordinator
import com.valretro.app.model.DeviceModel
import com.valretro.app.model.DeviceTypeEnumModel
import com.valretro.app.model.SourceTypeEnumModel
import com.valretro.app.model.install.InfinityHighLevelConfigurationModel
import com.valretro.app.viewmodel.base.GeneralBigHeaderItemViewModel
import com.valretro.app.viewmodel.base.GeneralButtonTextItemViewModel
import com.valretro.app.viewmodel.base.GeneralItemViewModel
import com.valretro.app.viewmodel.base.GeneralParagraphItemViewModel
import com.valretro.app.viewmodel.homecontrol.BaseProgressViewModel
import io.reactivex.Observable

class InstallPhysicalManualOverviewViewModel(
    infinityHighLevelConfig: InfinityHighLevelConfigurationModel?,
    device: DeviceModel,
    coordinator: InstallPhysicalManualOverviewFragmentNavigationCoordinator,
    observeContinueChanges: Observable<Any>,
    observeBackChanges: Observable<Any>
): BaseProgressViewModel(observeContinueChanges, observeBackChanges) {
    /**
     * This list is filled only during construction, and the order of the add calls below is the
     * order of the rows.
     */
    val items = arrayListOf<GeneralItemViewModel>()

    init {
        items.add(GeneralBigHeaderItemViewModel(R.string.infinity_install_physical_manual_overview_title))
        items.add(GeneralParagraphItemViewModel(null, R.string.infinity_install_physical_manual_overview_body))

        items.add(GeneralButtonTextItemViewModel(
            titleResId = R.string.infinity_install_physical_manual_overview_infinity_title,
            messageResId = R.string.infinity_install_physical_manual_overview_infinity_message,
            buttonResId = R.string.infinity_install_physical_manual_overview_infinity_button,
            method = { DeviceTypeEnumModel.VALRETRO2.getManualUrl()?.let { manualUrl ->
                coordinator.openPhysicalManual(device, manualUrl) } })
        )

        // A null configuration or a null measurements list gives null, which is not equal to true,
        // so the MID row is left out. For example, a configuration with two measurements, one of
        // them from a MID source, adds the row.
        if (infinityHighLevelConfig?.measurements?.any {it.sourceType == SourceTypeEnumModel.MID } == true) {
            items.add(GeneralButtonTextItemViewModel(
                titleResId = R.string.infinity_install_physical_manual_overview_mid_title,
                messageResId = R.string.infinity_install_physical_manual_overview_mid_message,
                buttonResId = R.string.infinity_install_physical_manual_overview_mid_button,
                method = { DeviceTypeEnumModel.MID_POLY_PHASE.getManualUrl()?.let { manualUrl ->
                    coordinator.openPhysicalManual(device, manualUrl) } })
            )
        }
    }
}

/*
 * Builds the ordered list of row view models for a switch's detail screen from the switch, its
 * connected scenes and automations, and a flag for a failed scene fetch. The constructor fills
 * items once through build, and rebuild clears the list and runs build again, so each section is
 * recreated from the current switch fields and the active service location. Rows carry lambdas
 * that send taps and edits to the listener or to the coordinator for navigation. Most write
 * actions first check ValretroPreferenceModel.canPerformAction and otherwise call
 * showReadOnlyError. The name and accelerometer handlers write into switch before notifying, so a
 * later rebuild shows the new values.
 */
package com.valretro.app.viewmodel.homecontrol.devices.detail

import android.content.Context
import androidx.annotation.StringRes

import com.valretro.app.R
import com.valretro.app.fragment.logged.homecontrol.devices.detail.ComfortPlugDetailNavigationCoordinator
import com.valretro.app.fragment.logged.homecontrol.devices.detail.ValretroSwitchDetailListener
import com.valretro.app.model.appliance.ApplianceCategoryEnumModel
import com.valretro.app.model.appliance.LearnWithSwitchMode
import com.valretro.app.model.automation.AutomationSceneModel
import com.valretro.app.model.homecontrol.LearnWithSwitchStatus
import com.valretro.app.model.homecontrol.PlugBrandEnumModel
import com.valretro.app.model.homecontrol.PlugModel
import com.valretro.app.model.homecontrol.PlugStatusEnumModel
import com.valretro.app.model.homecontrol.SceneModel
import com.valretro.app.storage.ValretroPreferenceModel
import com.valretro.app.storage.canPerformAction
import com.valretro.app.storage.getActiveServiceLocation
import com.valretro.app.viewmodel.base.GeneralButtonItemViewModel
import com.valretro.app.viewmodel.base.GeneralButtonTextItemViewModel
import com.valretro.app.viewmodel.base.GeneralDestructiveItemViewModel
import com.valretro.app.viewmodel.base.GeneralDualItemViewModel
import com.valretro.app.viewmodel.base.GeneralFormClickableItemViewModel
import com.valretro.app.viewmodel.base.GeneralFormEditItemViewModel
import com.valretro.app.viewmodel.base.GeneralFormNonClickableItemViewModel
import com.valretro.app.viewmodel.base.GeneralFormPrimaryButtonItemViewModel
import com.valretro.app.viewmodel.base.GeneralHeaderItemViewModel
import com.valretro.app.viewmodel.base.GeneralItemViewModel
import com.valretro.app.viewmodel.base.GeneralMessageItemViewModel
import com.valretro.app.viewmodel.base.GeneralParagraphItemViewModel
import com.valretro.app.viewmodel.base.GeneralWarningItemViewModel
import com.valretro.app.viewmodel.homecontrol.devices.itemview.HomeControlDeviceDetailValretroSwitchAccelerometerItemViewModel
import com.valretro.app.viewmodel.homecontrol.devices.itemview.HomeControlDeviceDetailValretroSwitchClearDataItemViewModel
import com.valretro.app.viewmodel.homecontrol.devices.itemview.HomeControlDeviceDetailValretroSwitchControlItemViewModel
import com.valretro.app.viewmodel.homecontrol.devices.itemview.HomeControlDeviceDetailValretroSwitchLearnItemViewModel

/**
 * The whole screen state is the constructor arguments plus items. A null context only drops the
 * rows that need formatted text; nothing else depends on it.
 */
class ValretroSwitchDetailViewModel(
    val switch: PlugModel,
    val connectedScenes: List<SceneModel>,
    val connectedAutomationScenes: List<AutomationSceneModel>,
    val hasErrorFetchingScenes: Boolean,
    val context: Context?,
    val listener: ValretroSwitchDetailListener,
    val coordinator: ComfortPlugDetailNavigationCoordinator
) {

    /**
     * rebuild clears and refills this same list instead of assigning a new one, so any holder of
     * the reference sees the new rows.
     */
    var items: ArrayList<GeneralItemViewModel> = arrayListOf()

    init {
        // The init block runs after items is initialized, because it is declared later, so build
        // can safely append to it.
        build()
    }

    private fun build() {
        // The order of these calls is the order of rows on screen. Moving a call moves its
        // section.
        buildStatus()
        // Only a deviceType whose isInfinity returns true takes the new branch. A null deviceType
        // or false goes to buildOldConnectedScenes, which adds rows only for an explicit false, so
        // a null deviceType shows no scene section at all.
        if (ValretroPreferenceModel.getActiveServiceLocation().deviceType?.isInfinity() == true) {
            buildConnectedScenesOrAutomations()
        } else {
            buildOldConnectedScenes()
        }
        buildElectricityUsage()
        buildLearn()
        buildAccelerometer()
        buildClearData()
        buildDetails()
        buildDelete()
    }

    private fun buildStatus() {
        // The three warning statuses add only a warning row, differing just in messageResId, with
        // no control header or toggle. Every other status gets the header and the on/off control.
        when (switch.status) {
            PlugStatusEnumModel.DISCONNECTED -> items.add(
                GeneralWarningItemViewModel(
                    R.string.home_control_valretro_switch_warning_title,
                    messageResId = PlugStatusEnumModel.DISCONNECTED.messageResId,
                    iconResId = R.drawable.ic_warning_32dp
                )
            )
            PlugStatusEnumModel.UNDEFINED -> items.add(
                GeneralWarningItemViewModel(
                    R.string.home_control_valretro_switch_warning_title,
                    messageResId = PlugStatusEnumModel.UNDEFINED.messageResId,
                    iconResId = R.drawable.ic_warning_32dp
                )
            )
            PlugStatusEnumModel.UNREACHABLE -> items.add(
                GeneralWarningItemViewModel(
                    R.string.home_control_valretro_switch_warning_title,
                    messageResId = PlugStatusEnumModel.UNREACHABLE.messageResId,
                    iconResId = R.drawable.ic_warning_32dp
                )
            )
            else -> {
                items.add(GeneralHeaderItemViewModel(
                    titleResId = R.string.home_control_header_control
                ))
                // The method reference binds to listener when the row is built, so toggling calls
                // listener.updateSwitchStatus directly.
                items.add(
                    HomeControlDeviceDetailValretroSwitchControlItemViewModel(
                        switch = switch,
                        methodPlugSwitch = listener::updateSwitchStatus
                    )
                )
            }
        }
    }

    private fun buildConnectedScenesOrAutomations() {
        items.add(GeneralHeaderItemViewModel(
            titleResId = R.string.connected_scenes_header_title
        ))
        // After a failed fetch, the error paragraph and a retry button replace the scene list. The
        // retry calls listener.loadData.
        if (hasErrorFetchingScenes) {
            items.add(
                    GeneralParagraphItemViewModel(
                        paragraphResId = R.string.connected_scenes_error_message
                    )
            )
            items.add(
                    GeneralFormPrimaryButtonItemViewModel(
                            titleResId = R.string.connected_scenes_error_button,
                            method = {
                                listener.loadData()
                            }
                    )
            )
        } else {
            // connectedScenes is not read in this branch; only automation scenes are listed, one
            // dual row each.
            if (connectedAutomationScenes.isNotEmpty()) {
                connectedAutomationScenes.forEach {
                    items.add(
                        GeneralDualItemViewModel(
                            title = it.name,
                            subTitleResId = if (it.reusable == true) {
                                R.string.connected_scenes_item_scene
                            } else {
                                R.string.connected_scenes_item_automation
                            },
                            method = { listener.didTapConnectedAutomationScene(it) }
                        )
                    )
                }
            } else {
                // With a null context the empty-state message is skipped, leaving just the header.
                context?.let {
                    val description = String.format(
                        it.getString(R.string.connected_scenes_empty_message),
                        PlugBrandEnumModel.SMAPPEEE_SWITCH.brandName?.let { brand -> it.getString(brand) }.orEmpty()
                    )
                        items.add(GeneralParagraphItemViewModel(
                            paragraph = description
                        ))
                }
            }
        }
    }

    private fun buildElectricityUsage() {
        items.add(
            GeneralButtonTextItemViewModel(
                titleResId = R.string.home_control_detail_corresponding_appliance_title,
                messageResId = R.string.home_control_detail_corresponding_appliance_message,
                buttonResId = R.string.home_control_detail_corresponding_appliance_button,
                method = {
                    switch.applianceId?.let {
                        coordinator.onGotoApplianceDetail(it)
                    }
                }
            )
        )
    }

    private fun buildDetails() {
        items.add(GeneralHeaderItemViewModel(
            titleResId = R.string.home_control_header_detail
        ))
        items.add(GeneralFormEditItemViewModel(
            name = switch.name,
            hintResId = R.string.home_control_detail_form_detail_name,
            textChangedMethod = {
                if (ValretroPreferenceModel.canPerformAction()) {
                    // The new name is written into the shared switch before the listener is
                    // notified, so a later rebuild shows it.
                    switch.name = it
                    listener.updateSwitchName(switch)
                } else {
                    // When refused, switch.name stays unchanged and the listener is asked to
                    // rebuild before the error is shown, so the form can be redrawn from the
                    // unchanged model.
                    listener.rebuild()
                    listener.showReadOnlyError()
                }
            }
        ))
        // A null category leaves nameResId null, so the field has no selected value.
        items.add(GeneralFormClickableItemViewModel(
            nameResId = switch.category?.titleResId,
            formMethod = {
                if (ValretroPreferenceModel.canPerformAction()) {
                    coordinator.onGotoSelectCategory()
                } else {
                    listener.showReadOnlyError()
                }
            },
            hintResId = R.string.home_control_detail_form_detail_category
        ))
        // brand is read without a null check, while its brandName resource is passed on as is.
        items.add(GeneralFormNonClickableItemViewModel(
            hintResId = R.string.home_control_detail_form_detail_type,
            nameResId = switch.brand.brandName
        ))
        items.add(GeneralFormNonClickableItemViewModel(
            hintResId = R.string.home_control_valretro_detail_form_detail_serial,
            name = switch.serialNumber
        ))
    }

    private fun buildLearn() {
        items.add(
            HomeControlDeviceDetailValretroSwitchLearnItemViewModel(
                titleResId = getLearnWithSwitchTitleResId(switch.category),
                subTitleResId =  getLearnWithSwitchSubtitleResId(switch.category),
                checked = getLearnWithSwitchIsChecked(switch),
                methodSelect = {
                    if (ValretroPreferenceModel.canPerformAction()) {
                        listener.updateLearnWith(it)
                    } else {
                        listener.showReadOnlyError()
                    }
                }
            )
        )
    }

    private fun buildAccelerometer() {
        // The row exists only when acceleroEnabled is non-null. A value of false still shows the
        // row, unchecked.
        switch.acceleroEnabled?.let { acceleroEnabled ->
            items.add(
                HomeControlDeviceDetailValretroSwitchAccelerometerItemViewModel(
                    titleResId = R.string.home_control_valretro_switch_accelerometer_title,
                    subTitleResId = R.string.home_control_valretro_switch_accelerometer_body,
                    checked = acceleroEnabled,
                    methodSelect =  {
                        if (ValretroPreferenceModel.canPerformAction()) {
                            // The value is stored on switch before updateAccelerometer, so the
                            // listener receives the switch with the new setting.
                            switch.acceleroEnabled = it
                            listener.updateAccelerometer(switch)
                        } else {
                            // On refusal acceleroEnabled keeps its old value, and rebuild is
                            // requested before the error, matching the name field.
                            listener.rebuild()
                            listener.showReadOnlyError()
                        }
                    }
                )
            )
        }
    }

    private fun buildOldConnectedScenes() {
        // This repeats the test from build. Since build calls this only when isInfinity is not
        // true, the section appears only when deviceType is non-null and isInfinity returns false.
        if (ValretroPreferenceModel.getActiveServiceLocation().deviceType?.isInfinity() == false) {
            items.add(GeneralHeaderItemViewModel(
                titleResId = R.string.home_control_header_scenes
            ))
            if (connectedScenes.isEmpty()) {
                // An empty list still gets the header and the add button below, with a message row
                // in between.
                items.add(GeneralMessageItemViewModel(R.string.home_control_detail_comfort_plug_scene_empty))
            } else {
                connectedScenes.forEach {
                    // With a null context body stays null and the row has no subtitle. A scene
                    // with a null category passes a null resource id to parseDescription.
                    val body = context?.let { context -> it.parseDescription(it.category?.configurationDescriptionResId, context) }
                    items.add(
                        GeneralDualItemViewModel(
                            title  = it.name,
                            subTitle = body,
                            iconResId = it.category?.iconResId
                        )
                    )
                }
            }
            // The add button is added whether or not scenes exist. Its click value is forwarded
            // unchanged to onGotoSelectScenes.
            items.add(GeneralButtonItemViewModel(
                titleResId = R.string.home_control_detail_scene_add,
                methodButtonClick = {
                    if (ValretroPreferenceModel.canPerformAction()) {
                        coordinator.onGotoSelectScenes(it)
                    } else {
                        listener.showReadOnlyError()
                    }
                },
                device = switch
            ))
        }
    }

    private fun buildClearData() {
        items.add(
            HomeControlDeviceDetailValretroSwitchClearDataItemViewModel(
                id = switch.id,
                destructiveMethod = {
                    if (ValretroPreferenceModel.canPerformAction()) {
                        // Clearing uses only switch.id. The actual clearing is left to the
                        // listener.
                        listener.clearDataValretroSwitch(switch.id)
                    } else {
                        listener.showReadOnlyError()
                    }
                }
            )
        )
    }

    private fun buildDelete() {
        items.add(GeneralDestructiveItemViewModel(
            titleResId = R.string.home_control_valretro_switch_delete,
            id = switch.id,
            destructiveMethod = {
                if (ValretroPreferenceModel.canPerformAction()) {
                    // Like clear data, deletion passes only switch.id to the listener after the
                    // permission check.
                    listener.deleteValretroSwitch(switch.id)
                } else {
                    listener.showReadOnlyError()
                }
            }
        ))
    }

    /**
     * Clearing first keeps sections from being appended twice. build then reads the current switch
     * fields and service location, so handler edits and location changes show up.
     */
    fun rebuild() {
        items.clear()
        build()
    }

    @StringRes
    private fun getLearnWithSwitchTitleResId(category: ApplianceCategoryEnumModel?): Int {
        // Only OTHER gets its own title. A null category or any other value uses the general
        // title.
        return if (category == ApplianceCategoryEnumModel.OTHER) {
            R.string.home_control_detail_switch_learn_mode_title_other
        } else {
            R.string.home_control_detail_switch_learn_mode_title
        }
    }

    @StringRes
    private fun getLearnWithSwitchSubtitleResId(category: ApplianceCategoryEnumModel?): Int {
        // A null category makes the subject null, which falls to the else branch with the
        // bad-chance text, as does any mode not listed here.
        return when (category?.getLearnWithSwitchMode()) {
            LearnWithSwitchMode.IP_SCAN -> {
                R.string.home_control_detail_switch_learn_mode_body_ip_scan
            }
            LearnWithSwitchMode.GOOD_CHANCE -> {
                R.string.home_control_detail_switch_learn_mode_body_good_chance
            }
            LearnWithSwitchMode.OTHER -> {
                R.string.home_control_detail_switch_learn_mode_body_other
            }
            else -> {
                R.string.home_control_detail_switch_learn_mode_body_bad_chance
            }
        }
    }

    // No checked state for devices in the "other" category
    private fun getLearnWithSwitchIsChecked(device: PlugModel): Boolean? {
        // Outside OTHER, the result is true only when learn is non-null and its status is ON. A
        // null learn gives false, not null. For example, category OTHER with learn ON gives null,
        // while category null with learn ON gives true.
        return (device.learn?.status == LearnWithSwitchStatus.ON).takeIf { device.category != ApplianceCategoryEnumModel.OTHER }
    }

}

/*
 * Drives the channel configuration flow for one device. It starts on the channel list, opens a
 * detail screen for a chosen channel, and ends on a success screen. Its primary button restarts
 * the app at the non-logged activity in a fresh task. Choices on the detail screen (channel type,
 * connection, consumption, phase) open a bottom sheet, whose callback finds the detail fragment by
 * its tag, hands it the picked value and closes the sheet. Toggles and name edits reach that
 * fragment the same way, without a sheet. deviceType and serviceLocation are kept for the whole
 * flow and passed to each screen.
 */
package com.valretro.app.coordinator.installation

import android.content.Intent
import com.valretro.app.R
import com.valretro.app.activity.BaseActivity
import com.valretro.app.activity.NonLoggedActivity
import com.valretro.app.coordinator.base.BaseCoordinator
import com.valretro.app.fragment.base.bottomsheet.SelectBottomSheetFragment
import com.valretro.app.fragment.base.bottomsheet.SelectBottomSheetFragmentNavigationCoordinator
import com.valretro.app.fragment.installation.energy.init.InstallSerialInputFragment
import com.valretro.app.fragment.installation.energy.success.InstallSuccessFragment
import com.valretro.app.fragment.installation.energy.success.InstallSuccessFragmentListener
import com.valretro.app.fragment.logged.profileoptions.devices.ChannelConfigurationDetailFragment
import com.valretro.app.fragment.logged.profileoptions.devices.ChannelConfigurationDetailNavigationCoordinator
import com.valretro.app.fragment.logged.profileoptions.devices.ChannelConfigurationFragment
import com.valretro.app.fragment.logged.profileoptions.devices.ChannelConfigurationNavigationCoordinator
import com.valretro.app.model.CTTYpeEnumModel
import com.valretro.app.model.ChannelConfigurationModel
import com.valretro.app.model.ConnectionTypeEnumModel
import com.valretro.app.model.ConsumptionTypeEnumModel
import com.valretro.app.model.DeviceTypeEnumModel
import com.valretro.app.model.PhaseTypeEnumModel
import com.valretro.app.model.ServiceLocationModel
import com.valretro.app.viewmodel.installation.wifi.BaseInstallSuccessViewModel
import com.valretro.app.viewmodel.installation.wifi.InstallPhysicalSuccessViewModel

/**
 * isInstallMode defaults to null and is used only when building the channel list screen.
 */
class InstallChannelConfigurationCoordinator(
        activity: BaseActivity,
        val deviceType: DeviceTypeEnumModel,
        val serviceLocation: ServiceLocationModel?,
        private val isInstallMode: Boolean? = null
) : BaseCoordinator(activity), ChannelConfigurationNavigationCoordinator, ChannelConfigurationDetailNavigationCoordinator, InstallSuccessFragmentListener {

    override fun start() {
        super.start()

        // The list screen is the first screen pushed. onGoBackAfterEdit later returns to it by
        // this same tag.
        start(ChannelConfigurationFragment.newInstance(isInstallMode, deviceType, serviceLocation), ChannelConfigurationFragment.TAG, true)
    }

    override fun onGotoChannelConfigurationDetail(channel: ChannelConfigurationModel, deviceType: DeviceTypeEnumModel) {
        // The detail screen gets the deviceType passed in by the caller rather than the
        // coordinator's field, but always the coordinator's serviceLocation.
        start(ChannelConfigurationDetailFragment.newInstance(channel, deviceType, serviceLocation), ChannelConfigurationDetailFragment.TAG, true)
    }

    override fun onGotoFinishInstallation() {
        // The coordinator passes itself as the listener, so the success screen's button taps come
        // back to didTapSuccessPrimaryButton and didTapSuccessSecondaryButton.
        start(InstallSuccessFragment.newInstance(
                InstallPhysicalSuccessViewModel(deviceType),
                serviceLocation,
                this
        ), InstallSuccessFragment.TAG, true)
    }

    override fun onGoBackAfterEdit() {
        backTo(ChannelConfigurationFragment.TAG)
    }

    override fun onCancel() {
        // back to serial input
        back(InstallSerialInputFragment.TAG)
    }

    override fun onGotoSelectChannelType(types: List<CTTYpeEnumModel>) {
        // Unlike the other pickers, which offer every constant of their enum, this one offers only
        // the types the caller passes in. They are converted to the array the sheet takes.
        SelectBottomSheetFragment.newInstance(R.string.channel_configuration_detail_select_channel_type, types.toTypedArray(), false,
                object : SelectBottomSheetFragmentNavigationCoordinator<CTTYpeEnumModel> {
                    // The safe cast means the choice is silently dropped if no detail fragment is
                    // found under its tag. The sheet is still dismissed either way.
                    override fun onUpdate(`object`: CTTYpeEnumModel) {
                        (activity.supportFragmentManager.findFragmentByTag(ChannelConfigurationDetailFragment.TAG) as? ChannelConfigurationDetailFragment)?.selectChannelType(`object`)

                        // The sheet is found again by the same tag it was shown under, so it is
                        // the one that gets closed.
                        dismiss(activity.supportFragmentManager.findFragmentByTag(SelectBottomSheetFragment.TAG))
                    }
                }
        ).show(activity.supportFragmentManager, SelectBottomSheetFragment.TAG)
    }

    override fun onGotoSelectConnection() {
        // Every ConnectionTypeEnumModel constant is offered, in declaration order.
        SelectBottomSheetFragment.newInstance(R.string.channel_configuration_detail_select_connection, ConnectionTypeEnumModel.values(), false,
                object : SelectBottomSheetFragmentNavigationCoordinator<ConnectionTypeEnumModel> {
                    override fun onUpdate(`object`: ConnectionTypeEnumModel) {
                        (activity.supportFragmentManager.findFragmentByTag(ChannelConfigurationDetailFragment.TAG) as? ChannelConfigurationDetailFragment)?.selectConnection(`object`)

                        dismiss(activity.supportFragmentManager.findFragmentByTag(SelectBottomSheetFragment.TAG))
                    }
                }
        ).show(activity.supportFragmentManager, SelectBottomSheetFragment.TAG)
    }

    override fun onGotoSelectConsumption() {
        // Same pattern as the connection picker, offering every ConsumptionTypeEnumModel constant.
        SelectBottomSheetFragment.newInstance(R.string.channel_configuration_detail_select_consumption, ConsumptionTypeEnumModel.values(), false,
                object : SelectBottomSheetFragmentNavigationCoordinator<ConsumptionTypeEnumModel> {
                    override fun onUpdate(`object`: ConsumptionTypeEnumModel) {
                        (activity.supportFragmentManager.findFragmentByTag(ChannelConfigurationDetailFragment.TAG) as? ChannelConfigurationDetailFragment)?.selectConsumption(`object`)

                        dismiss(activity.supportFragmentManager.findFragmentByTag(SelectBottomSheetFragment.TAG))
                    }
                }
        ).show(activity.supportFragmentManager, SelectBottomSheetFragment.TAG)
    }

    override fun onGotoSelectPhase() {
        // Same pattern again, offering every PhaseTypeEnumModel constant.
        SelectBottomSheetFragment.newInstance(R.string.channel_configuration_detail_select_phase, PhaseTypeEnumModel.values(), false,
                object : SelectBottomSheetFragmentNavigationCoordinator<PhaseTypeEnumModel> {
                    override fun onUpdate(`object`: PhaseTypeEnumModel) {
                        (activity.supportFragmentManager.findFragmentByTag(ChannelConfigurationDetailFragment.TAG) as? ChannelConfigurationDetailFragment)?.selectPhase(`object`)

                        dismiss(activity.supportFragmentManager.findFragmentByTag(SelectBottomSheetFragment.TAG))
                    }
                }
        ).show(activity.supportFragmentManager, SelectBottomSheetFragment.TAG)
    }

    /**
     * Switch-style values need no sheet. The flag goes straight to the detail fragment, and
     * nothing happens if that fragment is not found.
     */
    override fun onGotoSelectBalanced(selected: Boolean) {
        (activity.supportFragmentManager.findFragmentByTag(ChannelConfigurationDetailFragment.TAG) as? ChannelConfigurationDetailFragment)?.selectBalanced(selected)
    }

    override fun onGotoSelectNilm(selected: Boolean) {
        (activity.supportFragmentManager.findFragmentByTag(ChannelConfigurationDetailFragment.TAG) as? ChannelConfigurationDetailFragment)?.selectNilm(selected)
    }

    override fun onGotoSelectReversed(selected: Boolean) {
        (activity.supportFragmentManager.findFragmentByTag(ChannelConfigurationDetailFragment.TAG) as? ChannelConfigurationDetailFragment)?.selectReversed(selected)
    }

    /**
     * The name is forwarded as given, with no trimming or empty check here.
     */
    override fun onGotoChangeName(name: String) {
        (activity.supportFragmentManager.findFragmentByTag(ChannelConfigurationDetailFragment.TAG) as? ChannelConfigurationDetailFragment)?.changeName(name)
    }

    override fun didTapSuccessPrimaryButton(viewModel: BaseInstallSuccessViewModel) {
        // NEW_TASK together with CLEAR_TASK removes the activities in the current task, making
        // NonLoggedActivity the new root, so Back cannot return into the install flow.
        val i = Intent(activity, NonLoggedActivity::class.java)
        i.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK

        activity.startActivity(i)
    }

    /**
     * Tapping the secondary button on the success screen has no effect through this coordinator.
     */
    override fun didTapSuccessSecondaryButton() {
    }
}

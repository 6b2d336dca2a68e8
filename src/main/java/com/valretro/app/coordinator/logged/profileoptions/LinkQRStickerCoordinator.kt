/*
 * Runs the flow that links a QR sticker to an EV charging station: a start screen, an optional
 * connector choice, a scan screen and a success screen, with this class receiving each screen's
 * next callback. Which screens follow the start depends on the station's model type and on any
 * stickers already among its modules. The progress model is created in start() and shared by the
 * step screens, and the connector screen raises its step total.
 */
package com.valretro.app.coordinator.logged.profileoptions

import com.valretro.app.activity.BaseActivity
import com.valretro.app.coordinator.base.BaseCoordinator
import com.valretro.app.fragment.installation.energy.success.InstallSuccessFragment
import com.valretro.app.fragment.installation.energy.success.InstallSuccessFragmentListener
import com.valretro.app.fragment.logged.evline.linkqrsticker.LinkQRStickerScanFragment
import com.valretro.app.fragment.logged.evline.linkqrsticker.LinkQRStickerScanFragmentNavigationCoordinator
import com.valretro.app.fragment.logged.evline.linkqrsticker.LinkQRStickerStartFragment
import com.valretro.app.fragment.logged.evline.linkqrsticker.LinkQRStickerStartFragmentNavigationCoordinator
import com.valretro.app.fragment.logged.evline.linkqrsticker.LinkQrStickerConnectorFragment
import com.valretro.app.fragment.logged.evline.linkqrsticker.LinkQrStickerConnectorFragmentNavigationCoordinator
import com.valretro.app.model.DeviceTypeEnumModel
import com.valretro.app.model.evcharging.EVChargingStationModel
import com.valretro.app.model.evcharging.EVChargingStationModelTypeEnumModel
import com.valretro.app.storage.ValretroPreferenceModel
import com.valretro.app.storage.getActiveServiceLocation
import com.valretro.app.view.progress.GenericProgressModel
import com.valretro.app.viewmodel.installation.wifi.BaseInstallSuccessViewModel
import com.valretro.app.viewmodel.installation.wifi.LinkQRStickerSuccessRecapViewModel

class LinkQRStickerCoordinator(activity: BaseActivity, val chargingStation: EVChargingStationModel) : BaseCoordinator(activity),
    LinkQRStickerStartFragmentNavigationCoordinator,
    LinkQrStickerConnectorFragmentNavigationCoordinator,
    LinkQRStickerScanFragmentNavigationCoordinator,
    InstallSuccessFragmentListener {

    /**
     * Set in start() with three steps; because the property is lateinit, callbacks arriving before
     * start() would throw.
     */
    lateinit var progressModel: GenericProgressModel

    override fun start() {
        super.start()

        progressModel = GenericProgressModel(1, 3)

        startLinkQRStickerStartFragment()
    }

    private fun startLinkQRStickerStartFragment() {
        start(
            LinkQRStickerStartFragment.newInstance(
                progressModel, chargingStation
            )!!,
            LinkQRStickerStartFragment.TAG,
            true
        )
    }

    override fun didTapNextOnLinkQRStickerStart() {

        // A null model, or any type other than BASE and WALL, falls into the empty else branch, so
        // tapping next does nothing.
        when(chargingStation.model?.type) {
            EVChargingStationModelTypeEnumModel.BASE -> {
                // If a sticker is already linked on position 1, scan position 2, otherwise scan position 1; if no sticker is linked yet, ask for the connector position

                val stickers = chargingStation.modules?.filter { it.type == DeviceTypeEnumModel.AC_CAR_CHARGE_STICKER } ?: emptyList()
                // Only the first matching sticker's position is checked. Example: a sticker at
                // position 1 leads to scanning position 2, and a sticker at position 2 or with a
                // null position leads to scanning 1. Null modules give an empty list and the
                // connector screen.
                if (stickers.isEmpty()) startLinkQrStickerPositionFragment() else {
                    when(stickers.first().position) {
                        1 -> startLinkQRStickerScanFragment(2)
                        else -> startLinkQRStickerScanFragment(1)
                    }
                }
            }
            EVChargingStationModelTypeEnumModel.WALL -> startLinkQRStickerScanFragment(1)
            else -> {

            }
        }
    }

    private fun startLinkQrStickerPositionFragment() {
        // The connector choice adds a step, so the total rises from 3 to 4 before the screen is
        // shown; WALL stations and BASE stations with a sticker keep 3.
        progressModel.maxSteps = 4

        start(
            LinkQrStickerConnectorFragment.newInstance(
                progressModel, chargingStation,
            )!!, LinkQrStickerConnectorFragment.TAG, true
        )
    }

    override fun didTapNextOnLinkQRStickerConnector(position: Int) {
        // The position comes from the user's connector choice and is passed to the scan screen
        // unchanged.
        startLinkQRStickerScanFragment(position)
    }

    private fun startLinkQRStickerScanFragment(position: Int) {
        start(
            LinkQRStickerScanFragment.newInstance(
                progressModel, chargingStation, position
            )!!, LinkQRStickerScanFragment.TAG, true
        )
    }

    override fun didTapNextOnLinkQRStickerScan() {
        // Uses the start overload without a tag or flag, unlike the other screens.
        start(
            InstallSuccessFragment.newInstance(
                LinkQRStickerSuccessRecapViewModel(), ValretroPreferenceModel.getActiveServiceLocation(), this
            )!!
        )
    }

    override fun didTapSuccessPrimaryButton(viewModel: BaseInstallSuccessViewModel) {
        // Finishing takes the same path as cancel, back to the start screen's tag, while the
        // secondary button has no action.
        onCancel()
    }

    override fun didTapSuccessSecondaryButton() {
        // nothing to do
    }

    override fun onCancel() {
        back(LinkQRStickerStartFragment.TAG)
    }
}

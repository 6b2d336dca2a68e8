/*
 * Asks which connector of a charging station the QR sticker belongs to and lists the
 * QrStickerConnectorEnumModel values as choices. onCreateView builds the LinkQRStickerCoordinator.
 * initBehaviour builds a BaseConfigurationViewModel from the title, the options and the progress
 * view's back and continue streams. A continue tap then reports the chosen connector position to
 * the coordinator.
 */
package com.valretro.app.fragment.logged.evline.linkqrsticker

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.evernote.android.state.State
import com.valretro.app.R
import com.valretro.app.activity.BaseActivity
import com.valretro.app.coordinator.logged.profileoptions.LinkQRStickerCoordinator
import com.valretro.app.fragment.installation.energy.configuration.base.BaseConfigurationFlowFragment
import com.valretro.app.model.evcharging.EVChargingStationModel
import com.valretro.app.view.progress.GenericProgressModel
import com.valretro.app.view.progress.GenericProgressView
import com.valretro.app.viewmodel.installation.configuration.BaseConfigurationViewModel

class LinkQrStickerConnectorFragment :
    BaseConfigurationFlowFragment<QrStickerConnectorEnumModel, LinkQRStickerCoordinator>() {

    companion object {
        val TAG = toString()

        fun newInstance(
            progress: GenericProgressModel,
            chargingStation: EVChargingStationModel
        ) = LinkQrStickerConnectorFragment().apply {
            this.progress = progress
            this.chargingStation = chargingStation
        }
    }

    /**
     * Holds the current choice and stays null until the user picks one; it is kept across
     * recreation with Android-State and read again when continue is tapped.
     */
    @State
    override var selected: QrStickerConnectorEnumModel? = null

    @State
    lateinit var chargingStation: EVChargingStationModel

    override val showCancelButton: Boolean = true

    override val cancelMethod: () -> Unit = {
        coordinator.onCancel()
    }

    override val cancelTextResId: Int = R.string.ev_line_link_qr_sticker_cancel_message

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The hosting activity must be a BaseActivity; inside apply, the qualified this makes the
        // fragment's progress the explicit source.
        coordinator =
            LinkQRStickerCoordinator(activity as BaseActivity, chargingStation).apply {
                progressModel = this@LinkQrStickerConnectorFragment.progress
            }

        return inflater.inflate(
            R.layout.general_fragment_progress_with_recyclerview,
            container,
            false
        )
    }

    override fun initBehaviour() {
        super.initBehaviour()
        // This snapshot only seeds the view model; the continue handler reads the property again,
        // so it sees selections made later.
        val selected = selected
        // The title is null when no context is attached; if the station has no short name, the
        // placeholder is filled with an empty string.
        val title = context?.let {
            String.format(
                it.getString(R.string.ev_line_link_qr_sticker_position_question),
                chargingStation.model?.getShortNameResId()?.let { shortNameResId ->
                    it.getString(
                        shortNameResId
                    )
                } ?: ""
            )
        }
        // The callback refreshes the whole list through the adapter, and values() supplies
        // CONNECTOR_1 and CONNECTOR_2 as the rows.
        viewModel =
            BaseConfigurationViewModel(
                selected,
                { adapter.notifyDataSetChanged() },
                null,
                title,
                null,
                QrStickerConnectorEnumModel.values(),
                null,
                null,
                R.drawable.img_ev_base_qr_sticker,
                view!!.findViewById<GenericProgressView>(R.id.general_fragment_progress_with_recyclerview_progress).observeBackChanges,
                view!!.findViewById<GenericProgressView>(R.id.general_fragment_progress_with_recyclerview_progress).observeContinueChanges
            )
        // Placed after the assignment so that this setup step sees the new view model.
        initViewModel()
        // Choosing CONNECTOR_2 sends position 2 to the coordinator; if the stream is null,
        // continue does nothing here.
        viewModel.observeContinueChanges
            ?.subscribe {
                // Falls back to the first connector when nothing is selected
                coordinator.didTapNextOnLinkQRStickerConnector(this.selected?.position ?: 1)
            }
    }
}

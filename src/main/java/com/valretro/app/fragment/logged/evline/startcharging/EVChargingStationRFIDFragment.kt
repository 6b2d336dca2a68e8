/*
 * Shows a start-charging flow step with a title, body, station image and progress bar, and builds
 * its view model from the scanned station's payment types. It advances the flow when the progress
 * view's continue stream emits. onCreateView creates the coordinator from the host activity,
 * initViews builds the view model and layout, and initBehaviour forwards continue events to the
 * coordinator.
 */
package com.valretro.app.fragment.logged.evline.startcharging

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import com.valretro.app.R
import com.valretro.app.activity.BaseActivity
import com.valretro.app.coordinator.logged.evline.EVStartChargingCoordinator
import com.valretro.app.fragment.installation.BaseFlowFragment
import com.valretro.app.model.evcharging.EVChargingStationScanModel
import com.valretro.app.view.progress.GenericProgressModel
import com.valretro.app.view.progress.GenericProgressView
import com.valretro.app.viewmodel.evline.startcharging.EVChargingStationRFIDViewModel

class EVChargingStationRFIDFragment : BaseFlowFragment<EVChargingStationRFIDViewModel>() {

    lateinit var coordinator: EVChargingStationRFIDFragmentNavigationCoordinator

    /**
     * Must be set via newInstance or restored by the state saver before initViews, because
     * initViews reads it unchecked.
     */
    lateinit var evChargingStationScan: EVChargingStationScanModel

    override var shouldAllowHardwareBack: Boolean = false

    override val cancelTextResId = R.string.ev_charging_cancel_warning_message

    override val cancelMethod: () -> Unit = {
        this.coordinator.onCancel()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The cast fails if the host is not a BaseActivity. The coordinator shares this fragment's
        // progress model and serves as its navigation interface.
        val coordinator = EVStartChargingCoordinator(activity as BaseActivity)
        coordinator.progressModel = progress
        this.coordinator = coordinator

        return inflater.inflate(R.layout.general_fragment_progress_with_image_text, container, false)
    }

    override fun initViews() {
        super.initViews()

        // May be null; then the view model receives null payment types and no station image is
        // set.
        val chargingStation = this.evChargingStationScan.chargingStation

        val progressView =
            requireView().findViewById<GenericProgressView>(R.id.general_fragment_progress_with_image_text_progress_view)
        // initBehaviour later subscribes to this continue stream through the view model, so the
        // view model must be assigned here first.
        viewModel = EVChargingStationRFIDViewModel(chargingStation?.paymentTypes, progressView.observeContinueChanges)

        requireView()
            .findViewById<TextView>(R.id.general_fragment_progress_with_image_text_title).setText(viewModel.titleResId)

        requireView()
            .findViewById<TextView>(R.id.general_fragment_progress_with_image_text_body).setText(viewModel.bodyResId)

        chargingStation?.model?.let { model ->
            requireView().findViewById<AppCompatImageView>(R.id.general_fragment_progress_with_image_text_image)
                .setImageResource(model.imageWidthResId)
        }

        requireView().findViewById<GenericProgressView>(R.id.general_fragment_progress_with_image_text_progress_view)
            .setLeftButtonVisibility(View.INVISIBLE)

        requireView().findViewById<GenericProgressView>(R.id.general_fragment_progress_with_image_text_progress_view)
            .updateWithGenericProgressViewContent(progress)
    }

    override fun initBehaviour() {
        super.initBehaviour()

        // A null stream means no subscription, so continue events never reach the coordinator.
        this.viewModel.observeContinueChanges?.subscribe {
            coordinator.didTapNextOnEVChargingStationRFIDFragment()
        }
    }

    companion object {
        val TAG: String = toString()
        fun newInstance(progress: GenericProgressModel, evChargingStationScan: EVChargingStationScanModel): EVChargingStationRFIDFragment {
            val fragment = EVChargingStationRFIDFragment()
            fragment.progress = progress
            // These are set directly, not through arguments, so recreation depends on the state
            // saver to bring the scan model back.
            fragment.evChargingStationScan = evChargingStationScan
            return fragment
        }
    }
}

/*
 * Shows a start-charging flow step with a title, body, station image and progress bar, and moves
 * the flow on when the progress view's continue stream emits. onCreateView builds the coordinator
 * from the host activity. initViews builds the view model and fills the layout, and initBehaviour
 * links the stream to the coordinator.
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
import com.valretro.app.viewmodel.evline.startcharging.EVChargingStationPlugAndChargeViewModel

class EVChargingStationPlugAndChargeFragment :
    BaseFlowFragment<EVChargingStationPlugAndChargeViewModel>() {

    lateinit var coordinator: EVChargingStationPlugAndChargeFragmentNavigationCoordinator

    /**
     * Must be set by newInstance or restored by the state saver before initViews runs, because
     * initViews reads it without a check.
     */
    lateinit var evChargingStationScan: EVChargingStationScanModel

    override var shouldAllowHardwareBack: Boolean = false

    override val cancelTextResId = R.string.ev_charging_cancel_warning_message

    /**
     * Reads coordinator only when invoked, so it needs onCreateView to have run first; called
     * earlier, it throws for the uninitialised lateinit.
     */
    override val cancelMethod: () -> Unit = {
        this.coordinator.onCancel()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The cast fails if the host is not a BaseActivity. The coordinator shares this fragment's
        // progress model and is stored as the navigation interface.
        val coordinator = EVStartChargingCoordinator(activity as BaseActivity)
        coordinator.progressModel = progress
        this.coordinator = coordinator

        return inflater.inflate(R.layout.general_fragment_progress_with_image_text, container, false)
    }

    override fun initViews() {
        super.initViews()

        val progressView = requireView()
            .findViewById<GenericProgressView>(R.id.general_fragment_progress_with_image_text_progress_view)
        // initBehaviour later subscribes to this continue stream through the view model, so the
        // view model must be assigned here first.
        viewModel = EVChargingStationPlugAndChargeViewModel(progressView.observeContinueChanges)

        requireView()
            .findViewById<TextView>(R.id.general_fragment_progress_with_image_text_title)
            .setText(viewModel.titleResId)

        requireView()
            .findViewById<TextView>(R.id.general_fragment_progress_with_image_text_body)
            .setText(viewModel.bodyResId)

        // With no station or no station model, the image view keeps what the layout gives it.
        evChargingStationScan.chargingStation?.model?.let { model ->
            requireView()
                .findViewById<AppCompatImageView>(R.id.general_fragment_progress_with_image_text_image)
                .setImageResource(model.imageWidthResId)
        }

        requireView()
            .findViewById<GenericProgressView>(R.id.general_fragment_progress_with_image_text_progress_view)
            .setLeftButtonVisibility(View.INVISIBLE)

        requireView()
            .findViewById<GenericProgressView>(R.id.general_fragment_progress_with_image_text_progress_view)
            .updateWithGenericProgressViewContent(progress)
    }

    override fun initBehaviour() {
        super.initBehaviour()

        // If the stream is null, nothing is subscribed and continue events never reach the
        // coordinator.
        this.viewModel.observeContinueChanges?.subscribe {
            coordinator.didTapNextOnEVChargingStationPlugAndChargeFragment()
        }
    }

    companion object {
        /**
         * This is the companion's default toString, so the tag carries an identity hash that
         * differs between process runs.
         */
        val TAG: String = toString()

        fun newInstance(progress: GenericProgressModel, evChargingStationScan: EVChargingStationScanModel): EVChargingStationPlugAndChargeFragment {
            val fragment = EVChargingStationPlugAndChargeFragment()
            // Fields are set directly, not through an arguments bundle, so after recreation the
            // scan model comes back only through the state saver.
            fragment.progress = progress
            fragment.evChargingStationScan = evChargingStationScan
            return fragment
        }
    }
}

/*
 * Shows the first screen of the EV charger installation flow: an image, a title, body text and a
 * progress footer, whose continue action hands the optional charging-station model to the
 * coordinator. The coordinator and progress must be set through newInstance before the fragment is
 * used. initViews must run before initBehaviour, because it creates the view model whose continue
 * stream is then subscribed. Cancel is routed to the coordinator as well.
 */
package com.valretro.app.fragment.logged.evline.installation

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.valretro.app.R
import com.valretro.app.fragment.installation.BaseFlowFragment
import com.valretro.app.model.evcharging.EVChargingStationModel
import com.valretro.app.model.evcharging.EVChargingStationModelEnumModel
import com.valretro.app.view.progress.GenericProgressModel
import com.valretro.app.viewmodel.evline.installation.EVInstallationWelcomeViewModel

import kotlinx.android.synthetic.main.general_fragment_progress_with_image_text.view.*

class EVInstallationWelcomeFragment : BaseFlowFragment<EVInstallationWelcomeViewModel>() {

    companion object {
        val TAG = EVInstallationWelcomeFragment.toString()

        /**
         * The fields are set after construction, so coordinator and progress are not part of the
         * saved state; only the two station fields are.
         */
        fun newInstance(coordinator: EVInstallationWelcomeFragmentNavigationCoordinator,
                        progress: GenericProgressModel,
                        evChargingStationModel: EVChargingStationModelEnumModel? = null) : EVInstallationWelcomeFragment = EVInstallationWelcomeFragment().also {
            it.coordinator = coordinator
            it.progress = progress
            it.evChargingStationModel = evChargingStationModel
        }
    }

    lateinit var coordinator: EVInstallationWelcomeFragmentNavigationCoordinator

    // The lambda reads coordinator only when it is invoked, so creating it before the lateinit
    // field is set does not throw.
    override val cancelMethod: () -> Unit = { coordinator.onCancel() }
    override val cancelTextResId: Int = R.string.ev_line_installation_cancel_warning_message

    var chargingStation: EVChargingStationModel? = null
    var evChargingStationModel: EVChargingStationModelEnumModel? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
            inflater.inflate(R.layout.general_fragment_progress_with_image_text, container, false)

    override fun initViews() {
        super.initViews()

        // view!! throws if the view does not exist yet; the view model wraps the progress view's
        // continue and back streams.
        viewModel = EVInstallationWelcomeViewModel(observeContinueChanges = view!!.general_fragment_progress_with_image_text_progress_view.observeContinueChanges,
                                                   observeBackChanges = view!!.general_fragment_progress_with_image_text_progress_view.observeBackChanges)

        // With a model, its imageWidthResId is shown; with null, the view model's default icon is
        // shown.
        view!!.general_fragment_progress_with_image_text_image.setImageResource(evChargingStationModel?.let { it.imageWidthResId } ?: viewModel.iconResId)
        view!!.general_fragment_progress_with_image_text_title.setText(viewModel.titleResId)
        view!!.general_fragment_progress_with_image_text_body.setText(viewModel.bodyResId)
        view!!.general_fragment_progress_with_image_text_progress_view.updateWithGenericProgressViewContent(progress)
    }

    override fun initBehaviour() {
        super.initBehaviour()

        // If the stream is null, nothing subscribes; each continue emission passes on the model,
        // which may be null.
        viewModel.observeContinueChanges?.subscribe {
            coordinator.didTapNextOnInstallationWelcome(evChargingStationModel)
        }
    }
}

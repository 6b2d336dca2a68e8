/*
 * Shows a screen saying the type is not supported, with a title, a body and a progress view whose
 * right button is hidden. Only the back stream reaches the view model, and no continue action is
 * wired. The mode chooses the cancel warning text, and newInstance sets mode, service location and
 * progress as plain fields. onCreateView builds the InstallCoordinator that cancelMethod calls.
 */
package com.valretro.app.fragment.installation.energy

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.valretro.app.R
import com.valretro.app.activity.BaseActivity
import com.valretro.app.coordinator.installation.InstallCoordinator
import com.valretro.app.fragment.installation.BaseFlowFragment
import com.valretro.app.model.ServiceLocationModel
import com.valretro.app.view.progress.GenericProgressModel
import com.valretro.app.viewmodel.installation.InstallationUnsupportedTypeViewModel

import kotlinx.android.synthetic.main.general_fragment_progress_with_text.*
import kotlinx.android.synthetic.main.generic_progress_view.*

class InstallationUnsupportedTypeFragment : BaseFlowFragment<InstallationUnsupportedTypeViewModel>() {

    companion object {
        val TAG: String = toString()

        fun newInstance(
            progress: GenericProgressModel,
            mode: InstallationUnsupportedTypeModeEnumModel = InstallationUnsupportedTypeModeEnumModel.SCAN_MONITOR,
            serviceLocation: ServiceLocationModel?
        ): InstallationUnsupportedTypeFragment {
            val fragment = InstallationUnsupportedTypeFragment()
            fragment.serviceLocation = serviceLocation
            fragment.mode = mode
            fragment.progress = progress
            return fragment
        }
    }

    var serviceLocation: ServiceLocationModel? = null
    lateinit var mode: InstallationUnsupportedTypeModeEnumModel


    // --------- NAVIGATION ---------

    override val cancelMethod: () -> Unit = { coordinator.onCancel() }

    // This is evaluated each time the cancel text is read. For example, SCAN_CHARGING_STATION
    // yields the ev_line cancel warning, while SCAN_MONITOR falls back to the base text. Reading
    // it before mode is set throws, because mode is lateinit.
    override val cancelTextResId: Int get() = when (mode) {
        InstallationUnsupportedTypeModeEnumModel.SCAN_CHARGING_STATION -> R.string.ev_line_installation_cancel_warning_message
        else -> super.cancelTextResId
    }

    lateinit var coordinator: InstallationUnsupportedTypeNavigationCoordinator

    // --------- CYCLE ---------

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        coordinator = InstallCoordinator((activity as BaseActivity), serviceLocation).apply {
            progressModel = progress
        }
        return inflater.inflate(R.layout.general_fragment_progress_with_text, container, false)
    }

    override fun initViews() {
        super.initViews()

        // Hides the progress view's right button, because this screen has no continue stream to
        // feed it.
        generic_progress_view_button_right.visibility = View.GONE

        viewModel = InstallationUnsupportedTypeViewModel(
            general_fragment_progress_with_text_progress_view.observeBackChanges
        )

        general_fragment_progress_with_text_title.setText(viewModel.titleResId)
        general_fragment_progress_with_text_body.setText(viewModel.bodyResId)
    }

    override fun initBehaviour() {
        super.initBehaviour()

        general_fragment_progress_with_text_progress_view.updateWithGenericProgressViewContent(progress)
    }

}

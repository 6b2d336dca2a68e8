/*
 * Shows a screen saying the chosen device's type is not allowed, with a wide image of that type, a
 * title and a body that names it. newInstance sets device, service location and progress as plain
 * fields, and the state saver keeps device and service location across recreation. onCreateView
 * builds an InstallCoordinator before any views exist. initViews then links the view model to the
 * progress view's back and continue streams, and initBehaviour forwards each continue tap, with
 * the device, to the coordinator.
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
import com.valretro.app.model.DeviceModel
import com.valretro.app.model.ServiceLocationModel
import com.valretro.app.view.progress.GenericProgressModel
import com.valretro.app.viewmodel.installation.InstallationUnallowedTypeViewModel

import kotlinx.android.synthetic.main.general_fragment_progress_with_image_text.*

class InstallationUnallowedTypeFragment : BaseFlowFragment<InstallationUnallowedTypeViewModel>() {

    companion object {
        val TAG: String = toString()

        fun newInstance(
            device: DeviceModel,
            progress: GenericProgressModel,
            serviceLocation: ServiceLocationModel?
        ): InstallationUnallowedTypeFragment {
            val fragment = InstallationUnallowedTypeFragment()
            fragment.device = device
            fragment.serviceLocation = serviceLocation
            fragment.progress = progress
            return fragment
        }
    }

    lateinit var device: DeviceModel
    var serviceLocation: ServiceLocationModel? = null


    // --------- NAVIGATION ---------

    override val cancelMethod: () -> Unit = { coordinator.onCancel() }

    lateinit var coordinator: InstallationUnallowedTypeNavigationCoordinator

    // --------- CYCLE ---------

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // A new coordinator is built each time the view is created. cancelMethod reads it only
        // when invoked, so cancelling before onCreateView would touch an uninitialised lateinit.
        coordinator = InstallCoordinator((activity as BaseActivity), serviceLocation).apply {
            progressModel = progress
        }
        return inflater.inflate(R.layout.general_fragment_progress_with_image_text, container, false)
    }

    override fun initViews() {
        super.initViews()

        viewModel = InstallationUnallowedTypeViewModel(
            general_fragment_progress_with_image_text_progress_view.observeBackChanges,
            general_fragment_progress_with_image_text_progress_view.observeContinueChanges
        )

        general_fragment_progress_with_image_text_image.setImageResource(device.type.imageWideResId)
        general_fragment_progress_with_image_text_title.setText(viewModel.titleResId)

        // The body is a format string whose placeholder receives the device type's title. With no
        // attached context, the body keeps its layout text.
        context?.let { context ->
            general_fragment_progress_with_image_text_body.text = String.format(
                context.getString(viewModel.bodyResId),
                context.getString(device.type.titleResId)
            )
        }
    }

    override fun initBehaviour() {
        super.initBehaviour()

        general_fragment_progress_with_image_text_progress_view.updateWithGenericProgressViewContent(progress)

        // This relies on viewModel being set in initViews. If the continue stream is null, nothing
        // is subscribed, and tapping continue does nothing here.
        viewModel.observeContinueChanges?.subscribe {
            coordinator.didTapNextOnUnallowedTypeFragment(device = device)
        }
    }

}

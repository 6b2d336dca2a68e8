/*
 * Shows one setup-detail step for a MID meter in the installation flow. The body text carries the
 * measurement's name, the value shows its formatted MID bus address, and the image is the wide
 * MID_POLY_PHASE picture. newInstance supplies the measurement, the mode and the progress.
 * onCreateView then builds the coordinator that cancel uses, and initViews fills the layout.
 */
package com.valretro.app.fragment.installation.infinity.mid

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.valretro.app.R
import com.valretro.app.activity.BaseActivity
import com.valretro.app.coordinator.installation.InstallCoordinatorModeEnumModel
import com.valretro.app.coordinator.installation.infinity.InstallPhysicalCoordinator
import com.valretro.app.fragment.installation.BaseFlowFragment
import com.valretro.app.model.DeviceTypeEnumModel
import com.valretro.app.model.install.InfinityMeasurementModel
import com.valretro.app.storage.ValretroPreferenceModel
import com.valretro.app.storage.getActiveServiceLocation
import com.valretro.app.view.progress.GenericProgressModel
import com.valretro.app.viewmodel.installation.infinity.mid.InstallMidMeterSetupDetailViewModel

import kotlinx.android.synthetic.main.general_fragment_progress_with_image_text.*

class InstallMidMeterSetupDetailFragment: BaseFlowFragment<InstallMidMeterSetupDetailViewModel>() {

    companion object {

        val TAG = toString()

        /**
         * A fragment made with the plain constructor has measurement and coordinatorMode unset
         * until restore runs, and reading either one before that throws.
         */
        fun newInstance(measurement: InfinityMeasurementModel,
                        coordinatorMode: InstallCoordinatorModeEnumModel,
                        progress: GenericProgressModel)
                = InstallMidMeterSetupDetailFragment().apply {
                    this.measurement = measurement
                    this.coordinatorMode = coordinatorMode
                    this.progress = progress
                }
    }

    // Saved and restored by InstallMidMeterSetupDetailFragment$$StateSaver
    lateinit var measurement: InfinityMeasurementModel
    // Like measurement, this must be set by newInstance or by restore before onCreateView and
    // initViews read it.
    lateinit var coordinatorMode: InstallCoordinatorModeEnumModel

    lateinit var coordinator: InstallMidMeterSetupDetailFragmentNavigationCoordinator

    // The lambda reads coordinator only when it is called, so cancelling before onCreateView
    // assigns it throws UninitializedPropertyAccessException.
    override val cancelMethod: () -> Unit = { coordinator.onCancel() }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?)
            : View {

        // This is rebuilt on every view creation, and the cast requires the host activity to be a
        // BaseActivity.
        coordinator = InstallPhysicalCoordinator(
            activity as BaseActivity, ValretroPreferenceModel.getActiveServiceLocation(), coordinatorMode
        ).apply { progressModel = progress; }

        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_install_mid_meter_setup_detail, container, false)
    }

    override fun initViews() {
        super.initViews()

        // Synthetic view lookups resolve against the fragment's view, so this must run after
        // onCreateView has returned it.
        viewModel = InstallMidMeterSetupDetailViewModel(
            general_fragment_progress_with_image_text_progress_view.observeBackChanges
        )

        general_fragment_progress_with_image_text_title.setText(viewModel.titleResId)

        // The measurement name is substituted into the body template. With no context, the body is
        // left unset.
        context?.let {
            general_fragment_progress_with_image_text_body.text =
                String.format(
                    it.getString(viewModel.bodyResId), measurement.name
                )
        }

        general_fragment_progress_with_image_text_body_2.setText(viewModel.subBodyResId)
        general_fragment_progress_with_image_text_value.text =
            measurement.formattedMidBusAddress

        general_fragment_progress_with_image_text_image
            .setImageResource(DeviceTypeEnumModel.MID_POLY_PHASE.imageWideResId)

        general_fragment_progress_with_image_text_progress_view.apply {
            // INVISIBLE hides the button but keeps the space it takes in the layout.
            setRightButtonVisibility(View.INVISIBLE)
            updateWithGenericProgressViewContent(progress)
        }
    }
}

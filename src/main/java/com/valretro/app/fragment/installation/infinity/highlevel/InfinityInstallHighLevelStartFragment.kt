/*
 * Shows the opening screen of the high-level installation step: a device image, a title and body
 * text from the view model, and the shared progress bar. Create it through newInstance so
 * deviceModel is set before onCreateView runs. onCreateView builds an
 * InstallConfigurationCoordinator from the device and service location and gives it the progress
 * model. initViews creates the view model from the progress view's continue and back streams.
 * initBehaviour then subscribes to that view model, so initViews must run first. Each continue tap
 * goes on to the coordinator.
 */
package com.valretro.app.fragment.installation.infinity.highlevel

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat

import com.evernote.android.state.State
import com.valretro.app.R
import com.valretro.app.activity.BaseActivity
import com.valretro.app.coordinator.installation.InstallConfigurationCoordinator
import com.valretro.app.fragment.installation.BaseFlowFragment
import com.valretro.app.model.DeviceModel
import com.valretro.app.model.DeviceTypeEnumModel
import com.valretro.app.model.ServiceLocationModel
import com.valretro.app.view.progress.GenericProgressModel
import com.valretro.app.view.progress.GenericProgressView
import com.valretro.app.viewmodel.installation.infinity.highlevel.InfinityInstallHighLevelStartViewModel

class InfinityInstallHighLevelStartFragment : BaseFlowFragment<InfinityInstallHighLevelStartViewModel>() {

    /**
     * Hardware back is turned off here, and the left button of the progress bar is hidden in
     * initViews.
     */
    override var shouldAllowHardwareBack = false

    /**
     * The lambda reads coordinator only when it runs, so it must not be called before onCreateView
     * assigns it, or the lateinit access throws.
     */
    override val cancelMethod = { coordinator.onCancel() }

    @State
    lateinit var deviceModel: DeviceModel

    @State
    var serviceLocation: ServiceLocationModel? = null

    /**
     * This is not saved as state; it is built again in each onCreateView from deviceModel and
     * serviceLocation.
     */
    lateinit var coordinator: InfinityInstallHighLevelStartFragmentNavigationCoordinator

    companion object {
        val TAG: String = InfinityInstallHighLevelStartFragment.toString()

        fun newInstance(progress: GenericProgressModel, deviceModel: DeviceModel, serviceLocation: ServiceLocationModel?): InfinityInstallHighLevelStartFragment {
            val fragment = InfinityInstallHighLevelStartFragment()
            fragment.progress = progress
            fragment.deviceModel = deviceModel
            fragment.serviceLocation = serviceLocation

            return fragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The activity must be a BaseActivity or the cast throws, and the coordinator receives
        // this fragment's progress model.
        coordinator = InstallConfigurationCoordinator(
                activity = activity as BaseActivity,
                device = deviceModel,
                serviceLocation = serviceLocation).also {
            it.progressViewModel = progress
        }

        return inflater.inflate(R.layout.general_fragment_progress_with_image_text, container, false)
    }

    override fun initViews() {
        super.initViews()

        // Both streams come from the same GenericProgressView, so the view model follows that
        // bar's continue and back buttons.
        viewModel = InfinityInstallHighLevelStartViewModel(
                observeContinueChanges = requireView().findViewById<GenericProgressView>(R.id.general_fragment_progress_with_image_text_progress_view).observeContinueChanges,
                observeBackChanges = requireView().findViewById<GenericProgressView>(R.id.general_fragment_progress_with_image_text_progress_view).observeBackChanges
        )

        // The wide image is always the VALRETRO2 one, while the background colour below follows
        // deviceModel.type.
        requireView()
                .findViewById<AppCompatImageView>(R.id.general_fragment_progress_with_image_text_image)
                .setImageResource(DeviceTypeEnumModel.VALRETRO2.imageWideResId)

        // This is skipped when the fragment has no context, and the colour resource comes from the
        // device type.
        context?.let { requireView()
                .findViewById<AppCompatImageView>(R.id.general_fragment_progress_with_image_text_image)
                .setBackgroundColor(ContextCompat.getColor(it, deviceModel.type.getColor())) }

        requireView()
                .findViewById<TextView>(R.id.general_fragment_progress_with_image_text_title)
                .setText(viewModel.titleResId)

        requireView()
                .findViewById<TextView>(R.id.general_fragment_progress_with_image_text_body)
                .setText(viewModel.bodyResId)

        requireView()
                .findViewById<GenericProgressView>(R.id.general_fragment_progress_with_image_text_progress_view)
                .updateWithGenericProgressViewContent(progress)

        // INVISIBLE keeps the left button's space in the layout, unlike GONE, so the rest of the
        // bar does not move.
        requireView()
                .findViewById<GenericProgressView>(R.id.general_fragment_progress_with_image_text_progress_view)
                .setLeftButtonVisibility(View.INVISIBLE)
    }

    override fun initBehaviour() {
        super.initBehaviour()

        // If observeContinueChanges is null, nothing is subscribed; otherwise each emission passes
        // the current device and service location on.
        viewModel.observeContinueChanges?.subscribe {
            coordinator.didTapNextOnHighLevelStart(deviceModel, serviceLocation)
        }
    }
}

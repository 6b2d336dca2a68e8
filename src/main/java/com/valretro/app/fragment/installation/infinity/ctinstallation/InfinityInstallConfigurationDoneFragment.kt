/*
 * Shows the end screen of an installation configuration flow, with a title, body text, image and
 * progress view, and hands its continue tap to a navigation coordinator. newInstance sets
 * progress, device and serviceLocation. onCreateView then builds the coordinator from them.
 * initViews and initBehaviour then use the inflated view and that coordinator, so `view!!` throws
 * if it is null.
 */
package com.valretro.app.fragment.installation.infinity.ctinstallation

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import com.valretro.app.R
import com.valretro.app.activity.BaseActivity
import com.valretro.app.coordinator.installation.infinity.InfinityInstallConfigurationCoordinator
import com.valretro.app.fragment.installation.BaseFlowFragment
import com.valretro.app.model.DeviceModel
import com.valretro.app.model.DeviceTypeEnumModel
import com.valretro.app.model.ServiceLocationModel
import com.valretro.app.view.progress.GenericProgressModel
import com.valretro.app.viewmodel.installation.infinity.ctinstallation.InfinityInstallConfigurationDoneViewModel
import kotlinx.android.synthetic.main.general_fragment_progress_with_image_text.view.*

class InfinityInstallConfigurationDoneFragment : BaseFlowFragment<InfinityInstallConfigurationDoneViewModel>() {

    // Set only by newInstance or by the state saver's restore; reading it before either one throws
    // UninitializedPropertyAccessException.
    lateinit var device: DeviceModel
    lateinit var serviceLocation: ServiceLocationModel
    // Assigned in onCreateView, so cancelMethod and the continue subscription need onCreateView to
    // have run first.
    lateinit var coordinator: InfinityInstallConfigurationDoneFragmentNavigationCoordinator

    override var shouldAllowHardwareBack = false

    // The lambda reads coordinator only when it is invoked, so building it before coordinator is
    // assigned does not throw.
    override val cancelMethod: () -> Unit =
        { coordinator.onCancel() }

    companion object {
        val TAG: String = InfinityInstallConfigurationDoneFragment.toString()

        /**
         * Sets properties directly instead of fragment arguments; the state saver keeps device and
         * serviceLocation across recreation.
         */
        fun newInstance(progress: GenericProgressModel, device: DeviceModel, serviceLocation: ServiceLocationModel): InfinityInstallConfigurationDoneFragment {
            val fragment = InfinityInstallConfigurationDoneFragment()
            fragment.progress = progress
            fragment.device = device
            fragment.serviceLocation = serviceLocation

            return fragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The `as` cast throws if the host activity is not a BaseActivity; each onCreateView
        // builds a fresh coordinator carrying the current progress.
        coordinator = InfinityInstallConfigurationCoordinator(activity as BaseActivity, device, serviceLocation).apply {
            progressModel = progress
        }

        return inflater.inflate(R.layout.general_fragment_progress_with_image_text, container, false)
    }

    override fun initViews() {
        super.initViews()

        // The view model gets the progress view's continue stream, the same one initBehaviour
        // subscribes to.
        viewModel =
                InfinityInstallConfigurationDoneViewModel(
                        view!!.general_fragment_progress_with_image_text_progress_view.observeContinueChanges
                )

        view!!.general_fragment_progress_with_image_text_title.setText(viewModel.titleResId)
        view!!.general_fragment_progress_with_image_text_body.setText(viewModel.bodyResId)
        // The wide image is always the VALRETRO2 one; only the background follows device.type.
        view!!.general_fragment_progress_with_image_text_image.setImageResource(DeviceTypeEnumModel.VALRETRO2.imageWideResId)

        // When context is null the image keeps its layout background; getColor supplies a colour
        // resource id that ContextCompat resolves.
        context?.let {
            view!!.general_fragment_progress_with_image_text_image.setBackgroundColor(ContextCompat.getColor(it, device.type.getColor()))
        }
        view!!.general_fragment_progress_with_image_text_progress_view.updateWithGenericProgressViewContent(progress)
        // INVISIBLE hides the left button but keeps its layout space, unlike GONE.
        view!!.general_fragment_progress_with_image_text_progress_view.setLeftButtonVisibility(View.INVISIBLE)
    }

    override fun initBehaviour() {
        super.initBehaviour()

        // Each continue emission calls the coordinator to move the flow on.
        view!!.general_fragment_progress_with_image_text_progress_view.observeContinueChanges
                .subscribe { coordinator.didTapNextOnInfinityInstallConfigurationDoneFragment() }
    }

}

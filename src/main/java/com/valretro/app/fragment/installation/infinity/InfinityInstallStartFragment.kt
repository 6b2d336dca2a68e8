/*
 * Shows the opening screen of an infinity install: a title from the view model, a body and image
 * chosen by the device type, and a progress view. Meanwhile it fetches the service location's
 * high-level configuration. When continue is tapped, the coordinator built in onCreateView
 * receives the device and whatever configuration is held at that moment. The fields must be set
 * before the view is created, normally through newInstance.
 */
package com.valretro.app.fragment.installation.infinity

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import com.google.android.material.snackbar.Snackbar
import com.valretro.app.R
import com.valretro.app.activity.BaseActivity
import com.valretro.app.coordinator.installation.InstallCoordinatorModeEnumModel
import com.valretro.app.coordinator.installation.infinity.InstallPhysicalCoordinator
import com.valretro.app.fragment.installation.BaseFlowFragment
import com.valretro.app.model.DeviceModel
import com.valretro.app.model.ServiceLocationModel
import com.valretro.app.model.install.InfinityHighLevelConfigurationModel
import com.valretro.app.service.api.ValretroApi
import com.valretro.app.service.api.method.getHighLevelConfiguration
import com.valretro.app.view.progress.GenericProgressModel
import com.valretro.app.viewmodel.installation.infinity.InfinityInstallStartViewModel
import com.valretro.app.safeLet
import com.trello.rxlifecycle2.android.lifecycle.kotlin.bindToLifecycle
import kotlinx.android.synthetic.main.general_fragment_progress_with_image_text.*
import kotlinx.android.synthetic.main.general_fragment_progress_with_image_text.view.*

class InfinityInstallStartFragment : BaseFlowFragment<InfinityInstallStartViewModel>() {
    var serviceLocation: ServiceLocationModel? = null

    var deviceModel: DeviceModel? = null

    // Must be set before onCreateView, which reads it. newInstance and the state saver's restore
    // are the places that set it.
    lateinit var coordinatorMode: InstallCoordinatorModeEnumModel

    lateinit var coordinator: InfinityInstallStartFragmentNavigationCoordinator

    // Null until a fetch succeeds with both phase type and measurements. A failed fetch outside
    // reinstall-monitor mode resets it to null.
    private var infinityConfigModel: InfinityHighLevelConfigurationModel? = null

    // Reads coordinator only when invoked, so a cancel before onCreateView has run would hit an
    // uninitialized lateinit.
    override val cancelMethod: () -> Unit = {
        coordinator.onCancel()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // A new coordinator is built on each view creation and is given this fragment's progress
        // model.
        coordinator = InstallPhysicalCoordinator(
            (activity as BaseActivity),
            serviceLocation,
            coordinatorMode
        ).apply { progressModel = progress }
        return inflater.inflate(R.layout.general_fragment_progress_with_image_text, container, false)
    }

    override fun initViews() {
        super.initViews()
        // The view model wraps the progress view's continue and back streams, and initBehaviour
        // later subscribes to the continue one.
        viewModel = InfinityInstallStartViewModel(
            general_fragment_progress_with_image_text_progress_view.observeContinueChanges,
            general_fragment_progress_with_image_text_progress_view.observeBackChanges
        ).apply {
            general_fragment_progress_with_image_text_title.setText(
                titleResId
            )
        }

        // Body, image and background are filled only when both context and device type are
        // present; otherwise the layout's defaults stay. The placeholder in the body string
        // receives the device type's title.
        safeLet(context, deviceModel?.type) { ctx, deviceType ->
            general_fragment_progress_with_image_text_body.text =
                String.format(ctx.getString(R.string.infinity_install_start_body_with_placeholder),
                    ctx.getString(deviceType.titleResId))
            general_fragment_progress_with_image_text_image.setImageResource(deviceType.imageWideResId)
            context?.let { general_fragment_progress_with_image_text_image.setBackgroundColor(
                ContextCompat.getColor(
                    it,
                    deviceType.getColor()
                )
            ) }
        }

        general_fragment_progress_with_image_text_progress_view.updateWithGenericProgressViewContent(progress)
    }

    override fun initBehaviour() {
        super.initBehaviour()
        // A tap handled before the fetch replies passes whatever infinityConfigModel holds at that
        // time, which is null on the first attempt.
        checkForConfig()
        viewModel.observeContinueChanges?.subscribe {
                coordinator.didTapNextOnInfinityInstallFragment(deviceModel, infinityConfigModel)
        }
    }

    private fun checkForConfig() {
        // A missing service location takes the same error path as a failed request.
        serviceLocation?.let {
            // Bound to the fragment's lifecycle, so the stream ends with the fragment and a late
            // reply is not handled.
            ValretroApi.instance.getHighLevelConfiguration(it.id)
                .bindToLifecycle(this@InfinityInstallStartFragment)
                .subscribe({
                    // Any successful reply shows the right button, even when the configuration is
                    // then discarded as incomplete.
                    general_fragment_progress_with_image_text_progress_view.setRightButtonVisibility(View.VISIBLE)
                    // Only a configuration with both phase type and measurements is usable
                    if (it.phaseType != null && it.measurements != null) {
                        infinityConfigModel = it
                    } else {
                        infinityConfigModel = null
                    }
                }, {
                    handleHighLevelConfigError()
                })
        } ?: handleHighLevelConfigError()
    }

    private fun handleHighLevelConfigError() {
        // In reinstall-monitor mode a configuration is required, so an indefinite snackbar offers
        // a retry that reruns checkForConfig, and the right button is hidden. Other modes carry on
        // without a configuration.
        if (coordinatorMode == InstallCoordinatorModeEnumModel.REINSTALL_MONITOR) {
            // Skipped when the view is already gone, because the snackbar needs an anchor view.
            view?.let {
                showSnackBar(
                    view = it,
                    messageResId = R.string.infinity_channel_configuration_error_content,
                    duration = Snackbar.LENGTH_INDEFINITE,
                    actionResId = R.string.infinity_channel_configuration_error_button,
                    action = { checkForConfig() })
            }
            view?.general_fragment_progress_with_image_text_progress_view?.setRightButtonVisibility(View.INVISIBLE)
        } else {
            view?.general_fragment_progress_with_image_text_progress_view?.setRightButtonVisibility(View.VISIBLE)
            infinityConfigModel = null
        }
    }

    companion object {
        val TAG = InfinityInstallStartFragment.toString()

        /**
         * Sets fields directly on the new instance instead of through arguments. After recreation,
         * the state saver restores the mode, the device and the location.
         */
        fun newInstance(
            serviceLocation: ServiceLocationModel?,
            deviceModel: DeviceModel?,
            progressModel: GenericProgressModel,
            coordinatorMode: InstallCoordinatorModeEnumModel
        ): InfinityInstallStartFragment {
            return InfinityInstallStartFragment().apply {
                this.serviceLocation = serviceLocation
                this.deviceModel = deviceModel
                this.progress = progressModel
                this.coordinatorMode = coordinatorMode
            }
        }
    }
}

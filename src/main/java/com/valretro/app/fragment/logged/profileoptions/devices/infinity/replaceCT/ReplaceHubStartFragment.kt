/*
 * Shows the first screen of the hub replacement flow: an image, a title, a body text and a
 * progress bar whose continue action passes the device on. newInstance sets `progress` and
 * `device` directly on the instance before it is attached, so `device` must be set before
 * onCreateView runs. onCreateView builds a ReplaceHubCoordinator from the host activity and the
 * device, then hands it the progress model. initViews builds the view model from the device type
 * and the progress view's continue stream. initBehaviour subscribes to that same stream so each
 * continue tap reaches the coordinator.
 */
package com.valretro.app.fragment.logged.profileoptions.devices.infinity.replaceCT

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.evernote.android.state.State
import com.valretro.app.R
import com.valretro.app.activity.BaseActivity
import com.valretro.app.coordinator.logged.profileoptions.ReplaceHubCoordinator
import com.valretro.app.fragment.installation.BaseFlowFragment
import com.valretro.app.model.DeviceModel
import com.valretro.app.model.DeviceTypeEnumModel
import com.valretro.app.storage.ValretroPreferenceModel
import com.valretro.app.storage.activeServiceLocation
import com.valretro.app.view.progress.GenericProgressModel
import com.valretro.app.viewmodel.profileoptions.mydevices.infinity.replaceCT.ReplaceHubStartViewModel
import kotlinx.android.synthetic.main.general_fragment_progress_with_image_text.*

class ReplaceHubStartFragment : BaseFlowFragment<ReplaceHubStartViewModel>() {

    companion object {
        val TAG = toString()

        fun newInstance(progress: GenericProgressModel, device: DeviceModel): ReplaceHubStartFragment {
            return ReplaceHubStartFragment().apply {
                this.progress = progress
                this.device = device
            }
        }
    }

    // The lambda reads `coordinator` when it is called, not when it is created, so calling it
    // before onCreateView throws UninitializedPropertyAccessException.
    override val cancelMethod = { coordinator.onCancel() }

    // @State saves this field into the saved-instance Bundle and restores it, so a recreated
    // fragment still has its device.
    @State
    lateinit var device: DeviceModel

    // Declared as the navigation interface but assigned a ReplaceHubCoordinator in onCreateView,
    // so each new view gets a fresh coordinator.
    lateinit var coordinator: ReplaceHubStartFragmentNavigationCoordinator


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The cast requires the host activity to be a BaseActivity; any other host throws
        // ClassCastException here.
        coordinator = ReplaceHubCoordinator(activity as BaseActivity, device).apply {
            progressModel = progress
        }

        return inflater.inflate(R.layout.general_fragment_progress_with_image_text, container, false)
    }

    override fun initViews() {
        super.initViews()

        // The CT type is derived from the serial number alone; other DeviceModel fields play no
        // part in it.
        val type = DeviceTypeEnumModel.getCTTypeFromDevice(device.serialNumber)

        // The view model gets the same continue observable that initBehaviour subscribes to.
        viewModel = ReplaceHubStartViewModel(
                context,
                type,
                general_fragment_progress_with_image_text_progress_view.observeContinueChanges
        )

        // The image is set only when the active service location has a device type; otherwise the
        // layout's default image stays.
        ValretroPreferenceModel.activeServiceLocation.deviceType?.let { deviceType ->
            general_fragment_progress_with_image_text_image.setImageResource(deviceType.imageWideResId)
        }

        general_fragment_progress_with_image_text_title.text = viewModel.title
        general_fragment_progress_with_image_text_body.text = viewModel.body

        general_fragment_progress_with_image_text_progress_view.apply {
            // INVISIBLE rather than GONE keeps the button's space, so the layout does not shift.
            setLeftButtonVisibility(View.INVISIBLE)
            updateWithGenericProgressViewContent(progress)
        }
    }

    override fun initBehaviour() {
        super.initBehaviour()

        general_fragment_progress_with_image_text_progress_view.observeContinueChanges.subscribe {
            coordinator.didTapNextOnReplaceHubStartFragment(device)
        }

    }

}

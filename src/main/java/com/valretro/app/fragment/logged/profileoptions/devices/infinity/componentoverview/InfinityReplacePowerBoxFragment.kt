/*
 * A flow fragment for the power box replacement step, drawn from a shared layout with an image,
 * title, body and progress view. newInstance creates it and sets the device. initViews then builds
 * the view model from the progress view's back-change source and fills the views from that model
 * and from the active service location.
 */
package com.valretro.app.fragment.logged.profileoptions.devices.infinity.componentoverview

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.valretro.app.R
import com.valretro.app.fragment.installation.BaseFlowFragment
import com.valretro.app.model.DeviceModel
import com.valretro.app.storage.ValretroPreferenceModel
import com.valretro.app.storage.activeServiceLocation
import com.valretro.app.view.progress.GenericProgressModel
import com.valretro.app.viewmodel.profileoptions.mydevices.infinity.componentoverview.InfinityReplacePowerBoxViewModel
import kotlinx.android.synthetic.main.general_fragment_progress_with_image_text.*

class InfinityReplacePowerBoxFragment : BaseFlowFragment<InfinityReplacePowerBoxViewModel>() {

    // Assigned only by newInstance, so reading it on an instance created any other way throws
    // UninitializedPropertyAccessException.
    lateinit var device: DeviceModel

    override val showCancelButton: Boolean
        get() = false

    override fun initViews() {
        super.initViews()
        // This must run before the title and body lines below, because they read their resource
        // ids from this view model.
        viewModel = InfinityReplacePowerBoxViewModel(general_fragment_progress_with_image_text_progress_view.observeBackChanges)

        // When the active location has no device type, the image view keeps whatever the layout
        // sets.
        ValretroPreferenceModel.activeServiceLocation.deviceType?.let {
            general_fragment_progress_with_image_text_image.setImageResource(it.imageWideResId)
        }

        general_fragment_progress_with_image_text_title.setText(viewModel.titleResId)
        general_fragment_progress_with_image_text_body.setText(viewModel.bodyResId)
        // INVISIBLE hides the right button but keeps its space, unlike GONE.
        general_fragment_progress_with_image_text_progress_view.setRightButtonVisibility(View.INVISIBLE)

        general_fragment_progress_with_image_text_progress_view.updateWithGenericProgressViewContent(GenericProgressModel(1, 1))
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.general_fragment_progress_with_image_text, container, false)
    }

    companion object {

        val TAG = toString()

        fun newInstance(device: DeviceModel) = InfinityReplacePowerBoxFragment().also {
            it.device = device
        }
    }

}

/*
 * Shows the "plug in" step of adding a smart device with a switch, filling a shared progress
 * layout with a title, an image and a body that names the device category. The host supplies
 * smartDeviceCreation and progress through newInstance before the fragment is attached.
 * onCreateView builds the coordinator and passes it the progress model. initViews creates the view
 * model from the two progress-view button click streams. initBehaviour subscribes to that view
 * model, so it needs initViews to have run first, and forwards each continue event to the
 * coordinator with the unchanged creation model.
 */
package com.valretro.app.fragment.logged.homecontrol.devices.installation.smartdevicewithswitch

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView

import com.jakewharton.rxbinding2.view.RxView
import com.valretro.app.R
import com.valretro.app.activity.BaseActivity
import com.valretro.app.coordinator.logged.homecontrol.HomeControlAddSmartDeviceWithSwitchCoordinator
import com.valretro.app.fragment.installation.BaseFlowFragment
import com.valretro.app.model.etc.SmartDeviceCreationModel
import com.valretro.app.model.homecontrol.PlugBrandEnumModel
import com.valretro.app.view.progress.GenericProgressModel
import com.valretro.app.view.progress.GenericProgressView
import com.valretro.app.viewmodel.homecontrol.devices.installation.smartdevicewithswitch.HomeControlAddSmartDeviceWithSwitchPlugInViewModel

class HomeControlAddSmartDeviceWithSwitchPlugInFragment :
    BaseFlowFragment<HomeControlAddSmartDeviceWithSwitchPlugInViewModel>() {

    /**
     * The lambda reads the lateinit coordinator only when it is invoked, so cancelling before
     * onCreateView has run throws UninitializedPropertyAccessException.
     */
    override val cancelMethod: (() -> Unit) = { coordinator.onCancel() }

    /**
     * Puts the category title, lowercased with a locale-independent rule, into the cancel message,
     * so a title "Lamp" is inserted as "lamp"; when the fragment has no context the result is an
     * empty string.
     */
    override val cancelText: String
        get() = context?.let {
            String.format(
                it.getString(R.string.home_control_smart_device_with_switch_cancel_message),
                it.getString(smartDeviceCreation.category.titleResId).lowercase()
            )
        }.orEmpty()

    lateinit var coordinator: HomeControlAddSmartDeviceWithSwitchPlugInFragmentNavigationCoordinator
    /**
     * Set by newInstance or by the state saver on restore, then read by cancelText, initViews and
     * the continue handler.
     */
    lateinit var smartDeviceCreation: SmartDeviceCreationModel

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        // Casting a null or non-BaseActivity host throws, so this fragment can only be shown
        // inside a BaseActivity.
        coordinator =
            HomeControlAddSmartDeviceWithSwitchCoordinator(activity as BaseActivity).apply {
                // The coordinator gets the same progress model that the progress view displays.
                addProgress = progress
            }

        return inflater.inflate(
            R.layout.general_fragment_progress_with_image_text,
            container,
            false
        )
    }

    override fun initViews() {

        super.initViews()

        // Click streams are passed right button first and left button second, matching the order
        // of the view model's constructor parameters.
        viewModel = HomeControlAddSmartDeviceWithSwitchPlugInViewModel(
            RxView.clicks(requireView().findViewById(R.id.generic_progress_view_button_right)),
            RxView.clicks(requireView().findViewById(R.id.generic_progress_view_button_left))
        )

        requireView().findViewById<TextView>(R.id.general_fragment_progress_with_image_text_title)
            .setText(viewModel.titleResId)

        // Without a context the body text keeps whatever the layout defines.
        context?.let {
            requireView().findViewById<TextView>(R.id.general_fragment_progress_with_image_text_body)
                .text = String.format(
                it.getString(R.string.home_control_smart_device_with_switch_add_plug_in_body),
                it.getString(smartDeviceCreation.category.titleResId).lowercase()
            )
        }

        requireView().findViewById<AppCompatImageView>(R.id.general_fragment_progress_with_image_text_image)
            .setImageResource(viewModel.imageResId)

        // The background colour comes from a fixed brand constant and does not depend on the
        // device category.
        requireView().findViewById<AppCompatImageView>(R.id.general_fragment_progress_with_image_text_image)
            .setBackgroundResource(PlugBrandEnumModel.SMAPPEEE_SWITCH.backgroundColor)

        requireView().findViewById<GenericProgressView>(R.id.general_fragment_progress_with_image_text_progress_view)
            .updateWithGenericProgressViewContent(progress)
    }

    override fun initBehaviour() {

        super.initBehaviour()

        // If the view model exposes no continue stream, nothing is subscribed and the step cannot
        // advance; the returned Disposable is not kept.
        viewModel.observeContinueChanges
            ?.subscribe {
                coordinator.didTapNextOnAddSmartDeviceWithSwitchPlugIn(smartDeviceCreation)
            }
    }

    companion object {

        val TAG: String = toString()

        fun newInstance(
            smartDeviceCreation: SmartDeviceCreationModel,
            progress: GenericProgressModel,
        ) =
            HomeControlAddSmartDeviceWithSwitchPlugInFragment().apply {
                // Assigned on the new instance before any lifecycle callback, so later callbacks
                // can read both fields.
                this.smartDeviceCreation = smartDeviceCreation
                this.progress = progress
            }
    }
}

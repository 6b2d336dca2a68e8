/*
 * Screen that asks for the manufacturer name of a smart device with a switch, checks it through
 * the view model and writes it into the shared SmartDeviceCreationModel. onCreateView builds the
 * coordinator. initViews feeds the edit text and the progress view's continue and back streams
 * into a new view model and fills in the title, body and hint. initBehaviour reacts to validity
 * changes and to continue. On continue, the name becomes the value of the configuration property
 * whose spec name is "manufacturer", and the model goes to the coordinator.
 */
package com.valretro.app.fragment.logged.homecontrol.devices.installation.smartdevicewithswitch

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.jakewharton.rxbinding2.widget.RxTextView
import com.valretro.app.R
import com.valretro.app.activity.BaseActivity
import com.valretro.app.coordinator.logged.homecontrol.HomeControlAddSmartDeviceWithSwitchCoordinator
import com.valretro.app.fragment.installation.BaseFlowFragment
import com.valretro.app.model.etc.ConfigurationPropertyValueModel
import com.valretro.app.model.etc.SmartDeviceCreationModel
import com.valretro.app.util.EmojiFilter
import com.valretro.app.view.progress.GenericProgressModel
import com.valretro.app.view.progress.GenericProgressView
import com.valretro.app.viewmodel.homecontrol.devices.installation.smartdevicewithswitch.HomeControlAddSmartDeviceWithSwitchManufacturerViewModel
import java.util.Locale

class HomeControlAddSmartDeviceWithSwitchManufacturerFragment: BaseFlowFragment<HomeControlAddSmartDeviceWithSwitchManufacturerViewModel>() {

    companion object {

        // Uses the companion object's own toString()
        val TAG = toString()

        /**
         * Sets both fields directly on the new instance. smartDeviceCreation is then kept across
         * recreation by the state saver's save and restore.
         */
        fun newInstance(smartDeviceCreation: SmartDeviceCreationModel, progress: GenericProgressModel): HomeControlAddSmartDeviceWithSwitchManufacturerFragment {
            val smartDeviceWithSwitchManufacturerFragment = HomeControlAddSmartDeviceWithSwitchManufacturerFragment()
            smartDeviceWithSwitchManufacturerFragment.smartDeviceCreation = smartDeviceCreation
            smartDeviceWithSwitchManufacturerFragment.progress = progress
            return smartDeviceWithSwitchManufacturerFragment
        }
    }

    /**
     * Assigned in onCreateView. Because it is lateinit, reading it before then throws.
     */
    lateinit var coordinator: HomeControlAddSmartDeviceWithSwitchManufacturerFragmentNavigationCoordinator

    /**
     * Set by newInstance, or by the state saver on restore. The continue handler changes this same
     * object and passes it on.
     */
    lateinit var smartDeviceCreation: SmartDeviceCreationModel


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The cast fails if the host activity is not a BaseActivity. progress must already be set
        // here, as newInstance does.
        coordinator = HomeControlAddSmartDeviceWithSwitchCoordinator(activity as BaseActivity).apply {
            this.addProgress = progress
        }
        return inflater.inflate(R.layout.general_fragment_progress_with_input, container, false)
    }

    override fun initViews() {
        super.initViews()

        // Continue stays disabled until a validity emission reports a valid name.
        requireView().findViewById<GenericProgressView>(R.id.general_fragment_progress_with_input_progress_view).enableRightButton(false)

        val observeEditTextChanged = RxTextView.textChanges(requireView().findViewById<TextView>(R.id.general_fragment_progress_with_input_edit_text))

        val observeOnContinue = requireView().findViewById<GenericProgressView>(R.id.general_fragment_progress_with_input_progress_view).observeContinueChanges
        val observeOnback = requireView().findViewById<GenericProgressView>(R.id.general_fragment_progress_with_input_progress_view).observeBackChanges
        // The hint below and everything in initBehaviour read viewModel, so they only work after
        // this assignment.
        viewModel = HomeControlAddSmartDeviceWithSwitchManufacturerViewModel(observeEditTextChanged, observeOnContinue, observeOnback)

        // With no context, title and body are not set. The category title is lowercased with
        // Locale.ROOT so the result does not depend on the device language, e.g. "Plug" becomes
        // "plug" inside the formatted text.
        context?.let { context ->
            val title = context.getString(R.string.home_control_smart_device_with_switch_add_manufacturer_title)
                .format(
                    context.getString(smartDeviceCreation.category.titleResId).toLowerCase(Locale.ROOT)
                )

            val body = context.getString(R.string.home_control_smart_device_with_switch_add_manufacturer_body)
                .format(
                    context.getString(smartDeviceCreation.category.titleResId).toLowerCase(Locale.ROOT)
                )

            requireView().findViewById<TextView>(R.id.general_fragment_progress_with_input_title).setText(title)
            requireView().findViewById<TextView>(R.id.general_fragment_progress_with_input_body).setText(body)
        }

        requireView().findViewById<TextInputLayout>(R.id.general_fragment_progress_with_input_layout).hint = getString(viewModel.hintResId)
    }

    override fun initBehaviour() {
        super.initBehaviour()

        requireView().findViewById<GenericProgressView>(R.id.general_fragment_progress_with_input_progress_view).updateWithGenericProgressViewContent(progress)

        // The error text is set on every emission but is only shown while the name is invalid. The
        // right button follows the same flag.
        viewModel.observeIsValidName.subscribe { isValid ->
            requireView().findViewById<TextInputLayout>(R.id.general_fragment_progress_with_input_layout).error = getString(viewModel.errorResId)
            requireView().findViewById<TextInputLayout>(R.id.general_fragment_progress_with_input_layout).isErrorEnabled = !isValid
            requireView().findViewById<GenericProgressView>(R.id.general_fragment_progress_with_input_progress_view).enableRightButton(isValid)
        }

        // Nothing happens if the stream is null or the name is null.
        viewModel.observeContinueChanges?.subscribe {
            viewModel.name?.let { manufacturer ->
                smartDeviceCreation.configurationProperties
                    ?.find { it.spec?.name == "manufacturer" }
                    ?.values = listOf(ConfigurationPropertyValueModel(manufacturer))

                coordinator.didTapNextOnAddSmartDeviceWithSwitchManufacturer(smartDeviceCreation)
            }
        }

        // The emoji filter also applies to the pre-filled name. setText also emits through the
        // text-change stream that was given to the view model.
        requireView().findViewById<TextInputEditText>(R.id.general_fragment_progress_with_input_edit_text).apply {
            filters = arrayOf(EmojiFilter())
            setText(viewModel.name)
        }
    }

    override val cancelText: String
        get() {
            // Formats the cancel message with the lowercased category title. Without a context,
            // the getter returns an empty string.
            return context?.let {
                it.getString(R.string.home_control_smart_device_with_switch_cancel_message)
                    .format(
                        it.getString(smartDeviceCreation.category.titleResId).toLowerCase(Locale.ROOT)
                    )
            } ?: kotlin.run {
                return ""
            }
        }

    /**
     * Reads coordinator only when invoked, so calling it before onCreateView throws.
     */
    override val cancelMethod: () -> Unit = {
        coordinator.onCancel()
    }
}

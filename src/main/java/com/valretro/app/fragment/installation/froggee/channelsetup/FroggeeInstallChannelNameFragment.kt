/*
 * Shows one install step where the user names a gas or water channel, with an image, title, body,
 * text field and a progress bar with back and continue. newInstance fills the state fields, and
 * onCreateView builds the navigation coordinator from them. initViews ties the view model to the
 * progress view's continue and back streams and to the field's text changes. initBehaviour shows
 * the view model's validity and passes the named channel to the coordinator on continue.
 */
package com.valretro.app.fragment.installation.froggee.channelsetup

import android.os.Bundle
import android.text.InputFilter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat

import com.evernote.android.state.State
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.jakewharton.rxbinding3.widget.textChanges
import com.valretro.app.R
import com.valretro.app.activity.BaseActivity
import com.valretro.app.coordinator.installation.froggee.FroggeeInstallChannelSetupCoordinator
import com.valretro.app.fragment.installation.BaseFlowFragment
import com.valretro.app.model.DeviceTypeEnumModel
import com.valretro.app.model.ServiceLocationModel
import com.valretro.app.model.install.froggee.FroggeeChannel
import com.valretro.app.model.install.froggee.FroggeeInstallGasWaterEnumModel
import com.valretro.app.model.install.froggee.FroggeeModel
import com.valretro.app.util.EmojiFilter
import com.valretro.app.view.progress.GenericProgressModel
import com.valretro.app.view.progress.GenericProgressView
import com.valretro.app.viewmodel.installation.froggee.channelsetup.FroggeeInstallChannelNameViewModel

class FroggeeInstallChannelNameFragment : BaseFlowFragment<FroggeeInstallChannelNameViewModel>() {

    companion object {
        val TAG: String = FroggeeInstallChannelNameFragment.toString()

        fun newInstance(
            channelSetup: FroggeeChannel?,
            froggeeModel: FroggeeModel,
            serviceLocation: ServiceLocationModel?,
            progress: GenericProgressModel,
            isUpdate: Boolean = false
        ) = FroggeeInstallChannelNameFragment().apply {
            // Set before the fragment is attached; the @State fields are saved in and restored
            // from the instance state bundle, so they survive recreation.
            this.channelSetup = channelSetup
            this.froggeeModel = froggeeModel
            this.serviceLocation = serviceLocation
            this.progress = progress
            this.isUpdate = isUpdate
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Rebuilt on every onCreateView from the current state fields, including isUpdate;
        // coordinator is lateinit, so any call into it before this point throws.
        coordinator = FroggeeInstallChannelSetupCoordinator((activity as BaseActivity), isUpdate, serviceLocation, froggeeModel).apply {
            this.serviceLocation = serviceLocation
            this.froggeeProgress = progress
            this.froggeeModel = froggeeModel
        }

        return inflater.inflate(R.layout.general_fragment_progress_with_image_input, container, false)
    }

    lateinit var coordinator: FroggeeInstallChannelNameFragmentNavigationCoordinator

    @State var isUpdate = false
    @State var channelSetup: FroggeeChannel? = null
    @State lateinit var froggeeModel: FroggeeModel
    @State var serviceLocation: ServiceLocationModel? = null

    override fun initViews() {
        super.initViews()

        // The name stream comes from the same edit text that the prefill later writes to, so text
        // set in code also reaches observeNameChanges.
        viewModel = FroggeeInstallChannelNameViewModel(
            observeContinueChanges = view?.findViewById<GenericProgressView>(R.id.general_fragment_progress_with_image_input_progress_view)!!.observeContinueChanges,
            observeBackChanges = view?.findViewById<GenericProgressView>(R.id.general_fragment_progress_with_image_input_progress_view)!!.observeBackChanges,
            observeNameChanges = view?.findViewById<TextView>(R.id.general_fragment_progress_with_image_input_edit_text)!!.textChanges()
        )

        // Replaces any filters the layout set with just the emoji filter.
        view?.findViewById<TextInputEditText>(R.id.general_fragment_progress_with_image_input_edit_text)!!.filters = arrayOf<InputFilter>(EmojiFilter())

        // Only GAS picks the gas image; WATER, any other type and a null channelSetup all get the
        // water image.
        view?.findViewById<AppCompatImageView>(R.id.general_fragment_progress_with_image_input_image)!!.setImageResource(
            if (channelSetup?.type == FroggeeInstallGasWaterEnumModel.GAS) {
                R.drawable.img_froggee_gas_bg
            } else {
                R.drawable.img_froggee_water_bg
            }
        )

        // Skipped when there is no context; the colour follows the device type, not the channel
        // type.
        context?.let {
            view?.findViewById<AppCompatImageView>(R.id.general_fragment_progress_with_image_input_image)!!.setBackgroundColor(
                ContextCompat.getColor(it, DeviceTypeEnumModel.FROGGEE.getColor())
            )
        }

        view?.findViewById<TextView>(R.id.general_fragment_progress_with_image_input_title)!!.setText(viewModel.titleResId)
        view?.findViewById<TextView>(R.id.general_fragment_progress_with_image_input_body)!!.setText(viewModel.bodyResId)
        view?.findViewById<TextInputLayout>(R.id.general_fragment_progress_with_image_input_layout)!!.hint = getString(viewModel.hintResId)
    }

    override fun initBehaviour() {
        super.initBehaviour()

        view?.findViewById<GenericProgressView>(R.id.general_fragment_progress_with_image_input_progress_view)!!.updateWithGenericProgressViewContent(progress)

        // The error text is always assigned but shown only while the name is invalid, and the
        // continue button is enabled only while it is valid: a false emission shows the error and
        // disables the button.
        viewModel.observeIsValidName.subscribe {
            view?.findViewById<TextInputLayout>(R.id.general_fragment_progress_with_image_input_layout)!!.let { layout ->
                layout.error = getString(R.string.froggee_install_name_error)
                layout.isErrorEnabled = !it
            }
            view?.findViewById<GenericProgressView>(R.id.general_fragment_progress_with_image_input_progress_view)!!.enableRightButton(it)
        }

        // If channelSetup is null, the name is not stored and the coordinator receives null.
        viewModel.observeContinueChanges?.subscribe {
            channelSetup?.name = viewModel.name
            coordinator.didEnterName(channelSetup)
        }

        // For a null channel or a type other than GAS or WATER, no prefill is written.
        prefillEditText()?.let {
            view?.findViewById<TextInputEditText>(R.id.general_fragment_progress_with_image_input_edit_text)!!.setText(it)
        }

        // Runs after the prefill, so the field ends up showing whatever viewModel.name holds at
        // this point.
        view?.findViewById<TextInputEditText>(R.id.general_fragment_progress_with_image_input_edit_text)!!.setText(viewModel.name)
    }

    override val showCancelButton = true

    /**
     * The lambda reads coordinator only when cancel is invoked, so it needs onCreateView to have
     * run by then, not at construction.
     */
    override val cancelMethod: () -> Unit = { coordinator.onCancel() }

    /**
     * Returns a string resource id; setText resolves it to text.
     */
    private fun prefillEditText(): Int? {
        return when (channelSetup?.type) {
            FroggeeInstallGasWaterEnumModel.GAS -> R.string.froggee_install_name_prefill_gas
            FroggeeInstallGasWaterEnumModel.WATER -> R.string.froggee_install_name_prefill_water
            else -> null
        }
    }
}

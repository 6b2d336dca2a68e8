/*
 * Shows a numeric entry step in the Froggee channel setup flow, where the user types a pulse count
 * that is then stored on the channel and handed to a coordinator. newInstance fills the fields
 * before the fragment is attached, and onCreateView builds the coordinator from them, so those
 * fields must be set first. initViews feeds the progress view's continue and back streams and the
 * edit text's changes into the view model. initBehaviour then listens to its validity stream to
 * toggle the error and the continue button. On continue it parses the typed value into the
 * channel.
 */
package com.valretro.app.fragment.installation.froggee.channelsetup

import android.os.Bundle
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import com.evernote.android.state.State
import com.jakewharton.rxbinding2.widget.RxTextView
import com.valretro.app.R
import com.valretro.app.activity.BaseActivity
import com.valretro.app.coordinator.installation.froggee.FroggeeInstallChannelSetupCoordinator
import com.valretro.app.fragment.installation.BaseFlowFragment
import com.valretro.app.model.ServiceLocationModel
import com.valretro.app.model.install.froggee.FroggeeChannel
import com.valretro.app.model.install.froggee.FroggeeModel
import com.valretro.app.util.EmojiFilter
import com.valretro.app.view.progress.GenericProgressModel
import com.valretro.app.viewmodel.installation.froggee.channelsetup.FroggeeInstallPulsesPerUnitViewModel
import kotlinx.android.synthetic.main.general_fragment_progress_with_input.*

class FroggeeInstallPulsesPerUnitFragment : BaseFlowFragment<FroggeeInstallPulsesPerUnitViewModel>() {

    // Cancel goes to the coordinator, which exists only after onCreateView has run.
    override val cancelMethod: (() -> Unit) = { coordinator.onCancel() }
    override val showCancelButton: Boolean = true

    // The state saver writes and restores this across recreation; being lateinit, reading it
    // before newInstance or a restore sets it throws.
    @State
    lateinit var froggeeModel: FroggeeModel

    // Only read here when it is passed into the coordinator's constructor.
    var isUpdate: Boolean = false

    var serviceLocation: ServiceLocationModel? = null
    // The channel being configured; the continue handler writes the entered pulses into it and
    // needs it to be non-null by then.
    var channelSetup: FroggeeChannel? = null

    lateinit var coordinator: FroggeeIntallPulsesPerUnitNavigationController

    companion object {
        val TAG: String = FroggeeInstallPulsesPerUnitFragment.toString()

        /**
         * The fields are set directly rather than through arguments; the state saver brings them
         * back after recreation.
         */
        fun newInstance(
            channelSetup: FroggeeChannel,
            froggeeModel: FroggeeModel,
            serviceLocation: ServiceLocationModel?,
            progress: GenericProgressModel,
            isUpdate: Boolean = false
        ): FroggeeInstallPulsesPerUnitFragment {
            val fragment = FroggeeInstallPulsesPerUnitFragment()
            fragment.channelSetup = channelSetup
            fragment.progress = progress
            fragment.serviceLocation = serviceLocation
            fragment.froggeeModel = froggeeModel
            fragment.isUpdate = isUpdate
            return fragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Built here rather than in newInstance because it needs the hosting activity, and the
        // cast throws ClassCastException if the host is not a BaseActivity.
        coordinator = FroggeeInstallChannelSetupCoordinator(activity as BaseActivity, isUpdate, serviceLocation, froggeeModel).apply {
            serviceLocation = serviceLocation
            froggeeProgress = progress
            froggeeModel = froggeeModel
        }
        return inflater.inflate(R.layout.general_fragment_progress_with_input, container, false)
    }

    override fun initViews() {
        super.initViews()

        // The view model gets three streams: continue clicks, back clicks and the edit text's
        // changes.
        viewModel = FroggeeInstallPulsesPerUnitViewModel(
            general_fragment_progress_with_input_progress_view.observeContinueChanges,
            general_fragment_progress_with_input_progress_view.observeBackChanges,
            RxTextView.textChanges(general_fragment_progress_with_input_edit_text)
        )

        general_fragment_progress_with_input_title.setText(viewModel.titleResId)
        general_fragment_progress_with_input_body.setText(viewModel.bodyResId)
        general_fragment_progress_with_input_layout.hint = resources.getString(viewModel.hintResId)
        general_fragment_progress_with_input_edit_text.filters = arrayOf(EmojiFilter())
        general_fragment_progress_with_input_edit_text.inputType = InputType.TYPE_CLASS_NUMBER + InputType.TYPE_NUMBER_FLAG_DECIMAL
        // Continue starts disabled until the validity stream emits true; the !! throws if the view
        // has not been created yet.
        view?.findViewById<Button>(R.id.generic_progress_view_button_right)!!.isEnabled = false

        general_fragment_progress_with_input_progress_view.updateWithGenericProgressViewContent(this.progress)
    }

    override fun initBehaviour() {
        super.initBehaviour()

        // The error text is set on every emission but is only shown while isErrorEnabled is true,
        // so a valid value hides it.
        viewModel.observeIsValidPulse.subscribe { isValid ->
            general_fragment_progress_with_input_layout.error = resources.getString(viewModel.errorResId)
            general_fragment_progress_with_input_layout.isErrorEnabled = !isValid
            view?.findViewById<Button>(R.id.generic_progress_view_button_right)!!.isEnabled = isValid
        }


        viewModel.observeContinueChanges?.subscribe {
            // Typing "2.5" stores 2.5 in pulses and, on the next line, in pulsesPerUnit; the 1.0
            // fallback is used only when channelSetup is null, and then the !! below throws.
            channelSetup?.pulses = general_fragment_progress_with_input_edit_text.text.toString().toDouble()
            channelSetup?.pulsesPerUnit = channelSetup?.pulses ?: 1.0
            coordinator.didEnterPulsesPerUnit(channelSetup!!)
        }
    }
}

/*
 * Shows one installation-flow step that asks for a numeric timeout and stores it on the device
 * being installed. The edit text's changes and the progress view's back and continue streams feed
 * a new view model in initViews. initBehaviour then reacts to those streams, so it needs that view
 * model to exist first. Each validity result toggles the error text and the continue button.
 * Continue writes the timeout onto the device and hands the device to the coordinator, and back
 * defers to the activity.
 */
package com.valretro.app.fragment.installation.energy.init

import android.os.Bundle
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.jakewharton.rxbinding3.widget.textChanges
import com.valretro.app.R
import com.valretro.app.activity.BaseActivity
import com.valretro.app.coordinator.installation.InstallCoordinator
import com.valretro.app.fragment.installation.BaseFlowFragment
import com.valretro.app.model.DeviceModel
import com.valretro.app.model.ServiceLocationModel
import com.valretro.app.util.EmojiFilter
import com.valretro.app.view.progress.GenericProgressModel
import com.valretro.app.viewmodel.installation.init.InstallModbusTCPTimeoutViewModel

import kotlinx.android.synthetic.main.general_fragment_progress_with_input.*

class InstallModbusTCPTimeoutFragment : BaseFlowFragment<InstallModbusTCPTimeoutViewModel>() {

    // Stays null until onCreateView builds it, so calls made through it before then do nothing.
    var coordinator: InstallModbusTCPTimeoutFragmentNavigationCoordinator? = null

    // Cancel goes through the coordinator, so before onCreateView runs it is a no-op.
    override val cancelMethod: (() -> Unit)? = { coordinator?.onCancel() }
    // Set by newInstance or by the state saver's restore. Reading it before either has run throws
    // UninitializedPropertyAccessException.
    lateinit var device: DeviceModel
    var serviceLocation: ServiceLocationModel? = null

    companion object {
        val TAG: String = Companion.toString()

        fun newInstance(device: DeviceModel, serviceLocation: ServiceLocationModel?, progress: GenericProgressModel): InstallModbusTCPTimeoutFragment {
            val fragment = InstallModbusTCPTimeoutFragment()
            // device and serviceLocation are set as plain fields. They survive recreation only
            // through the state saver, which writes them to the saved-state bundle.
            fragment.device = device
            fragment.serviceLocation = serviceLocation
            fragment.progress = progress
            return fragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The host activity must be a BaseActivity.
        coordinator = (activity as BaseActivity).let {
            // A new InstallCoordinator is built on each view creation and takes the progress model
            // that newInstance set on this fragment.
            InstallCoordinator(it, serviceLocation).also { installCoordinator -> installCoordinator.progressModel = progress }
        }
        return inflater.inflate(R.layout.general_fragment_progress_with_input, container, false)
    }

    override fun initViews() {
        super.initViews()
        val nameChanges = general_fragment_progress_with_input_edit_text.textChanges()
        val observeBackChanges = general_fragment_progress_with_input_progress_view.observeBackChanges
        val observeContinueChanges = general_fragment_progress_with_input_progress_view.observeContinueChanges
        // The view model is rebuilt on each initViews call from this view's streams.
        viewModel = InstallModbusTCPTimeoutViewModel(nameChanges, observeBackChanges, observeContinueChanges)

        general_fragment_progress_with_input_title.setText(viewModel.titleResId)
        general_fragment_progress_with_input_body.setText(viewModel.bodyResId)
        general_fragment_progress_with_input_layout.hint = context?.getString(viewModel.hintResId)
        general_fragment_progress_with_input_edit_text.filters = arrayOf(EmojiFilter())
        general_fragment_progress_with_input_edit_text.inputType = InputType.TYPE_CLASS_NUMBER
        // Continue stays disabled until the first validity emission says the timeout is valid.
        general_fragment_progress_with_input_progress_view.enableRightButton(false)
    }

    override fun initBehaviour() {
        super.initBehaviour()
        general_fragment_progress_with_input_progress_view.updateWithGenericProgressViewContent(progress)
        viewModel.observeIsValidTimeout.subscribe { isValidName ->
            general_fragment_progress_with_input_layout.error = getString(viewModel.errorResId)
            general_fragment_progress_with_input_layout.isErrorEnabled = !isValidName
            general_fragment_progress_with_input_progress_view.enableRightButton(isValidName)
        }

        viewModel.observeContinueChanges?.subscribe {
            // A null timeout gives the device 5. Otherwise the view model's timeout is converted
            // with toInt, so a timeout of 10 is stored as 10.
            device.modbusTCPTimeout = if (viewModel.timeout != null) viewModel.timeout!!.toInt() else 5
            coordinator?.didSetTimeoutForModbusTCPTimeout(device)
        }
        viewModel.observeBackChanges?.subscribe {
            activity?.onBackPressed()
        }

        // Prefills the field with the view model's current timeout, or leaves it empty when that
        // is null.
        general_fragment_progress_with_input_edit_text.setText(viewModel.timeout ?: null)
    }
}

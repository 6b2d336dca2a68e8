/*
 * A setup step where the user names the charging station, with the continue button enabled only
 * while the entered name is valid. onCreateView builds an ACChargingControllerSetupCoordinator for
 * the device in the same way as the manual step. initViews builds the view model from the
 * text-change stream and the progress view's continue and back streams, then fills in the title,
 * body and hint. initBehaviour links the view model's validity stream to the error text and the
 * continue button. On continue, it writes the name into the device and navigates. Then it prefills
 * the field from the view model.
 */
package com.valretro.app.fragment.logged.profileoptions.devices.infinity.componentoverview.chargingcontroller

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.evernote.android.state.State
import com.jakewharton.rxbinding2.widget.RxTextView
import com.valretro.app.R
import com.valretro.app.activity.BaseActivity
import com.valretro.app.coordinator.logged.profileoptions.ACChargingControllerSetupCoordinator
import com.valretro.app.fragment.installation.BaseFlowFragment
import com.valretro.app.model.DeviceModel
import com.valretro.app.util.EmojiFilter
import com.valretro.app.view.progress.GenericProgressModel
import com.valretro.app.viewmodel.profileoptions.mydevices.infinity.componentoverview.chargingcontroller.ACChargingControllerNameViewModel
import kotlinx.android.synthetic.main.general_fragment_progress_with_input.*

class ACChargingControllerNameFragment : BaseFlowFragment<ACChargingControllerNameViewModel>() {

    override val cancelTextResId: Int = R.string.input_module_add_input_cancel_message

    override val cancelMethod: () -> Unit = { coordinator.onCancel() }

    @State
    lateinit var device: DeviceModel

    lateinit var coordinator: ACChargingControllerNameFragmentNavigationCoordinator

    companion object {
        val TAG: String = toString()

        fun newInstance(
            device: DeviceModel,
            progress: GenericProgressModel
        ): ACChargingControllerNameFragment {
            val args = ACChargingControllerNameFragment()
            args.device = device
            args.progress = progress
            return args
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val coordinator = ACChargingControllerSetupCoordinator(activity as BaseActivity, device)
        coordinator.progressModel = progress
        this.coordinator = coordinator
        return inflater.inflate(R.layout.general_fragment_progress_with_input, container, false)
    }

    override fun initViews() {
        super.initViews()

        general_fragment_progress_with_input_progress_view.apply {
            // Continue starts disabled, so the user cannot go ahead before the first validity
            // result turns it on.
            enableRightButton(false)
        }

        // RxTextView.textChanges emits the field's current text on subscription and then every
        // later change.
        val editTextObservable = RxTextView.textChanges(general_fragment_progress_with_input_edit_text)
        val observeContinueChanges =
            general_fragment_progress_with_input_progress_view.observeContinueChanges
        val observeBackChanges = general_fragment_progress_with_input_progress_view.observeBackChanges
        viewModel = ACChargingControllerNameViewModel(
            editTextObservable,
            observeContinueChanges,
            observeBackChanges
        )

        general_fragment_progress_with_input_title.setText(viewModel.titleResId)
        general_fragment_progress_with_input_body.setText(viewModel.bodyResId)
        general_fragment_progress_with_input_layout.hint = getString(viewModel.hintResId)
    }

    override fun initBehaviour() {
        super.initBehaviour()

        general_fragment_progress_with_input_progress_view.updateWithGenericProgressViewContent(progress)

        // For example, when isValidName is false the error is shown and continue is disabled, and
        // when it is true the error is hidden and continue is enabled.
        viewModel.observeIsValidName.subscribe { isValidName ->
            general_fragment_progress_with_input_layout.error = getString(viewModel.errorResId)
            general_fragment_progress_with_input_layout.isErrorEnabled = !isValidName
            general_fragment_progress_with_input_progress_view.enableRightButton(isValidName)
        }

        viewModel.observeContinueChanges?.subscribe {
            // A null name makes a tap do nothing, so the user stays on this step.
            viewModel.name?.also {
                // If the charging controller or its station is null, the name is not stored but
                // navigation still happens.
                device.chargingController?.chargingStation?.name = it
                coordinator.didTapNextOnACChargingControllerName(device)
            }
        }

        // Setting the filter before setText means the prefilled name also goes through
        // EmojiFilter, and because setText comes after the validity subscription, the resulting
        // text change can update the error and the button.
        general_fragment_progress_with_input_edit_text.filters = arrayOf(EmojiFilter())
        general_fragment_progress_with_input_edit_text.setText(viewModel.name)
    }
}

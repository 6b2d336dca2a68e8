/*
 * Lets the user pick a channel type from all InputModuleInputTypeEnumModel values, then writes it
 * onto the input channel and passes the channel to the coordinator. newInstance sets progress,
 * input and device, and onCreateView builds the coordinator from them. initBehaviour then binds
 * the list view model to the progress view's back and continue streams. The selected value is read
 * on continue and kept across state saves.
 */
package com.valretro.app.fragment.logged.profileoptions.devices.infinity.inputmodule

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.valretro.app.R
import com.valretro.app.activity.BaseActivity
import com.valretro.app.coordinator.logged.devices.inputmodule.AddInputModuleInputCoordinator
import com.valretro.app.fragment.installation.energy.configuration.base.BaseConfigurationFlowFragment
import com.valretro.app.model.DeviceModel
import com.valretro.app.model.install.inputmodule.InputModuleInputChannelModel
import com.valretro.app.model.install.inputmodule.InputModuleInputTypeEnumModel
import com.valretro.app.view.progress.GenericProgressModel
import com.valretro.app.view.progress.GenericProgressView
import com.valretro.app.viewmodel.installation.configuration.BaseConfigurationViewModel

class AddInputModuleInputTypeFragment : BaseConfigurationFlowFragment<InputModuleInputTypeEnumModel, AddInputModuleInputCoordinator>() {
    override var selected: InputModuleInputTypeEnumModel? = null

    lateinit var device: DeviceModel
    /**
     * Both must be set through newInstance or state restore before onCreateView and initBehaviour
     * read them, because reading an unset lateinit throws UninitializedPropertyAccessException.
     */
    lateinit var input: InputModuleInputChannelModel

    override val showCancelButton: Boolean = true
    /**
     * The lambda reads coordinator only when it is invoked, so it works even though coordinator is
     * assigned later, in onCreateView.
     */
    override val cancelMethod: () -> Unit = { coordinator.onCancel() }
    override val cancelTextResId: Int = R.string.input_module_add_input_cancel_message

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        coordinator = AddInputModuleInputCoordinator(activity as BaseActivity, device).apply {
            progressModel = progress
        }

        return inflater.inflate(R.layout.general_fragment_progress_with_recyclerview, container, false)
    }

    override fun initBehaviour() {
        super.initBehaviour()

        viewModel = BaseConfigurationViewModel(
                selected,
                method = { adapter.notifyDataSetChanged() },
                titleResId = R.string.input_module_add_input_type_title,
                values = InputModuleInputTypeEnumModel.allValues(),
                observeBackChanges = view?.findViewById<GenericProgressView>(R.id.general_fragment_progress_with_recyclerview_progress)!!.observeBackChanges,
                observeContinueChanges = view?.findViewById<GenericProgressView>(R.id.general_fragment_progress_with_recyclerview_progress)!!.observeContinueChanges,
        )
        initViewModel()

        // On each continue, the current selection, which may be null, is copied into input.type
        // before didSelectType, so the coordinator receives the updated channel.
        viewModel.observeContinueChanges?.subscribe {
            input.type = selected
            coordinator.didSelectType(input)
        }
    }

    companion object {
        val TAG = toString()

        fun newInstance(progress: GenericProgressModel, input: InputModuleInputChannelModel, device: DeviceModel): AddInputModuleInputTypeFragment {
            return AddInputModuleInputTypeFragment().apply {
                this.progress = progress
                this.input = input
                this.device = device
            }
        }
    }
}

/*
 * Lets the user pick a measurement unit for an input-module channel, offering only units that
 * match the channel's type, then writes the pick onto the channel and passes it to the
 * coordinator. It follows the same sequence as the type step. newInstance sets progress, input and
 * device, onCreateView builds the coordinator, and initBehaviour binds the list view model to the
 * progress view's back and continue streams.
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
import com.valretro.app.model.UnitTypeEnumModel
import com.valretro.app.model.install.inputmodule.InputModuleInputChannelModel
import com.valretro.app.model.install.inputmodule.InputModuleInputTypeEnumModel
import com.valretro.app.view.progress.GenericProgressModel
import com.valretro.app.view.progress.GenericProgressView
import com.valretro.app.viewmodel.installation.configuration.BaseConfigurationViewModel

class AddInputModuleInputUnitFragment : BaseConfigurationFlowFragment<UnitTypeEnumModel, AddInputModuleInputCoordinator>() {
    override var selected: UnitTypeEnumModel? = null

    lateinit var device: DeviceModel
    /**
     * input.type decides which units are offered, so it should be set before this fragment's view
     * is built.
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

        // GAS yields getGasUnits and WATER yields getWaterUnits. Any other type, or a null type,
        // falls to else and gives the view model an empty values array.
        val units = when (input.type) {
            InputModuleInputTypeEnumModel.GAS -> UnitTypeEnumModel.getGasUnits()
            InputModuleInputTypeEnumModel.WATER -> UnitTypeEnumModel.getWaterUnits()
            else -> arrayOf()
        }

        viewModel = BaseConfigurationViewModel(
                selected,
                method = { adapter.notifyDataSetChanged() },
                titleResId = R.string.input_module_add_input_unit_title,
                values = units,
                observeBackChanges = view?.findViewById<GenericProgressView>(R.id.general_fragment_progress_with_recyclerview_progress)!!.observeBackChanges,
                observeContinueChanges = view?.findViewById<GenericProgressView>(R.id.general_fragment_progress_with_recyclerview_progress)!!.observeContinueChanges,
        )
        initViewModel()

        // On each continue, the current unit selection, possibly null, is copied into input.unit
        // before didSelectUnit hands the channel on.
        viewModel.observeContinueChanges?.subscribe {
            input.unit = selected
            coordinator.didSelectUnit(input)
        }
    }

    companion object {
        val TAG = toString()

        fun newInstance(progress: GenericProgressModel, input: InputModuleInputChannelModel, device: DeviceModel): AddInputModuleInputUnitFragment {
            return AddInputModuleInputUnitFragment().apply {
                this.progress = progress
                this.input = input
                this.device = device
            }
        }
    }
}

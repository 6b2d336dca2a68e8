/*
 * Edits one input channel of a device's input module. The screen is a card list that a view model
 * builds, and user edits are written straight into viewModel.input. newInstance has to set input
 * and device before the fragment is shown. onCreateView creates the coordinator that initBehaviour
 * then passes to the view model together with this fragment as listener. Edits that change which
 * cards apply (unit, value type, type) rebuild the list, while text and number edits only change
 * the model. Back or up navigation saves pending changes through the API. Revert asks for
 * confirmation before calling the API.
 */
package com.valretro.app.fragment.logged.profileoptions.devices.infinity.inputmodule

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import com.evernote.android.state.State
import com.valretro.app.R
import com.valretro.app.activity.BaseActivity
import com.valretro.app.adapter.base.GeneralCardAdapter
import com.valretro.app.coordinator.logged.profileoptions.InfinityComponentDetailCoordinator
import com.valretro.app.fragment.base.BaseValretroFragment
import com.valretro.app.model.DeviceModel
import com.valretro.app.model.UnitTypeEnumModel
import com.valretro.app.model.install.inputmodule.InputModuleInputChannelModel
import com.valretro.app.model.install.inputmodule.InputModuleInputTypeEnumModel
import com.valretro.app.model.install.inputmodule.InputModuleInputValueTypeEnumModel
import com.valretro.app.service.api.ValretroApi
import com.valretro.app.service.api.method.revertInputModuleInput
import com.valretro.app.service.api.method.updateInputModuleInput
import com.valretro.app.storage.ValretroPreferenceModel
import com.valretro.app.storage.getActiveServiceLocation
import com.valretro.app.view.recyclerview.decoration.EditInputModuleInputItemDecorator
import com.valretro.app.viewmodel.profileoptions.mydevices.infinity.inputmodule.EditInputModuleInputViewModel
import com.trello.rxlifecycle2.android.lifecycle.kotlin.bindToLifecycle
import kotlinx.android.synthetic.main.fragment_input_module_input_edit.*

class EditInputModuleInputFragment : BaseValretroFragment(), EditInputModuleInputListener {

    companion object {
        val TAG = toString()

        fun newInstance(input: InputModuleInputChannelModel, device: DeviceModel): EditInputModuleInputFragment {
            return EditInputModuleInputFragment().also {
                it.input = input
                it.device = device
            }
        }
    }

    @State lateinit var input: InputModuleInputChannelModel
    @State lateinit var device: DeviceModel

    // initBehaviour hands this to the view model, so it relies on onCreateView having run first.
    private lateinit var coordinator: EditInputModuleInputFragmentNavigationCoordinator
    private var adapter = GeneralCardAdapter()
    private lateinit var linearLayoutManager: LinearLayoutManager
    lateinit var viewModel: EditInputModuleInputViewModel

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        coordinator = InfinityComponentDetailCoordinator(activity as BaseActivity)
        return inflater.inflate(R.layout.fragment_input_module_input_edit, container, false)
    }

    override fun initViews() {
        super.initViews()
        context?.let { ctx ->
            updateToolbarTitle(title = ctx.getString(R.string.input_module_input_name).format(input.id))
        }
        fragment_input_module_input_edit_list.initViewState(adapter.items.size > 1)
        fragment_input_module_input_edit_list.adapter = adapter
        linearLayoutManager = LinearLayoutManager(activity)
        fragment_input_module_input_edit_list.layoutManager = linearLayoutManager
        fragment_input_module_input_edit_list.addItemDecoration(EditInputModuleInputItemDecorator(fragment_input_module_input_edit_list.context))
    }

    override fun initBehaviour() {
        super.initBehaviour()
        // The view model gets this fragment as its listener, so its cards call back into
        // updateName, revert and the other listener methods.
        viewModel = EditInputModuleInputViewModel(input, coordinator, this)
        // Later edits only call notifyDataSetChanged and never reassign adapter.items, so the
        // adapter shows whatever list this assignment handed over.
        adapter.items = viewModel.items
        adapter.notifyDataSetChanged()
        fragment_input_module_input_edit_list.hasContent(viewModel.items.isNotEmpty())
    }

    // Nothing is sent unless the user confirms and the input has an id. The request is bound to
    // the fragment lifecycle. On success the coordinator handles what comes next, and on error a
    // snackbar appears only if the view still exists.
    override fun revert() {
        showAlertDialog(
                messageId = R.string.input_module_edit_input_restore_warning,
                positiveMethod = {
                    viewModel.input.id?.let {
                        ValretroApi.instance.revertInputModuleInput(
                                ValretroPreferenceModel.getActiveServiceLocation().id,
                                device.serialNumber,
                                it
                        ).bindToLifecycle(this)
                                .subscribe({
                                    coordinator.didRevertInputModuleInput()
                                }, { e ->
                                    view?.let { view ->
                                        showSnackBar(e, view, R.string.input_module_edit_input_restore_error, duration = -1)
                                    }
                                })
                    }
                }
        )
    }

    // Changes only the model; the cards are not rebuilt.
    override fun updateName(name: String) {
        viewModel.input.name = name
    }

    // A unit change can alter which cards apply, so the list is rebuilt and the adapter refreshed.
    fun updateUnit(unit: UnitTypeEnumModel) {
        viewModel.input.unit = unit
        viewModel.rebuild(viewModel.input)
        adapter.notifyDataSetChanged()
    }

    // Resets every field that depends on the value type. For example, CUMULATIVE sets type
    // ELECTRICITY and unit KILO_WATT_HOUR, and any other value type sets type and unit to null. In
    // both cases the custom unit name, pulses per unit and state texts are cleared.
    fun updateValueType(valueType: InputModuleInputValueTypeEnumModel) {
        viewModel.input.valueType = valueType

        if (valueType == InputModuleInputValueTypeEnumModel.CUMULATIVE) {
            viewModel.input.type = InputModuleInputTypeEnumModel.ELECTRICITY
            viewModel.input.unit = UnitTypeEnumModel.KILO_WATT_HOUR
        } else {
            viewModel.input.type = null
            viewModel.input.unit = null
        }

        viewModel.input.customUnitName = null
        viewModel.input.pulsesPerUnit = null
        viewModel.input.customStateTextOn = null
        viewModel.input.customStateTextOff = null

        viewModel.rebuild(viewModel.input)
        adapter.notifyDataSetChanged()
    }

    // CUSTOM clears the unit, and any other type clears customUnitName. For example, switching
    // from ELECTRICITY with kWh to WATER changes the unit to CUBIC_METER, while switching to
    // CUSTOM leaves the unit null, so the WATER check does nothing.
    fun updateType(type: InputModuleInputTypeEnumModel) {
        viewModel.input.type = type
        when (type) {
            InputModuleInputTypeEnumModel.CUSTOM -> {
                viewModel.input.unit = null
            }
            else -> {
                viewModel.input.customUnitName = null
            }
        }
        if (type == InputModuleInputTypeEnumModel.WATER && viewModel.input.unit == UnitTypeEnumModel.KILO_WATT_HOUR)
            viewModel.input.unit = UnitTypeEnumModel.CUBIC_METER

        viewModel.rebuild(viewModel.input)
        adapter.notifyDataSetChanged()
    }

    // Changes only the model; the cards are not rebuilt.
    override fun updatePulsesPerUnit(pulsesPerUnit: Double) {
        viewModel.input.pulsesPerUnit = pulsesPerUnit
    }
    override fun updateCustomUnitName(customUnitName: String) {
        viewModel.input.customUnitName = customUnitName
    }

    override fun updateStateOn(onState: String) {
        viewModel.input.customStateTextOn = onState
    }

    override fun updateStateOff(offState: String) {
        viewModel.input.customStateTextOff = offState
    }

    // Returning true consumes the press. When shouldUpdate is set, the user stays here unless
    // saveInputModule navigates away, which needs isValid and a non-null id. Returning false lets
    // the default back handling run.
    override fun onBackPressed(): Boolean {
        if (viewModel.shouldUpdate) {
            saveInputModule()
            return true
        }
        return false
    }

    // Uses the same rule as onBackPressed, so up and back behave alike when changes are pending.
    override fun onSupportNavigateUp(): Boolean {
        if (viewModel.shouldUpdate) {
            saveInputModule()
            return true
        }
        return false
    }
    // Does nothing when validation fails or the input has no id. Otherwise it sends the whole
    // edited input and goes back whether the request succeeds or fails.
    private fun saveInputModule() {
        if (viewModel.isValid()) {
            viewModel.input.id?.let {
                ValretroApi.instance.updateInputModuleInput(
                        ValretroPreferenceModel.getActiveServiceLocation().id,
                        device.serialNumber,
                        it,
                        viewModel.input
                ).bindToLifecycle(this)
                        .subscribe({
                            (activity as BaseActivity).goBack()
                        }, { e ->
                            (activity as BaseActivity).goBack()
                            // goBack has already been called, so the view may be gone and the
                            // snackbar is shown only if it still exists.
                            view?.let { view ->
                                showSnackBar(e, view, R.string.input_module_edit_error, duration = -1)
                            }
                        })
            }
        }
    }

    // The listener's rebuild takes no argument and calls the view model's rebuild without an
    // input, unlike the field edits above, which pass viewModel.input.
    override fun rebuild() {
        viewModel.rebuild()
        adapter.notifyDataSetChanged()
    }

}

/*
 * Collects a name and an optional device type for a battery being installed, then hands the
 * battery on to the next step. newInstance must set battery, progress and batteryBrand before
 * onCreateView, because onCreateView builds a HomeControlAddBatteryCoordinator from them and keeps
 * it as the navigation coordinator. initBehaviour wires the name field and the progress view's
 * continue/back streams into HomeControlAddBatteryNameViewModel. The name's validity drives the
 * error text and the continue button. Tapping the dropdown asks the coordinator to open the type
 * picker, and updateDeviceType takes the chosen type back.
 */
package com.valretro.app.fragment.logged.homecontrol.devices.installation.battery

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import com.evernote.android.state.State
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.jakewharton.rxbinding3.view.clicks
import com.jakewharton.rxbinding3.widget.textChanges
import com.valretro.app.R
import com.valretro.app.activity.BaseActivity
import com.valretro.app.coordinator.logged.homecontrol.HomeControlAddBatteryCoordinator
import com.valretro.app.fragment.base.BaseValretroFragment
import com.valretro.app.model.homecontrol.BatteryDeviceType
import com.valretro.app.model.homecontrol.BatteryManufacturerModel
import com.valretro.app.model.homecontrol.BatteryModel
import com.valretro.app.util.EmojiFilter
import com.valretro.app.view.progress.GenericProgressModel
import com.valretro.app.view.progress.GenericProgressView
import com.valretro.app.viewmodel.homecontrol.devices.installation.battery.HomeControlAddBatteryNameViewModel

class HomeControlAddBatteryNameFragment : BaseValretroFragment() {
    /**
     * Assigned in initBehaviour; the cancel menu and continue handler read it, so they assume
     * initBehaviour has run.
     */
    lateinit var viewModel: HomeControlAddBatteryNameViewModel

    @State lateinit var progress: GenericProgressModel

    @State lateinit var battery: BatteryModel
    @State lateinit var batteryBrand: BatteryManufacturerModel
    /**
     * Null when the brand lists no device types; the battery is then continued with a null
     * deviceType.
     */
    @State var activeBatteryDeviceType: BatteryDeviceType? = null

    lateinit var coordinator: HomeControlAddBatteryNameNavigationCoordinator

    override var isBackArrowEnabled: Boolean = false

    companion object {
        val TAG = toString()

        fun newInstance(battery: BatteryModel, progress: GenericProgressModel, batteryBrand: BatteryManufacturerModel): HomeControlAddBatteryNameFragment {
            return HomeControlAddBatteryNameFragment().apply {
                this.battery = battery
                this.progress = progress
                this.batteryBrand = batteryBrand

                // Preselect the brand's first device type, if it has any
                activeBatteryDeviceType = if (batteryBrand.deviceTypes.isNotEmpty()) {
                    batteryBrand.deviceTypes.get(0)
                } else {
                    null
                }
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        (activity as BaseActivity).let {
            HomeControlAddBatteryCoordinator(it).apply {
                addBattery = battery
                addBatteryProgress = progress

                // Assigning here compiles only because HomeControlAddBatteryCoordinator implements
                // the navigation interface.
                coordinator = this
            }
        }
        return inflater.inflate(R.layout.general_fragment_progress_with_input_and_dropdown, container, false)
    }

    override fun initViews() {
        super.initViews()
        view!!.findViewById<TextView>(R.id.general_fragment_progress_with_input_title).text = getString(R.string.home_control_battery_name_title)
        view!!.findViewById<TextView>(R.id.general_fragment_progress_with_input_body).text = getString(R.string.home_control_battery_name_body)
        view!!.findViewById<TextInputLayout>(R.id.general_fragment_progress_with_input_layout).hint = getString(R.string.home_control_battery_name_input_hint)
        view!!.findViewById<TextInputLayout>(R.id.general_fragment_progress_with_input_dropdown_layout).hint = getString(R.string.home_control_battery_name_select_type_hint)
        view!!.findViewById<TextInputEditText>(R.id.general_fragment_progress_with_input_dropdown_edit_text).apply {
            // Shows the preselected type's name, or leaves the field empty when no type is active.
            setText(activeBatteryDeviceType?.name)
        }
        // Starts disabled; only an emission from observeIsValidBatteryName can enable it.
        view!!.findViewById<Button>(R.id.generic_progress_view_button_right).isEnabled = false
    }

    override fun initBehaviour() {
        super.initBehaviour()
        view!!.findViewById<GenericProgressView>(R.id.general_fragment_progress_with_input_progress_view).updateWithGenericProgressViewContent(progress)
        viewModel = HomeControlAddBatteryNameViewModel(
                battery = battery,
                observeNameChanges = view!!.findViewById<TextView>(R.id.general_fragment_progress_with_input_edit_text).textChanges(),
                observeContinueChanges = view!!.findViewById<GenericProgressView>(R.id.general_fragment_progress_with_input_progress_view).observeContinueChanges,
                observeBackChanges = view!!.findViewById<GenericProgressView>(R.id.general_fragment_progress_with_input_progress_view).observeBackChanges
        )
        // Replaces the field's whole filter array, so EmojiFilter is the only input filter left on
        // it.
        view!!.findViewById<TextInputEditText>(R.id.general_fragment_progress_with_input_edit_text).filters = arrayOf(EmojiFilter())

        viewModel.observeIsValidBatteryName.subscribe { isValidBatteryName ->
            view!!.findViewById<TextInputLayout>(R.id.general_fragment_progress_with_input_layout).error = getString(R.string.home_control_battery_name_input_error)
            view!!.findViewById<TextInputLayout>(R.id.general_fragment_progress_with_input_layout).isErrorEnabled = !isValidBatteryName
            view!!.findViewById<Button>(R.id.generic_progress_view_button_right).isEnabled = isValidBatteryName
        }

        viewModel.observeContinueChanges?.subscribe {
            // The type and brand are copied onto the battery only at continue time, so the last
            // type picked through updateDeviceType is the one kept.
            viewModel.battery.deviceType = activeBatteryDeviceType
            viewModel.battery.manufacturer = batteryBrand

            coordinator.onGoToBatteryIp(battery = viewModel.battery)
        }

        viewModel.observeBackChanges?.subscribe {
            activity?.onBackPressed()
        }

        view!!.findViewById<View>(R.id.general_fragment_progress_with_input_dropdown_edit_text).clicks().subscribe {
            // With no device types there is nothing to pick, so the tap does nothing.
            if (batteryBrand.deviceTypes.isNotEmpty()) {
                coordinator.onGotoSelectType(batteryBrand.deviceTypes, activeBatteryDeviceType)
            }
        }
    }

    /**
     * Records the type chosen in the picker and mirrors its name into the dropdown field; view
     * must already exist.
     */
    fun updateDeviceType(selectedBatteryDeviceType: BatteryDeviceType) {
        activeBatteryDeviceType = selectedBatteryDeviceType

        view!!.findViewById<TextInputEditText>(R.id.general_fragment_progress_with_input_dropdown_edit_text).apply {
            setText(activeBatteryDeviceType?.name)
        }
    }

    override fun optionsMenu(): Int {
        // Cancelling first asks for confirmation; only the positive button passes the current
        // battery to the coordinator's onCancel.
        addOptionsMenu(R.id.menu_cancel) {
            showAlertDialog(R.string.home_control_device_battery_cancel_message,
                    positiveMethod = {
                        coordinator.onCancel(viewModel.battery)
                    })
        }
        return R.menu.menu_cancel
    }
}

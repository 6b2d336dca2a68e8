/*
 * Collects an IP address and a port for adding a battery. Both fields' text streams and the
 * progress view's continue and back streams go into HomeControlAddBatteryIpViewModel, whose
 * validity outputs toggle the field errors and the continue button. Continue passes the view
 * model's battery to the coordinator, and back or a confirmed cancel leaves the step. battery and
 * progress must be set before onCreateView, which builds the coordinator from them.
 */
package com.valretro.app.fragment.logged.homecontrol.devices.installation.battery

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.jakewharton.rxbinding3.widget.textChanges
import com.valretro.app.R
import com.valretro.app.activity.BaseActivity
import com.valretro.app.coordinator.logged.homecontrol.HomeControlAddBatteryCoordinator
import com.valretro.app.fragment.base.BaseValretroFragment
import com.valretro.app.model.homecontrol.BatteryModel
import com.valretro.app.util.EmojiFilter
import com.valretro.app.view.progress.GenericProgressModel
import com.valretro.app.viewmodel.homecontrol.devices.installation.battery.HomeControlAddBatteryIpViewModel
import kotlinx.android.synthetic.main.general_fragment_progress_with_ip_and_port.*
import kotlinx.android.synthetic.main.generic_progress_view.*

/**
 * Add battery: ip address and port
 */
class HomeControlAddBatteryIpFragment : BaseValretroFragment() {

    companion object {
        val TAG: String = toString()

        /**
         * Sets the lateinit fields directly on the instance rather than through arguments, so both
         * exist before the view is created.
         */
        fun newInstance(battery: BatteryModel, progress: GenericProgressModel): HomeControlAddBatteryIpFragment {
            val fragment = HomeControlAddBatteryIpFragment()
            fragment.progress = progress
            fragment.battery = battery
            return fragment
        }
    }

    // Back navigation here goes through the progress view's back control instead, which calls
    // onBackPressed below.
    override var isBackArrowEnabled: Boolean = false

    lateinit var coordinator: HomeControlAddBatteryIpNavigationCoordinator
    lateinit var viewModel: HomeControlAddBatteryIpViewModel

    // Read in onCreateView and initBehaviour; if nothing has set them, the access throws
    // UninitializedPropertyAccessException.
    lateinit var battery: BatteryModel
    lateinit var progress: GenericProgressModel

    /** Variables **/
    private var isValidIp: Boolean = false
    // These flags cache the last value of each validity stream, so either subscriber can combine
    // both. Starting at false keeps the button off until both fields have reported valid.
    private var isValidPort: Boolean = false

    /** Lifecycle methods */

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The host must be a BaseActivity.
        coordinator = HomeControlAddBatteryCoordinator(activity as BaseActivity).apply {
            addBattery = battery
            addBatteryProgress = progress
        }
        return inflater.inflate(R.layout.general_fragment_progress_with_ip_and_port, container, false)
    }

    override fun initViews() {
        super.initViews()

        // Headers
        general_fragment_progress_with_ip_and_port_title.text = getString(R.string.home_control_battery_ip_title)
        general_fragment_progress_with_ip_and_port_body.text = getString(R.string.home_control_battery_ip_description)

        // Hints
        general_fragment_progress_with_ip_and_port_input_1_layout.hint = getString(R.string.home_control_battery_ip_ip_hint)
        general_fragment_progress_with_ip_and_port_input_2_layout.hint = getString(R.string.home_control_battery_ip_port_hint)

        // Button
        generic_progress_view_button_right.isEnabled = false
    }

    override fun initBehaviour() {
        super.initBehaviour()

        // Progress view
        general_fragment_progress_with_ip_and_port_progress_view.updateWithGenericProgressViewContent(progress)

        // Filters
        general_fragment_progress_with_ip_and_port_input_1_edit_text.filters = arrayOf(EmojiFilter())
        general_fragment_progress_with_ip_and_port_input_2_edit_text.filters = arrayOf(EmojiFilter())

        // Setup for ViewModel
        battery
            .apply {
                // Inside apply, this is the battery, so the view model starts from the fragment's
                // battery.
                viewModel = HomeControlAddBatteryIpViewModel(
                    this,
                    general_fragment_progress_with_ip_and_port_input_1_edit_text.textChanges(),
                    general_fragment_progress_with_ip_and_port_input_2_edit_text.textChanges(),
                    general_fragment_progress_with_ip_and_port_progress_view.observeContinueChanges,
                    general_fragment_progress_with_ip_and_port_progress_view.observeBackChanges)
            }

        /**
         * Validation of the VM outputs
         */
        viewModel
            .observeIsValidIp
            .subscribe {
                // The error text is always set but only shown while isErrorEnabled is true, that
                // is, while the IP is invalid. Example: the port is already valid and the IP then
                // emits true, so the error hides and the button gets true && true.
                general_fragment_progress_with_ip_and_port_input_1_layout.error = getString(R.string.home_control_battery_ip_ip_error)
                general_fragment_progress_with_ip_and_port_input_1_layout.isErrorEnabled = !it
                isValidIp = it
                generic_progress_view_button_right.isEnabled = it && isValidPort
            }

        viewModel
            .observeIsValidPort
            .subscribe {
                general_fragment_progress_with_ip_and_port_input_2_layout.error = getString(R.string.home_control_battery_ip_port_error)
                general_fragment_progress_with_ip_and_port_input_2_layout.isErrorEnabled = !it
                isValidPort = it
                generic_progress_view_button_right.isEnabled = isValidIp && it
            }

        // Observe
        viewModel
            .observeContinueChanges
            ?.subscribe {
                coordinator.onGoToBatteryChannel(viewModel.battery)
            }
        viewModel
            .observeBackChanges
            ?.subscribe {
                // activity is null once the fragment is detached, and then the call is skipped.
                activity?.onBackPressed()
            }
    }

    override fun optionsMenu(): Int {
        // Cancel acts only after the dialog's positive button, which is the only path to
        // coordinator.onCancel.
        addOptionsMenu(R.id.menu_cancel) {
            showAlertDialog(R.string.home_control_device_battery_cancel_message,
                positiveMethod = {
                    coordinator.onCancel()
                })
        }
        return R.menu.menu_cancel
    }
}

/*
 * Shows one step of the load-management schedule setup, where the user enters a minimum driving
 * reach as a whole number in the schedule's unit. The fragment receives the device, schedule and
 * mode through newInstance (or the state saver). It builds a coordinator from them in onCreateView
 * and wires the text field and progress-view buttons into a view model. Validity from the view
 * model drives the error and the continue button. Continue writes the reach into the schedule and
 * hands it to the coordinator.
 */
package com.valretro.app.fragment.logged.etc.loadmanagement.setup.schedule

import android.os.Bundle
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.jakewharton.rxbinding3.widget.textChanges
import com.valretro.app.R
import com.valretro.app.activity.BaseActivity
import com.valretro.app.adapter.base.GeneralCardAdapter
import com.valretro.app.coordinator.logged.etc.loadmanagement.ETCLoadManagementScheduleCoordinator
import com.valretro.app.coordinator.logged.etc.loadmanagement.ETCLoadManagementScheduleModeEnumModel
import com.valretro.app.fragment.installation.BaseFlowFragment
import com.valretro.app.model.KilometerOrMilesModel
import com.valretro.app.model.etc.LoadManagementScheduleModel
import com.valretro.app.model.etc.SmartDeviceModel
import com.valretro.app.util.EmojiFilter
import com.valretro.app.view.progress.GenericProgressModel
import com.valretro.app.view.progress.GenericProgressView
import com.valretro.app.viewmodel.etc.loadmanagement.setup.schedule.ETCLoadManagementScheduleReachViewModel

class ETCLoadManagementScheduleReachFragment : BaseFlowFragment<ETCLoadManagementScheduleReachViewModel>() {

    lateinit var coordinator: ETCLoadManagementScheduleReachNavigationCoordinator

    lateinit var smartDevice: SmartDeviceModel
    lateinit var schedule: LoadManagementScheduleModel
    lateinit var mode: ETCLoadManagementScheduleModeEnumModel

    val adapter = GeneralCardAdapter()
    lateinit var linearLayoutManager: LinearLayoutManager


    companion object {
        val TAG: String = ETCLoadManagementScheduleReachFragment.toString()

        fun newInstance(progress: GenericProgressModel, smartDevice: SmartDeviceModel, schedule: LoadManagementScheduleModel, mode: ETCLoadManagementScheduleModeEnumModel): ETCLoadManagementScheduleReachFragment {
            return ETCLoadManagementScheduleReachFragment().apply {
                this.progress = progress
                this.smartDevice = smartDevice
                this.schedule = schedule
                this.mode = mode
            }
        }
    }


    /**
     * The lambda reads coordinator only when cancel is invoked, so it is safe to declare before
     * onCreateView assigns coordinator.
     */
    override val cancelMethod: (() -> Unit)? = { coordinator.onCancel() }

    override val cancelTextResId: Int = R.string.load_management_setup_schedule_cancel_message


    /*
    * OVERRIDE METHODS
    */

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The device, schedule and mode must already be set here, by newInstance or by the state
        // saver's restore. Otherwise reading these lateinit properties throws.
        coordinator = ETCLoadManagementScheduleCoordinator((activity as BaseActivity), smartDevice, schedule, mode)
        return inflater.inflate(R.layout.fragment_etc_load_management_schedule_reach, container, false)
    }


    override fun initViews() {
        super.initViews()

        // The continue button starts disabled and is only enabled later by the validity
        // subscription in initBehaviour.
        view!!.findViewById<Button>(R.id.generic_progress_view_button_right).isEnabled = false
        val editTextObservable = view!!.findViewById<TextView>(R.id.fragment_etc_load_management_schedule_reach_edit_text).textChanges()
        val continueChangesObservable = view!!.findViewById<GenericProgressView>(R.id.fragment_etc_load_management_schedule_reach_progress_view).observeContinueChanges
        val backChangesObservable = view!!.findViewById<GenericProgressView>(R.id.fragment_etc_load_management_schedule_reach_progress_view).observeBackChanges
        viewModel = ETCLoadManagementScheduleReachViewModel(editTextObservable, continueChangesObservable, backChangesObservable)

        view!!.findViewById<TextView>(R.id.fragment_etc_load_management_schedule_reach_title).setText(viewModel.titleResId)
        // The body and hint templates take the schedule's unit as their format argument. If the
        // fragment has no context, both texts are set to null.
        view!!.findViewById<TextView>(R.id.fragment_etc_load_management_schedule_reach_body).text = context?.getString(viewModel.bodyResId)?.format(schedule.minReachUnit)
        view!!.findViewById<TextInputLayout>(R.id.general_fragment_progress_with_input_layout).hint = context?.getString(viewModel.hintResId)?.format(schedule.minReachUnit)
        view!!.findViewById<TextInputEditText>(R.id.fragment_etc_load_management_schedule_reach_postfix_edittext).setText(schedule.minReachUnit)
        view!!.findViewById<TextInputEditText>(R.id.fragment_etc_load_management_schedule_reach_edit_text).filters = arrayOf(EmojiFilter())

        // A numeric input type keeps entry to digits, which matches the toInt conversion when
        // continuing.
        view!!.findViewById<TextInputEditText>(R.id.fragment_etc_load_management_schedule_reach_edit_text).inputType = InputType.TYPE_CLASS_NUMBER

        // The unit-conversion formula text is inserted into the disclaimer template as its single
        // format argument.
        val string: String = getString(KilometerOrMilesModel.formulaResId)
        val disclaimerText = getString(R.string.load_management_setup_schedule_reach_disclaimer).format(string)
        view!!.findViewById<TextView>(R.id.fragment_etc_load_management_schedule_reach_disclaimer_text).text = disclaimerText
    }

    override fun initBehaviour() {
        super.initBehaviour()

        view!!.findViewById<GenericProgressView>(R.id.fragment_etc_load_management_schedule_reach_progress_view).updateWithGenericProgressViewContent(progress)

        viewModel.observeIsValidReach.subscribe { isValidReach ->
            view!!.findViewById<TextInputLayout>(R.id.general_fragment_progress_with_input_layout).error = getString(R.string.load_management_setup_schedule_reach_error_message)
            view!!.findViewById<TextInputLayout>(R.id.general_fragment_progress_with_input_layout).isErrorEnabled = !isValidReach
            view!!.findViewById<GenericProgressView>(R.id.fragment_etc_load_management_schedule_reach_progress_view).enableRightButton(isValidReach)
        }

        viewModel.observeContinueChanges?.subscribe {
            // The same schedule object is updated before it is passed on, so the coordinator sees
            // the new range. For example, a reach of 120 stores 120, while a null reach clears the
            // range to null.
            schedule.minimumDrivingRange = viewModel.reach?.toInt()
            coordinator.didEnterReachForSchedule(smartDevice, schedule)
        }

        // This prefills a previously stored range as a whole-number string. Because it runs after
        // the subscriptions above, the resulting text change reaches the view model through the
        // edit-text stream it was given.
        schedule.minimumDrivingRange?.let { view!!.findViewById<TextInputEditText>(R.id.fragment_etc_load_management_schedule_reach_edit_text).setText(it.toInt().toString()) }
    }
}

/*
 * Runs the final step of adding a thermostat: it shows the chosen brand's image on a shared
 * progress layout and turns button and menu clicks into coordinator calls. `newInstance`, or the
 * state saver on recreation, must set `thermostat` and `progress` before `onCreateView`, because
 * the coordinator is built there from those lateinit fields. `initViews` and `initBehaviour` read
 * `view!!`, so they must run only after `onCreateView` has returned a view. The right button calls
 * `coordinator.onFinish()`. The left button triggers the activity's back handling. The cancel menu
 * item asks for confirmation before calling `coordinator.onCancel()`.
 */
package com.valretro.app.fragment.logged.homecontrol.devices.installation.thermostat

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import com.jakewharton.rxbinding3.view.clicks
import com.valretro.app.R
import com.valretro.app.activity.BaseActivity
import com.valretro.app.coordinator.logged.homecontrol.HomeControlAddThermostatCoordinator
import com.valretro.app.fragment.base.BaseValretroFragment
import com.valretro.app.model.homecontrol.ThermostatModel
import com.valretro.app.view.progress.GenericProgressModel
import com.valretro.app.view.progress.GenericProgressView
import com.valretro.app.viewmodel.homecontrol.BaseProgressViewModel

/**
 * Last step of adding a Thermostat: shows the selected brand and lets the User finish or cancel the installation.
 */
class HomeControlAddThermostatFinishFragment : BaseValretroFragment() {

    override var isBackArrowEnabled = false

    /**
     * Typed as the navigation interface but assigned a `HomeControlAddThermostatCoordinator` in
     * `onCreateView`, so only `onFinish`, `onCancel` and the base interface's members are
     * reachable here.
     */
    lateinit var coordinator: HomeControlAddThermostatFinishNavigationCoordinator

    lateinit var thermostat: ThermostatModel
    lateinit var progress: GenericProgressModel

    lateinit var viewModel: BaseProgressViewModel

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Hands the same thermostat and progress objects to the coordinator; reading either
        // lateinit field here throws if it was never set.
        coordinator = HomeControlAddThermostatCoordinator(activity as BaseActivity).apply {
            addThermostat = thermostat
            addThermostatProgress = progress
        }
        return inflater.inflate(R.layout.general_fragment_progress_with_image_text, container, false)
    }

    override fun initViews() {
        super.initViews()
        // Fills the progress view from the model this fragment received.
        view!!.findViewById<GenericProgressView>(R.id.general_fragment_progress_with_image_text_progress_view).updateWithGenericProgressViewContent(progress)
        view!!.findViewById<TextView>(R.id.general_fragment_progress_with_image_text_title).setText(R.string.home_control_thermostat_finish_title)
        view!!.findViewById<TextView>(R.id.general_fragment_progress_with_image_text_body).setText(R.string.home_control_thermostat_finish_body)
        // The same image view takes the brand's large image as its source and the brand's colour
        // as its background.
        view!!.findViewById<AppCompatImageView>(R.id.general_fragment_progress_with_image_text_image).setImageResource(thermostat.brand.largeImage)
        view!!.findViewById<AppCompatImageView>(R.id.general_fragment_progress_with_image_text_image).setBackgroundResource(thermostat.brand.backgroundColor)
    }

    override fun initBehaviour() {
        super.initBehaviour()
        // view model
        viewModel = BaseProgressViewModel(
            observeContinueChanges = view!!.findViewById<View>(R.id.generic_progress_view_button_right).clicks().cast(Any::class.java),
            observeBackChanges = view!!.findViewById<View>(R.id.generic_progress_view_button_left).clicks().cast(Any::class.java))
        // on continue changed
        viewModel.observeContinueChanges?.subscribe { coordinator.onFinish() }
        // on back changed
        viewModel.observeBackChanges?.subscribe { activity?.onBackPressed() }
    }

    /**
     * Registers the cancel action and returns the menu resource that holds it; `onCancel` runs
     * only if the dialog's positive button is pressed.
     */
    override fun optionsMenu(): Int {
        addOptionsMenu(R.id.menu_cancel) {
            showAlertDialog(messageId = R.string.home_control_thermostat_cancel_message, positiveMethod = { coordinator.onCancel() })
        }
        return R.menu.menu_cancel
    }

    companion object {

        val TAG = Companion.toString()

        /**
         * The models are set as plain fields rather than fragment arguments, so after recreation
         * they come back only through the state saver.
         */
        fun newInstance(thermostat: ThermostatModel, progress: GenericProgressModel): HomeControlAddThermostatFinishFragment {
            val fragment = HomeControlAddThermostatFinishFragment()
            fragment.progress = progress
            fragment.thermostat = thermostat
            return fragment
        }
    }
}

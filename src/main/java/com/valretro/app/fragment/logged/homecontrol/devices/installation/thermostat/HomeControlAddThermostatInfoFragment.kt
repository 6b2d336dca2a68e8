/*
 * Shows a thermostat brand's authorization step inside the add-thermostat progress flow.
 * newInstance sets the thermostat and progress, and onCreateView hands both to a new coordinator.
 * initViews fills the progress view, texts and image from the brand. initBehaviour wires the
 * buttons: continue asks the API for the brand's authorization URL and passes it to the
 * coordinator's onAuthorize, while back triggers the activity's back press. The cancel menu item
 * calls the coordinator's onCancel only after the user confirms a dialog.
 */
package com.valretro.app.fragment.logged.homecontrol.devices.installation.thermostat

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import com.evernote.android.state.State
import com.jakewharton.rxbinding3.view.clicks
import com.valretro.app.R
import com.valretro.app.activity.BaseActivity
import com.valretro.app.coordinator.logged.homecontrol.HomeControlAddThermostatCoordinator
import com.valretro.app.fragment.base.BaseValretroFragment
import com.valretro.app.model.homecontrol.ThermostatModel
import com.valretro.app.service.api.ValretroApi
import com.valretro.app.service.api.method.getThermostatAuthorizationUrl
import com.valretro.app.view.progress.GenericProgressModel
import com.valretro.app.view.progress.GenericProgressView
import com.valretro.app.viewmodel.homecontrol.BaseProgressViewModel

class HomeControlAddThermostatInfoFragment : BaseValretroFragment() {
    override var isBackArrowEnabled: Boolean = false

    /**
     * Both models are marked for the state-saving library, so they can be restored when the
     * fragment is recreated instead of coming only from newInstance.
     */
    @State
    lateinit var thermostat: ThermostatModel
    @State
    lateinit var progress: GenericProgressModel
    lateinit var viewModel: BaseProgressViewModel
    lateinit var coordinator: HomeControlAddThermostatInfoNavigationCoordinator

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val baseActivity = activity as BaseActivity
        // A new coordinator is built on every onCreateView and reads both lateinit fields, so they
        // must already be set, or an UninitializedPropertyAccessException is thrown.
        coordinator = HomeControlAddThermostatCoordinator(baseActivity).apply {
            addThermostat = this@HomeControlAddThermostatInfoFragment.thermostat
            addThermostatProgress = this@HomeControlAddThermostatInfoFragment.progress
        }

        return inflater.inflate(R.layout.general_fragment_progress_with_image_text, container, false)
    }

    override fun initViews() {
        super.initViews()

        // Each lookup uses !!, so it throws if the view has not been inflated yet or the id is
        // missing from the layout.
        view?.findViewById<GenericProgressView>(R.id.general_fragment_progress_with_image_text_progress_view)!!
            .updateWithGenericProgressViewContent(progress)

        view?.findViewById<TextView>(R.id.general_fragment_progress_with_image_text_title)!!.setText(thermostat.brand.authorizeTitle)
        view?.findViewById<TextView>(R.id.general_fragment_progress_with_image_text_body)!!.setText(thermostat.brand.authorizeBody)
        view?.findViewById<AppCompatImageView>(R.id.general_fragment_progress_with_image_text_image)!!.setImageResource(thermostat.brand.largeImage)
        view?.findViewById<AppCompatImageView>(R.id.general_fragment_progress_with_image_text_image)!!.setBackgroundResource(thermostat.brand.backgroundColor)
    }


    @SuppressLint("CheckResult")
    override fun initBehaviour() {
        super.initBehaviour()

        val backClicks = view?.findViewById<View>(R.id.generic_progress_view_button_left)!!.clicks()
        val continueClicks = view?.findViewById<View>(R.id.generic_progress_view_button_right)!!.clicks()
        // Both click streams are cast to Any to match the view model's parameter type.
        viewModel = BaseProgressViewModel(continueClicks.cast(Any::class.java), backClicks.cast(Any::class.java))

        // Every continue click starts a new authorization request. On success the coordinator
        // receives the URL; on failure a snackbar is shown only while the view still exists.
        viewModel.observeContinueChanges?.subscribe {
            ValretroApi.instance.getThermostatAuthorizationUrl(thermostat.brand).subscribe(
                { authorizationModel ->
                    coordinator.onAuthorize(thermostat, authorizationModel.authorizationURL)
                },
                { throwable ->
                    view?.let { view ->
                        showSnackBar(
                            throwable,
                            view,
                            R.string.error_message_thermostat_authorization,
                            duration = -1
                        )
                    }
                }
            )
        }

        // The safe calls skip the subscription when the view model exposes no stream, and when the
        // fragment is detached from its activity.
        viewModel.observeBackChanges?.subscribe {
            activity?.onBackPressed()
        }
    }

    /**
     * Registers the cancel item's handler and returns the menu resource to inflate.
     */
    override fun optionsMenu(): Int {
        addOptionsMenu(R.id.menu_cancel) {
            showAlertDialog(
                R.string.home_control_thermostat_cancel_message,
                positiveMethod = { coordinator.onCancel() }
            )
        }

        return R.menu.menu_cancel
    }

    companion object {
        fun newInstance(
            thermostat: ThermostatModel,
            progress: GenericProgressModel
        ): HomeControlAddThermostatInfoFragment {
            // Both models go into the lateinit fields here before any view is created.
            return HomeControlAddThermostatInfoFragment().apply {
                this.progress = progress
                this.thermostat = thermostat
            }
        }

        /**
         * The tag comes from the companion object's default toString, which is its class name plus
         * a hash code.
         */
        val TAG = toString()
    }
}

/*
 * Shows an installation step where the user names the location of the device being installed, then
 * passes that name to a navigation coordinator. newInstance fills the fragment's fields.
 * onCreateView derives mode from coordinatorMode and may replace the coordinator based on device
 * type. initViews builds the view model from the text, continue and back streams, then fills the
 * layout. initBehaviour subscribes to the view model's validity and continue streams, and on
 * continue writes the entered name into the shared DeviceModel before calling
 * didEnterNameForLocation.
 */
package com.valretro.app.fragment.installation.energy.init

import android.os.Bundle
import android.text.InputFilter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.jakewharton.rxbinding2.widget.RxTextView
import com.valretro.app.R
import com.valretro.app.visibility
import com.valretro.app.activity.BaseActivity
import com.valretro.app.coordinator.installation.InstallCoordinator
import com.valretro.app.coordinator.installation.InstallCoordinatorModeEnumModel
import com.valretro.app.coordinator.installation.froggee.FroggeeInstallIntroCoordinator
import com.valretro.app.coordinator.installation.infinity.InstallPhysicalCoordinator
import com.valretro.app.fragment.installation.BaseFlowFragment
import com.valretro.app.model.DeviceModel
import com.valretro.app.model.DeviceTypeEnumModel
import com.valretro.app.model.ServiceLocationModel
import com.valretro.app.model.evcharging.EVChargingStationModel
import com.valretro.app.model.install.InfinityHighLevelConfigurationModel
import com.valretro.app.util.EmojiFilter
import com.valretro.app.view.progress.GenericProgressModel
import com.valretro.app.view.progress.GenericProgressView
import com.valretro.app.viewmodel.installation.init.InstallLocationViewModel

class InstallLocationNameFragment : BaseFlowFragment<InstallLocationViewModel>() {
    /**
     * deviceModel and coordinatorMode must be set by newInstance or the state saver before
     * onCreateView, or reading these lateinit fields throws; mode is then derived from
     * coordinatorMode in onCreateView.
     */
    lateinit var deviceModel: DeviceModel
    lateinit var coordinatorMode: InstallCoordinatorModeEnumModel
    lateinit var mode: InstallLocationNameFragmentModeEnumModel

    var infinityConfig: InfinityHighLevelConfigurationModel? = null
    var froggeeMacAddress: String? = null
    var serviceLocation: ServiceLocationModel? = null
    var chargingStation: EVChargingStationModel? = null

    /**
     * It is not written by the state saver, so after recreation it stays null unless onCreateView
     * assigns one.
     */
    var coordinator: InstallLocationNameFragmentNavigationCoordinator? = null

    /**
     * Only charging-station mode gets its own cancel warning; every other mode keeps the base
     * text.
     */
    override val cancelTextResId: Int get() {
        return when (mode) {
            InstallLocationNameFragmentModeEnumModel.INSTALL_CHARGING_STATION -> R.string.ev_line_installation_cancel_warning_message
            else -> super.cancelTextResId
        }
    }

    /**
     * The lambda reads coordinator only when invoked, so a coordinator assigned later in
     * onCreateView is the one cancelled; with none set, cancelling calls nothing here.
     */
    override val cancelMethod: () -> Unit = { coordinator?.onCancel() }

    override
    fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        // With no else branch, every coordinator mode must be mapped here, e.g. REINSTALL_MONITOR
        // also gets the monitor screen; this runs on each view creation and overwrites any
        // restored mode.
        mode = when (coordinatorMode) {
            InstallCoordinatorModeEnumModel.INSTALL_CHARGING_STATION, InstallCoordinatorModeEnumModel.INSTALL_CHARGING_STATION_AND_PARENT_SL -> InstallLocationNameFragmentModeEnumModel.INSTALL_CHARGING_STATION
            InstallCoordinatorModeEnumModel.INSTALL_MONITOR, InstallCoordinatorModeEnumModel.REINSTALL_MONITOR -> InstallLocationNameFragmentModeEnumModel.INSTALL_MONITOR
        }

        when {
            // Types outside these five get a Froggee or a generic install coordinator. The five
            // listed get the physical coordinator unless in charging-station mode, where the
            // coordinator given to newInstance is kept.
            deviceModel.type != DeviceTypeEnumModel.VALRETRO2 && deviceModel.type != DeviceTypeEnumModel.WIFI_CONNECT && deviceModel.type != DeviceTypeEnumModel.ETHERNET_CONNECT && deviceModel.type != DeviceTypeEnumModel.FOURG_CONNECT && deviceModel.type != DeviceTypeEnumModel.P1S1 ->
                if (deviceModel.type == DeviceTypeEnumModel.FROGGEE) {
                    // Each coordinator created here shares this fragment's progress model, so
                    // later steps report into the same progress.
                    coordinator = FroggeeInstallIntroCoordinator(activity as BaseActivity, serviceLocation).apply { froggeeInstallIntroProgress = progress }
                } else {
                    coordinator = InstallCoordinator(activity as BaseActivity, serviceLocation, coordinatorMode = coordinatorMode).apply { progressModel = progress }
                }
            mode != InstallLocationNameFragmentModeEnumModel.INSTALL_CHARGING_STATION -> {
                coordinator = InstallPhysicalCoordinator(activity as BaseActivity, serviceLocation, coordinatorMode).apply { progressModel = progress }
            }
        }

        return inflater.inflate(R.layout.general_fragment_progress_with_image_input, container, false)
    }

    override fun initViews() {
        super.initViews()

        // Continue stays disabled until the validity stream reports a valid name.
        view!!.findViewById<Button>(R.id.generic_progress_view_button_right).isEnabled = false

        val observeEditTextKey = RxTextView.textChanges(view!!.findViewById<TextView>(R.id.general_fragment_progress_with_image_input_edit_text))
        val observeContinueChanges = view!!.findViewById<GenericProgressView>(R.id.general_fragment_progress_with_image_input_progress_view).observeContinueChanges
        val observeBackChanges = view!!.findViewById<GenericProgressView>(R.id.general_fragment_progress_with_image_input_progress_view).observeBackChanges

        // Built here because it needs streams from the inflated views; initBehaviour reads
        // viewModel, so it must run after this.
        viewModel = InstallLocationViewModel(mode, deviceModel, chargingStation, observeEditTextKey, observeContinueChanges, observeBackChanges)

        // setup views
        val topImageResId = viewModel.topImageResId
        if (topImageResId != null)
            view!!.findViewById<AppCompatImageView>(R.id.general_fragment_progress_with_image_input_image)!!.setImageResource(topImageResId)

        if (context != null) view!!.findViewById<AppCompatImageView>(R.id.general_fragment_progress_with_image_input_image)!!.setBackgroundColor(ContextCompat.getColor(context!!, deviceModel.type.getColor()))
        // Assigning the array replaces any filters the field already had, leaving only the emoji
        // filter.
        view!!.findViewById<TextInputEditText>(R.id.general_fragment_progress_with_image_input_edit_text).filters = arrayOf<InputFilter>(EmojiFilter())

        // Prefills the field with the view model's name so an existing value can be edited instead
        // of typed again.
        view!!.findViewById<TextInputEditText>(R.id.general_fragment_progress_with_image_input_edit_text).setText(viewModel.name)

        val titleResId = viewModel.titleResId
        if (titleResId != null)
            view!!.findViewById<TextView>(R.id.general_fragment_progress_with_image_input_title)!!.setText(titleResId)

        // show body text if type is not P1S1
        if (deviceModel.type != DeviceTypeEnumModel.P1S1) {
            val bodyResId = viewModel.bodyResId
            if (bodyResId != null) {
                view!!.findViewById<TextView>(R.id.general_fragment_progress_with_image_input_body)!!.setText(bodyResId)
            }
        } else {
            // P1S1 shows no body text at all, whatever the view model offers.
            view!!.findViewById<View>(R.id.general_fragment_progress_with_image_input_body).visibility(false)
        }

        view!!.findViewById<TextInputLayout>(R.id.general_fragment_progress_with_image_input_layout).hint = getString(viewModel.hintResId)

        view!!.findViewById<GenericProgressView>(R.id.general_fragment_progress_with_image_input_progress_view).updateWithGenericProgressViewContent(progress)
    }

    override fun initBehaviour() {
        super.initBehaviour()

        // The error text is set every time but only shown while the name is invalid; the same flag
        // enables or disables the continue button.
        viewModel.observeIsValidLocationName.subscribe {
            view!!.findViewById<TextInputLayout>(R.id.general_fragment_progress_with_image_input_layout).error = getString(R.string.install_location_error)
            view!!.findViewById<TextInputLayout>(R.id.general_fragment_progress_with_image_input_layout).isErrorEnabled = !it
            view!!.findViewById<GenericProgressView>(R.id.general_fragment_progress_with_image_input_progress_view).enableRightButton(it)
        }

        viewModel.observeContinueChanges?.subscribe {
            // Writes into the DeviceModel instance given to newInstance, so the caller's object
            // holds the new name before the coordinator is told; with no coordinator, only the
            // name is updated.
            deviceModel.name = viewModel.name
            coordinator?.didEnterNameForLocation(deviceModel, infinityConfig, froggeeMacAddress)
        }
    }

    companion object {
        val TAG: String
            get() = this.toString()

        /**
         * This is the route shown for filling the lateinit fields. progress must be set here
         * because onCreateView hands it to any coordinator it creates.
         */
        fun newInstance(deviceModel: DeviceModel, infinityConfig: InfinityHighLevelConfigurationModel? = null, froggeeMacAddress: String? = null, chargingStation: EVChargingStationModel? = null, progressViewModel: GenericProgressModel, coordinatorMode: InstallCoordinatorModeEnumModel, serviceLocation: ServiceLocationModel?, coordinator: InstallLocationNameFragmentNavigationCoordinator? = null): InstallLocationNameFragment {
            val installLocationFragment = InstallLocationNameFragment()
            // fragment data
            installLocationFragment.deviceModel = deviceModel
            installLocationFragment.coordinatorMode = coordinatorMode
            installLocationFragment.infinityConfig = infinityConfig
            installLocationFragment.froggeeMacAddress = froggeeMacAddress
            installLocationFragment.chargingStation = chargingStation
            installLocationFragment.progress = progressViewModel
            installLocationFragment.serviceLocation = serviceLocation
            // coordinator
            installLocationFragment.coordinator = coordinator
            return installLocationFragment
        }
    }
}

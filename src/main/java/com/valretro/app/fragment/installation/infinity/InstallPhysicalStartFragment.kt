/*
 * Shows the first screen of the physical installation step and passes the tap on continue to a
 * navigation coordinator. The factory sets the fragment's fields. onCreateView turns
 * coordinatorMode into a screen mode and, for monitor installs, builds its own
 * InstallPhysicalCoordinator. initViews builds the view model and binds the image, texts and
 * progress bar, and initBehaviour forwards each continue event to the coordinator. The mode
 * decides hardware back, the cancel warning text and whether the back button shows.
 */
package com.valretro.app.fragment.installation.infinity

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat

import com.valretro.app.R
import com.valretro.app.activity.BaseActivity
import com.valretro.app.coordinator.installation.InstallCoordinatorModeEnumModel
import com.valretro.app.coordinator.installation.infinity.InstallPhysicalCoordinator
import com.valretro.app.fragment.installation.BaseFlowFragment
import com.valretro.app.model.DeviceModel
import com.valretro.app.model.ServiceLocationModel
import com.valretro.app.model.evcharging.EVChargingStationModelEnumModel
import com.valretro.app.model.install.InfinityHighLevelConfigurationModel
import com.valretro.app.view.progress.GenericProgressModel
import com.valretro.app.view.progress.GenericProgressView
import com.valretro.app.viewmodel.installation.infinity.InfinityInstallPhysicalStartViewModel

/**
 * Start screen of the physical installation step, for a monitor or for a charging station.
 */
class InstallPhysicalStartFragment : BaseFlowFragment<InfinityInstallPhysicalStartViewModel>() {

    companion object {

        // Identifiers
        val TAG = InstallPhysicalStartFragment.toString()

        // Factory
        fun newInstance(deviceModel: DeviceModel, serviceLocation: ServiceLocationModel, infinityHighLevelConfig: InfinityHighLevelConfigurationModel? = null, coordinator: InstallPhysicalStartFragmentNavigationCoordinator? = null, coordinatorMode: InstallCoordinatorModeEnumModel, progress: GenericProgressModel, evChargingStationModel: EVChargingStationModelEnumModel? = null): InstallPhysicalStartFragment {
            // The fields are assigned directly instead of through an arguments Bundle, and the
            // separate state saver writes them to saved state and reads them back. mode is not set
            // here because onCreateView derives it.
            val installPhysicalStartFragment = InstallPhysicalStartFragment()
            installPhysicalStartFragment.deviceModel = deviceModel
            installPhysicalStartFragment.serviceLocation = serviceLocation
            installPhysicalStartFragment.progress = progress
            installPhysicalStartFragment.infinityHighLevelConfig = infinityHighLevelConfig
            installPhysicalStartFragment.coordinatorMode = coordinatorMode
            installPhysicalStartFragment.coordinator = coordinator
            installPhysicalStartFragment.evChargingStationModel = evChargingStationModel
            return installPhysicalStartFragment
        }
    }

    // Arguments
    lateinit var deviceModel: DeviceModel
    /**
     * The factory or restore must set these lateinit fields before onCreateView reads them,
     * otherwise Kotlin throws UninitializedPropertyAccessException.
     */
    lateinit var serviceLocation: ServiceLocationModel
    lateinit var coordinatorMode: InstallCoordinatorModeEnumModel
    /**
     * onCreateView derives this from coordinatorMode, and the back, cancel-text and
     * button-visibility rules read it, so none of them may run earlier.
     */
    lateinit var mode: InstallPhysicalStartFragmentModeEnumModel
    var evChargingStationModel: EVChargingStationModelEnumModel? = null
    var infinityHighLevelConfig: InfinityHighLevelConfigurationModel? = null

    // Listener
    var coordinator: InstallPhysicalStartFragmentNavigationCoordinator? = null

    // Mark: BaseFlowFragment Override
    override var shouldAllowHardwareBack: Boolean = false
        get() = mode == InstallPhysicalStartFragmentModeEnumModel.INSTALL_CHARGING_STATION

    /**
     * Does nothing when no coordinator is set.
     */
    override val cancelMethod: () -> Unit = {
        coordinator?.onCancel()
    }

    override val cancelTextResId: Int
        get() = if (mode == InstallPhysicalStartFragmentModeEnumModel.INSTALL_CHARGING_STATION) R.string.ev_line_installation_cancel_warning_message else super.cancelTextResId

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // set mode based on coordinatorMode
        mode = when (coordinatorMode) {
            // This when is used as an expression, so it must name every
            // InstallCoordinatorModeEnumModel value, and a new value fails to compile until it is
            // mapped. The two monitor modes map to one screen mode and the two charging-station
            // modes map to the other.
            InstallCoordinatorModeEnumModel.INSTALL_MONITOR, InstallCoordinatorModeEnumModel.REINSTALL_MONITOR -> InstallPhysicalStartFragmentModeEnumModel.INSTALL_MONITOR
            InstallCoordinatorModeEnumModel.INSTALL_CHARGING_STATION, InstallCoordinatorModeEnumModel.INSTALL_CHARGING_STATION_AND_PARENT_SL -> InstallPhysicalStartFragmentModeEnumModel.INSTALL_CHARGING_STATION
        }

        // Monitor installs replace any coordinator passed to the factory with one built on the
        // hosting activity that shares this screen's progress. Charging-station installs keep the
        // passed coordinator, which may be null, and then continue and cancel do nothing.
        if (mode != InstallPhysicalStartFragmentModeEnumModel.INSTALL_CHARGING_STATION) {
            coordinator = InstallPhysicalCoordinator(activity as BaseActivity, serviceLocation, coordinatorMode).apply {
                progressModel = progress
            }
        }

        // Inflate general_fragment_progress_with_image_text layout
        return inflater.inflate(R.layout.general_fragment_progress_with_image_text, container, false)
    }

    // region Initialization

    override fun initViews() {
        // The view model below is built from the progress view's own continue and back streams, so
        // the inflated layout must already exist.
        super.initViews()

        // BaseProgressViewModel creation
        viewModel = InfinityInstallPhysicalStartViewModel(mode, evChargingStationModel, (view?.findViewById<View>(R.id.general_fragment_progress_with_image_text_progress_view) as GenericProgressView).observeContinueChanges, (view?.findViewById<View>(R.id.general_fragment_progress_with_image_text_progress_view) as GenericProgressView).observeBackChanges)

        // Image and its background color
        (view?.findViewById<View>(R.id.general_fragment_progress_with_image_text_image) as AppCompatImageView).setImageResource(viewModel.drawableResId)
        // The background is tinted only while a context is attached, and its colour resource comes
        // from the device type.
        context?.let { context ->
            (view?.findViewById<View>(R.id.general_fragment_progress_with_image_text_image) as AppCompatImageView).setBackgroundColor(ContextCompat.getColor(context, deviceModel.type.getColor()))
        }

        // Bind texts, drawables etc..
        (view?.findViewById<View>(R.id.general_fragment_progress_with_image_text_title) as TextView).setText(viewModel.titleResId)
        (view?.findViewById<View>(R.id.general_fragment_progress_with_image_text_body) as TextView).setText(viewModel.bodyResId)

        // Hide/show back button dependent on install mode
        when (mode) {
            // Charging-station installs show the back button. Monitor installs use INVISIBLE
            // rather than GONE, so the button still takes its space in the layout.
            InstallPhysicalStartFragmentModeEnumModel.INSTALL_CHARGING_STATION -> (view?.findViewById<View>(R.id.general_fragment_progress_with_image_text_progress_view) as GenericProgressView).setLeftButtonVisibility(View.VISIBLE)
            InstallPhysicalStartFragmentModeEnumModel.INSTALL_MONITOR -> (view?.findViewById<View>(R.id.general_fragment_progress_with_image_text_progress_view) as GenericProgressView).setLeftButtonVisibility(View.INVISIBLE)
        }

        // fill progressView with values from progress
        (view?.findViewById<View>(R.id.general_fragment_progress_with_image_text_progress_view) as GenericProgressView).updateWithGenericProgressViewContent(progress)
    }

    /**
     * Relies on viewModel having been assigned in initViews. Each continue emission passes the
     * fragment's device, charging-station model and configuration to the coordinator, and nothing
     * is subscribed when the view model has no continue stream.
     */
    override fun initBehaviour() {
        super.initBehaviour()

        viewModel.observeContinueChanges?.subscribe {
            coordinator?.didTapNextOnInstallPhysicalFragment(deviceModel, evChargingStationModel, infinityHighLevelConfig)
        }
    }
    // endregion
}

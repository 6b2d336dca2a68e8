/*
 * Shows the EV charging station configuration step of an installation flow and sends the result to
 * the API. newInstance fills the lateinit fields that onCreateView needs, and setupContent builds
 * one controller config per AC charge controller module. initBehaviour creates the view model and
 * subscribes to the continue button. Bottom sheet selections come back through didSelectMaxCurrent
 * and didSelectPhaseRotation, which edit every controller in config, relabel the matching list
 * item and re-check the next button. On continue, sendConfiguration posts config and, sometimes
 * after an overload protection lookup, decides what to tell the coordinator.
 */
package com.valretro.app.fragment.logged.evline.installation

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import com.valretro.app.R
import com.valretro.app.adapter.base.GeneralCardAdapter
import com.valretro.app.coordinator.installation.InstallLightEmittingMode
import com.valretro.app.fragment.installation.BaseFlowFragment
import com.valretro.app.model.DeviceTypeEnumModel
import com.valretro.app.model.evcharging.EVChargingStationConfigModel
import com.valretro.app.model.evcharging.EVChargingStationModel
import com.valretro.app.model.evcharging.EVChargingStationModuleConfigModel
import com.valretro.app.model.evcharging.EVChargingStationModuleModel
import com.valretro.app.model.evcharging.EVPhaseRotationEnumModel
import com.valretro.app.service.api.ValretroApi
import com.valretro.app.service.api.method.configureChargingStation
import com.valretro.app.service.api.method.getOverloadProtection
import com.valretro.app.storage.ValretroPreferenceModel
import com.valretro.app.storage.getActiveServiceLocation
import com.valretro.app.view.progress.GenericProgressModel
import com.valretro.app.viewmodel.base.GeneralFormClickableItemViewModel
import com.valretro.app.viewmodel.evline.installation.EVInstallationConfigurationViewModel
import com.trello.rxlifecycle2.android.lifecycle.kotlin.bindToLifecycle
import kotlinx.android.synthetic.main.general_fragment_progress_with_recyclerview.*

class EVInstallationConfigurationFragment : BaseFlowFragment<EVInstallationConfigurationViewModel>(),
        EVInstallationConfigurationListener {

    companion object {

        val TAG: String = toString()

        /**
         * Builds the fragment with its inputs already set. chargingStation in particular must be
         * set before onCreateView, because setupContent reads it there.
         */
        fun newInstance(chargingStation: EVChargingStationModel, progress: GenericProgressModel,
                        mode: InstallLightEmittingMode,
                        coordinator: EVInstallationConfigurationFragmentNavigationCoordinator): EVInstallationConfigurationFragment {
            return EVInstallationConfigurationFragment().also {
                it.chargingStation = chargingStation
                it.mode = mode
                it.coordinator = coordinator
                it.progress = progress
            }
        }
    }

    // Runs when the base flow cancels and hands control to the coordinator, so coordinator must
    // already be set.
    override val cancelMethod: () -> Unit = { coordinator.onCancel() }

    override val cancelTextResId: Int = R.string.ev_line_installation_cancel_warning_message

    private lateinit var linearLayoutManager: LinearLayoutManager
    private var adapter: GeneralCardAdapter = GeneralCardAdapter()

    lateinit var coordinator: EVInstallationConfigurationFragmentNavigationCoordinator
    // Starts with no controllers. setupContent replaces the list, and validateNextButton may swap
    // in a whole new object.
    var config: EVChargingStationConfigModel = EVChargingStationConfigModel(emptyList())
    lateinit var mode: InstallLightEmittingMode
    lateinit var chargingStation: EVChargingStationModel

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        // Builds config before the layout is inflated. It runs every time the view is created and
        // overwrites whatever controllers list is present at that point.
        setupContent()
        return inflater.inflate(R.layout.general_fragment_progress_with_recyclerview, container,
                                false)
    }

    override fun initViews() {
        super.initViews()
        general_fragment_progress_with_recyclerview_recyclerview.adapter = adapter
        general_fragment_progress_with_recyclerview_recyclerview.hasContent(true)
        linearLayoutManager = LinearLayoutManager(activity)
        general_fragment_progress_with_recyclerview_recyclerview.layoutManager = linearLayoutManager
        general_fragment_progress_with_recyclerview_recyclerview.setErrorView(
                general_fragment_progress_with_recyclerview_error)

        // Sets the initial enabled state of the next button from the config built in setupContent.
        validateNextButton(config)
    }

    private fun setupContent() {
        val list = ArrayList<EVChargingStationModuleConfigModel>()
        // Only modules of type AC_CAR_CHARGE_CONTROLLER get an entry, and each starts with 32.0
        // and the L1_L2_L3 phases. For modules [controller A, another type, controller B] the list
        // holds two entries, one for A and one for B. If modules is null the list stays empty.
        chargingStation.modules?.let { modules: List<EVChargingStationModuleModel> ->
            modules.filter { it.type == DeviceTypeEnumModel.AC_CAR_CHARGE_CONTROLLER }
                    .forEach {
                        list.add(EVChargingStationModuleConfigModel(it.serialNumber, 32.0,
                                                                    EVPhaseRotationEnumModel.L1_L2_L3.phases))
                    }
        }
        config.controllers = list
    }

    override fun initBehaviour() {
        super.initBehaviour()
        initViewModel()
    }

    private fun initViewModel() {
        // The view model receives the same config object this fragment holds, plus the progress
        // view's continue and back streams, so that view must already exist.
        viewModel = EVInstallationConfigurationViewModel(context,
                                                         chargingStation,
                                                         config,
                                                         coordinator,
                                                         general_fragment_progress_with_recyclerview_progress.observeContinueChanges,
                                                         general_fragment_progress_with_recyclerview_progress.observeBackChanges)
        adapter.items = viewModel.items
        adapter.notifyDataSetChanged()
        general_fragment_progress_with_recyclerview_progress.updateWithGenericProgressViewContent(
                progress)

        // Each continue event posts the current config. The subscription is made only when
        // observeContinueChanges is not null.
        viewModel.observeContinueChanges?.subscribe { sendConfiguration() }
    }

    // Sets the chosen value on every controller of the given config, then shows it on the list
    // item tagged TAG_MAX_CURRENT. For maxCurrent 16, each controller gets 16.0 and the item shows
    // "16". validateNextButton then also makes this config the fragment's config.
    fun didSelectMaxCurrent(config: EVChargingStationConfigModel, maxCurrent: Int) {
        config.controllers?.forEach { it.maxCurrent = maxCurrent.toDouble() }

        // update max current in list
        viewModel.items.filterIsInstance<GeneralFormClickableItemViewModel>()
                .firstOrNull { it.tag == "TAG_MAX_CURRENT" }
                ?.let {
                    it.name = maxCurrent.toString()
                    adapter.notifyDataSetChanged() //always do this when you change item view models inside the list
                }

        validateNextButton(config)
    }

    // Works on the fragment's own config rather than a passed one. Every controller gets the
    // phases of the choice, and the item tagged TAG_PHASE_ROTATION shows its title.
    fun didSelectPhaseRotation(phaseRotation: EVPhaseRotationEnumModel) {
        config.controllers?.forEach { it.phases = phaseRotation.phases }

        // update phase rotation in list
        viewModel.items.filterIsInstance<GeneralFormClickableItemViewModel>()
                .firstOrNull { it.tag == "TAG_PHASE_ROTATION" }
                ?.let {
                    it.name = phaseRotation.title
                    adapter.notifyDataSetChanged() //always do this when you change item view models inside the list
                }

        validateNextButton(config)
    }

    // Stores config as the fragment's config and enables the right button only when every
    // controller has a max current. A null controllers list yields null and so a disabled button.
    // An empty list passes all() and enables it.
    override fun validateNextButton(config: EVChargingStationConfigModel) {
        this.config = config
        val isEnabled = config.controllers?.all { it.maxCurrent != null }
        general_fragment_progress_with_recyclerview_progress.enableRightButton(true == isEnabled)
    }

    private fun sendConfiguration() {
        // Nothing is sent when the station has no serial number. Both requests are bound to this
        // fragment's lifecycle.
        chargingStation.serialNumber?.let { serialNumber ->
            ValretroApi.instance.configureChargingStation(serialNumber,
                                                         config)
                    .bindToLifecycle(this)
                    .subscribe({
                        // && binds tighter than ||, so the flow finishes without an overload
                        // update in two cases. One is when isEVWallHome() is not true and mode is
                        // INSTALL_CHARGING_STATION_AND_PARENT_SL; the other is when the active
                        // service location has no device type. A null model also counts as not
                        // true.
                        if (true != chargingStation.model?.isEVWallHome()
                            && mode == InstallLightEmittingMode.INSTALL_CHARGING_STATION_AND_PARENT_SL
                            || null == ValretroPreferenceModel.getActiveServiceLocation().deviceType) {
                            coordinator.onEVInstallationConfigurationDone()
                        } else {
                            // Otherwise the active service location's overload protection is read.
                            // An update is asked for when protection is inactive or has no maximum
                            // load. For example, active false gives true, while active true with
                            // maximumLoad set gives false. A null active alone does not count as
                            // inactive.
                            ValretroApi.instance.getOverloadProtection(
                                    ValretroPreferenceModel.getActiveServiceLocation())
                                    .bindToLifecycle(this)
                                    .subscribe({ overloadProtection ->
                                                   val shouldUpdateOverloadProtection = false ==
                                                                                        overloadProtection.active ||
                                                                                        null ==
                                                                                        overloadProtection.maximumLoad
                                                   coordinator.onEVInstallationConfigurationDone(
                                                           shouldUpdateOverloadProtection)
                                               }, {
                                                   // If the lookup fails the flow still finishes,
                                                   // without an overload update.
                                                   coordinator.onEVInstallationConfigurationDone()
                                               })

                        }
                    }, {
                        // A failed configuration keeps the user on this step. The snackbar is
                        // shown only while the fragment still has a view.
                        it.printStackTrace()
                        view?.let { fragmentView ->
                            showSnackBar(it, fragmentView,
                                         R.string.ev_line_installation_configuration_error_message,
                                         duration = 0)
                        }
                    })
        }
    }
}

/*
 * Shows one module of an installed charging station as a list of cards built by
 * EVInstalledChargingStationModuleDetailViewModel, and sends edits made through its callbacks to
 * the server. module and chargingStation must be set first, through newInstance or the state
 * saver, and onCreateView must set coordinator before initBehaviour builds the view model. A max
 * current choice rewrites the module's matching configuration property, relabels its row and sends
 * the whole smart device with updateSmartDevice. A phase rotation choice relabels its row and
 * sends a charging station configuration with configureChargingStation. Failed calls show an error
 * snackbar, and successes are ignored.
 */
package com.valretro.app.fragment.logged.evline.mychargingstations

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager

import com.valretro.app.R
import com.valretro.app.activity.BaseActivity
import com.valretro.app.adapter.base.GeneralCardAdapter
import com.valretro.app.coordinator.logged.SettingsCoordinator
import com.valretro.app.fragment.base.BaseValretroFragment
import com.valretro.app.model.etc.ConfigurationPropertySpecModel
import com.valretro.app.model.etc.ConfigurationPropertyValueModel
import com.valretro.app.model.etc.QuantityModel
import com.valretro.app.model.evcharging.EVChargingStationConfigModel
import com.valretro.app.model.evcharging.EVChargingStationModel
import com.valretro.app.model.evcharging.EVChargingStationModuleConfigModel
import com.valretro.app.model.evcharging.EVChargingStationModuleModel
import com.valretro.app.model.evcharging.EVPhaseRotationEnumModel
import com.valretro.app.service.api.ValretroApi
import com.valretro.app.service.api.method.configureChargingStation
import com.valretro.app.service.api.method.updateSmartDevice
import com.valretro.app.storage.ValretroPreferenceModel
import com.valretro.app.storage.activeServiceLocation
import com.valretro.app.storage.canPerformAction
import com.valretro.app.safeLet
import com.valretro.app.view.recyclerview.decoration.EVInstalledChargingStationModuleDetailDividerItemDecorator
import com.valretro.app.viewmodel.base.GeneralFormClickableItemViewModel
import com.valretro.app.viewmodel.evline.mychargingstations.EVInstalledChargingStationModuleDetailViewModel
import com.trello.rxlifecycle2.android.lifecycle.kotlin.bindToLifecycle
import kotlinx.android.synthetic.main.fragment_ev_installed_charging_station_module_detail.*

class EVInstalledChargingStationModuleDetailFragment : BaseValretroFragment(),
                                                       EVInstalledChargingStationModuleDetailListener {
    lateinit var module: EVChargingStationModuleModel
    lateinit var chargingStation: EVChargingStationModel
    lateinit var coordinator: EVInstalledChargingStationModuleDetailFragmentNavigationCoordinator
    private lateinit var linearLayoutManager: LinearLayoutManager
    // Null until initBehaviour runs, so the row lookups below are skipped if a callback arrives
    // earlier.
    var viewModel: EVInstalledChargingStationModuleDetailViewModel? = null
    private val adapter = GeneralCardAdapter()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        coordinator = SettingsCoordinator(activity as BaseActivity)
        return inflater.inflate(R.layout.fragment_ev_installed_charging_station_module_detail, container, false)
    }

    override fun initViews() {
        super.initViews()

        linearLayoutManager = LinearLayoutManager(activity)
        fragment_ev_installed_charging_station_module_detail_list.layoutManager = linearLayoutManager

        // Uses the type's short display name; when that is null or empty and both context and
        // titleResId exist, the title resource is used instead.
        var title = module.type?.shortDisplayName(context)
        if (title.isNullOrEmpty())
            safeLet(context, module.type?.titleResId) { ctx, resId -> title = ctx.getString(resId) }

        updateToolbarTitle(title = title)

        val dividerItemDecoration =
                EVInstalledChargingStationModuleDetailDividerItemDecorator(fragment_ev_installed_charging_station_module_detail_list.context)
        fragment_ev_installed_charging_station_module_detail_list.addItemDecoration(dividerItemDecoration)
    }

    override fun initBehaviour() {
        super.initBehaviour()

        // Passes this fragment as the listener that the view model reports to.
        viewModel = EVInstalledChargingStationModuleDetailViewModel(context, module, chargingStation, coordinator,
                                                                    this)
        // The row edits below find rows through viewModel.items and rely on the adapter showing
        // those same item objects; a missing view model gives an empty list.
        adapter.items = viewModel?.items ?: arrayListOf()
        adapter.notifyDataSetChanged()
        fragment_ev_installed_charging_station_module_detail_list.adapter = adapter
        fragment_ev_installed_charging_station_module_detail_list.hasContent(true)
    }

    fun didSelectMaxCurrent(spec: ConfigurationPropertySpecModel, selected: Int) {
        // The integer goes on as text, e.g. 16 becomes "16", which updateQuantityCell parses back
        // to 16.0 with the spec's unit.
        updateQuantityCell(spec, selected.toString(), spec.unit)
    }

    fun didSelectPhaseRotation(selected: EVPhaseRotationEnumModel) {
        // Relabels the TAG_PHASE_ROTATION row with the chosen rotation's title; the module's
        // stored properties are not changed here.
        viewModel?.items?.filterIsInstance<GeneralFormClickableItemViewModel>()
                ?.find { it.tag == "TAG_PHASE_ROTATION"}?.let {
            it.name = selected.title
            adapter.notifyDataSetChanged()
        }

        var maxCurrent: Double? = null
        // Without a station serial number nothing is sent, though the label has already changed.
        chargingStation.serialNumber?.let {

            // Reads the current max current from the first value of the module's max current
            // property, or null if any step is missing, so that value is sent again next to the
            // new phase count.
            maxCurrent = module.smartDeviceInfo?.configurationProperties?.find { it.spec?.name == "etc.smart.device.type.car.charger.config.max.current" }?.values?.firstOrNull()?.quantity?.value
            val configuration = EVChargingStationModuleConfigModel(serialNumber = module.serialNumber, maxCurrent = maxCurrent, phases = selected.phases)
            val chargingStationConfig = EVChargingStationConfigModel(listOf(configuration))
            // Success is ignored; on error a snackbar appears only while the fragment still has a
            // view.
            ValretroApi.instance.configureChargingStation(it, chargingStationConfig)
                    .bindToLifecycle(this)
                    .subscribe({

                               },
                               { error ->
                                   view?.let { showSnackBar(error, it, R.string.etc_smart_device_detail_update_message_error, duration = -1) }
                               })
        }
    }

    override fun updateQuantityCell(propertySpec: ConfigurationPropertySpecModel, value: String?, unit: String?) {
        val newValues =
                listOf(ConfigurationPropertyValueModel(quantity = QuantityModel(value = value?.toDouble(), unit = unit)))
        val index = module.smartDeviceInfo?.configurationProperties?.indexOfFirst { it.spec?.name == propertySpec.name }
        index?.let {
            // Compared with ==, so an unchanged selection sends nothing and leaves the row as it
            // is.
            if (module.smartDeviceInfo?.configurationProperties?.get(it)?.values == newValues)
                return
            module.smartDeviceInfo?.configurationProperties?.get(it)?.values = newValues
            // Always relabels the TAG_MAX_CURRENT row, whichever property spec was passed.
            viewModel?.items?.filterIsInstance<GeneralFormClickableItemViewModel>()
                    ?.find { it.tag == "TAG_MAX_CURRENT"}?.let {
                it.name = value
                adapter.notifyDataSetChanged()
            }
            update()
        }
    }

    private fun update() {
        // Without permission only the read-only error is shown; the module keeps the value written
        // in updateQuantityCell.
        if (ValretroPreferenceModel.canPerformAction()) {
            // If smartDeviceInfo or its id is null, nothing is sent and no message appears.
            safeLet(module.smartDeviceInfo, module.smartDeviceInfo?.id) { smartDevice, smartDeviceId ->
                ValretroApi.instance.updateSmartDevice(ValretroPreferenceModel.activeServiceLocation,
                                            smartDeviceId, smartDevice)
                        .bindToLifecycle(this)
                        .subscribe({ },
                                   { error ->
                                       view?.let { showSnackBar(error, it, R.string.etc_smart_device_detail_update_message_error, duration = -1) }
                                   })
            }
        } else
            showReadOnlyError()
    }

    companion object {

        val TAG = toString()

        fun newInstance(module: EVChargingStationModuleModel,
                        chargingStation: EVChargingStationModel): EVInstalledChargingStationModuleDetailFragment {
            val fragment = EVInstalledChargingStationModuleDetailFragment()
            // Set directly on the instance rather than through an arguments bundle, so recreation
            // depends on the state saver restoring them.
            fragment.module = module
            fragment.chargingStation = chargingStation
            return fragment
        }
    }
}

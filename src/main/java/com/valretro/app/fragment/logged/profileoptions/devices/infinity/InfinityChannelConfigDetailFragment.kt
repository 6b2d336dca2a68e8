/*
 * Shows and edits one measurement channel of a high-level configuration. initBehaviour fetches the
 * latest copy of the measurement. For a GRID measurement it then fetches the location's overload
 * protection, and setupViewModel builds the view model and gives its items to the recycler
 * adapter. Row callbacks from the view model change highLevelMeasurement in place, tell the view
 * model, refresh the adapter and upload the whole measurement. Max-current edits create or update
 * overload protection and then reload it. Deletion asks for confirmation and goes back on success.
 */
package com.valretro.app.fragment.logged.profileoptions.devices.infinity

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager

import com.valretro.app.R
import com.valretro.app.safeLet
import com.valretro.app.activity.BaseActivity
import com.valretro.app.adapter.installation.ChannelConfigurationDetailAdapter
import com.valretro.app.coordinator.logged.profileoptions.LoadConfigurationCoordinator
import com.valretro.app.fragment.base.BaseValretroFragment
import com.valretro.app.model.appliance.ApplianceCategoryEnumModel
import com.valretro.app.model.etc.OverloadProtectionModel
import com.valretro.app.model.install.InfinityCircuitTypeEnumModel
import com.valretro.app.model.install.InfinityHighLevelAlreadyMeasuredByGridEnumModel
import com.valretro.app.model.install.InfinityHighLevelConfigurationModel
import com.valretro.app.model.install.InfinityHighLevelMeasurementModel
import com.valretro.app.model.install.InfinityMeasurementTypeEnumModel
import com.valretro.app.model.install.InfinityPhaseTypeEnumModel
import com.valretro.app.model.install.InstallConfigurationSolarExportEnumModel
import com.valretro.app.service.api.ValretroApi
import com.valretro.app.service.api.method.createOverloadProtection
import com.valretro.app.service.api.method.deleteHighLevelMeasurement
import com.valretro.app.service.api.method.getHighLevelMeasurement
import com.valretro.app.service.api.method.getOverloadProtection
import com.valretro.app.service.api.method.updateHighLevelMeasurement
import com.valretro.app.service.api.method.updateOverloadProtection
import com.valretro.app.storage.ValretroPreferenceModel
import com.valretro.app.storage.getActiveServiceLocation
import com.valretro.app.view.recyclerview.GenericRecyclerView
import com.valretro.app.view.recyclerview.decoration.ApplianceDetailDividerItemDecorator
import com.valretro.app.view.recyclerview.state.RecyclerErrorView
import com.valretro.app.viewmodel.profileoptions.mydevices.infinity.InfinityChannelConfigDetailViewModel
import com.trello.rxlifecycle2.android.lifecycle.kotlin.bindToLifecycle

import retrofit2.HttpException

/**
 * The view model receives this fragment as its listener, so row edits come back to the override
 * methods below.
 */
class InfinityChannelConfigDetailFragment :
    BaseValretroFragment(),
    InfinityChannelConfigDetailListener {

    /**
     * Used only to check that a new name is unique among the configuration's measurements.
     */
    lateinit var highLevelConfig: InfinityHighLevelConfigurationModel

    /**
     * Replaced by the fetched copy in initBehaviour, then changed in place by the update methods
     * and uploaded as a whole.
     */
    lateinit var highLevelMeasurement: InfinityHighLevelMeasurementModel

    var phaseType: InfinityPhaseTypeEnumModel? = null

    /**
     * Null until loaded for a GRID measurement; updateMaxCurrent uses null to choose between
     * create and update.
     */
    private var overloadProtection: OverloadProtectionModel? = null

    companion object {
        val TAG: String = toString()

        /**
         * Sets the fields directly, so the lateinit fields are ready before initBehaviour reads
         * highLevelMeasurement.id.
         */
        fun newInstance(
            highLevelConfig: InfinityHighLevelConfigurationModel,
            highLevelMeasurement: InfinityHighLevelMeasurementModel,
            phaseType: InfinityPhaseTypeEnumModel?
        ): InfinityChannelConfigDetailFragment {
            val fragment = InfinityChannelConfigDetailFragment()
            fragment.highLevelConfig = highLevelConfig
            fragment.highLevelMeasurement = highLevelMeasurement
            fragment.phaseType = phaseType
            return fragment
        }
    }

    lateinit var coordinator: InfinityChannelConfigDetailFragmentNavigationCoordinator
    var viewModel: InfinityChannelConfigDetailViewModel? = null
    private lateinit var linearLayoutManager: LinearLayoutManager
    private val adapter: ChannelConfigurationDetailAdapter = ChannelConfigurationDetailAdapter()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        // The cast requires the host activity to be a BaseActivity.
        coordinator = LoadConfigurationCoordinator(activity as BaseActivity)
        return inflater.inflate(R.layout.fragment_infinity_channel_config_detail, container, false)
    }

    override fun initViews() {
        super.initViews()

        // The adapter is a field that outlives the view, so a recreated view can start in its
        // content state if items were already loaded.
        requireView().findViewById<GenericRecyclerView>(R.id.fragment_infinity_channel_config_detail_list)
            .initViewState(adapter.items.isNotEmpty())
        // Retry puts the list back into loading and reruns the whole fetch chain from
        // initBehaviour.
        requireView().findViewById<RecyclerErrorView>(R.id.fragment_infinity_channel_config_detail_error).setErrorButtonOnClickListener {
            requireView().findViewById<GenericRecyclerView>(R.id.fragment_infinity_channel_config_detail_list)
                .isLoading(true)
            initBehaviour()
        }

        linearLayoutManager = LinearLayoutManager(activity)
        requireView().findViewById<GenericRecyclerView>(R.id.fragment_infinity_channel_config_detail_list).layoutManager =
            linearLayoutManager

        val lineDivider = ApplianceDetailDividerItemDecorator(
            context = requireView().findViewById<GenericRecyclerView>(R.id.fragment_infinity_channel_config_detail_list).context
        )
        requireView().findViewById<GenericRecyclerView>(R.id.fragment_infinity_channel_config_detail_list).addItemDecoration(
            lineDivider
        )

        // Hands the list its loader and error views, which the later isLoading, error and
        // hasContent calls rely on.
        requireView().findViewById<GenericRecyclerView>(R.id.fragment_infinity_channel_config_detail_list).setLoaderView(
            requireView().findViewById(R.id.fragment_infinity_channel_config_detail_loader))
        requireView().findViewById<GenericRecyclerView>(R.id.fragment_infinity_channel_config_detail_list).setErrorView(
            requireView().findViewById(R.id.fragment_infinity_channel_config_detail_error))
    }

    override fun initBehaviour() {
        super.initBehaviour()

        // The response replaces the in-memory measurement, so later edits start from the server's
        // copy rather than the one passed to newInstance.
        ValretroApi
            .instance
            .getHighLevelMeasurement(
                serviceLocationId = ValretroPreferenceModel.getActiveServiceLocation().id,
                measurementId = highLevelMeasurement.id
            )
            .bindToLifecycle(this)
            .subscribe({
                highLevelMeasurement = it

                // A GRID measurement needs overload protection before the view model is built.
                // Other types are built at once with no protection.
                if (highLevelMeasurement.type == InfinityMeasurementTypeEnumModel.GRID) {
                    loadOverloadProtection(highLevelMeasurement = highLevelMeasurement)
                } else {
                    setupViewModel(highLevelMeasurement = highLevelMeasurement)
                }
            }, {
                // Any failure goes to the list's error view, whose retry button reruns this
                // method.
                requireView().findViewById<GenericRecyclerView>(R.id.fragment_infinity_channel_config_detail_list)
                    .error(it)
            })
    }

    override fun onResume() {
        super.onResume()

        // Before the first load viewModel is null, so only the adapter is notified.
        viewModel?.rebuild()
        adapter.notifyDataSetChanged()
    }

    private fun setupViewModel(
        highLevelMeasurement: InfinityHighLevelMeasurementModel,
        overloadProtection: OverloadProtectionModel? = null
    ) {
        safeLet(
            activity?.applicationContext,
            phaseType
        ) { appContext, phaseType ->
            viewModel = InfinityChannelConfigDetailViewModel(
                context = appContext,
                highLevelMeasurement = highLevelMeasurement,
                phaseType = phaseType,
                overloadProtection = overloadProtection,
                listener = this,
                coordinator = coordinator
            )

            viewModel?.let {
                // Later edits call the view model and then notifyDataSetChanged instead of
                // assigning items again.
                adapter.items = it.items
                adapter.notifyDataSetChanged()

                // The adapter is attached only here, so the list has none until a measurement has
                // loaded.
                requireView().findViewById<GenericRecyclerView>(R.id.fragment_infinity_channel_config_detail_list).adapter =
                    adapter
                requireView().findViewById<GenericRecyclerView>(R.id.fragment_infinity_channel_config_detail_list)
                    .hasContent(it.items.isNotEmpty())
            }
        }
    }

    private fun loadOverloadProtection(highLevelMeasurement: InfinityHighLevelMeasurementModel) {

        ValretroApi
            .instance
            .getOverloadProtection(
                serviceLocation = ValretroPreferenceModel.getActiveServiceLocation()
            )
            .bindToLifecycle(this)
            .subscribe({
                // Cached so updateMaxCurrent can edit this object. It is also passed straight on
                // to the view model.
                overloadProtection = it
                setupViewModel(
                    highLevelMeasurement = highLevelMeasurement,
                    overloadProtection = it
                )
            }, {
                requireView().findViewById<GenericRecyclerView>(R.id.fragment_infinity_channel_config_detail_list)
                    .error(it)
            })
    }

    //region InfinityChannelConfigDetailListener
    override fun updateName(newName: String) {
        // Submitting the unchanged name does nothing.
        if (newName != highLevelMeasurement.name) {
            // The comparison is exact and skips this measurement by id. For example, renaming to
            // "Oven" while another measurement is already called "Oven" shows the snack bar and
            // keeps the old name.
            if (highLevelConfig.measurements.filter { it.id != highLevelMeasurement.id && it.name == newName }.size == 0) {
                highLevelMeasurement.name = newName

                viewModel?.updateHighLevelMeasurementName(newName)
                adapter.notifyDataSetChanged()

                updateHighLevelMeasurement()
            } else {
                // If the view is already gone, no message is shown.
                view?.let {
                    showSnackBar(
                        view = it,
                        messageResId = R.string.infinity_high_level_add_name_already_exists,
                        duration = 0
                    )
                }
            }
        }
    }

    override fun updateMaxCurrent(maximumCurrent: Int) {
        if (overloadProtection == null) {
            // With no protection yet, a new active one is created with this limit and an empty
            // charging-station list.
            createOverloadProtection(
                OverloadProtectionModel(
                    active = true,
                    maximumLoad = maximumCurrent,
                    chargingStations = arrayListOf()
                )
            )
        } else {
            overloadProtection?.let {
                // Changes the cached object in place, so the field holds the new limit before the
                // server replies.
                it.maximumLoad = maximumCurrent
                it.active = true

                updateOverloadProtection(
                    overloadProtection = it
                )
            }
        }
    }

    private fun createOverloadProtection(overloadProtection: OverloadProtectionModel) {
        ValretroApi
            .instance
            .createOverloadProtection(
                serviceLocation = ValretroPreferenceModel.getActiveServiceLocation(),
                overloadProtection = overloadProtection
            )
            .bindToLifecycle(this)
            .subscribe({
                // Reloading fills overloadProtection and rebuilds the view model, so the next
                // max-current edit takes the update path.
                loadOverloadProtection(highLevelMeasurement = highLevelMeasurement)
            }, { error ->
                view?.let {
                    showSnackBar(
                        e = error,
                        view = it,
                        messageResId = R.string.infinity_channel_configuration_detail_grid_max_current_error_message,
                        duration = -1
                    )
                }
            })
    }

    private fun updateOverloadProtection(overloadProtection: OverloadProtectionModel) {
        ValretroApi
            .instance
            .updateOverloadProtection(
                serviceLocation = ValretroPreferenceModel.getActiveServiceLocation(),
                overloadProtection = overloadProtection
            )
            .bindToLifecycle(this)
            .subscribe({
                loadOverloadProtection(highLevelMeasurement = highLevelMeasurement)
            }, { error ->
                view?.let {
                    showSnackBar(
                        e = error,
                        view = it,
                        messageResId = R.string.infinity_channel_configuration_detail_grid_max_current_error_message,
                        duration = -1
                    )
                }
            })
    }

    fun updateSolarExport(selected: InstallConfigurationSolarExportEnumModel) {
        // If production is null the model is unchanged, but the view model is still told and the
        // measurement is still uploaded. The same holds for the nullable parts in the next three
        // methods.
        highLevelMeasurement.production?.export = selected
        viewModel?.updateHighLevelMeasurementSolarExport(selected)
        adapter.notifyDataSetChanged()

        updateHighLevelMeasurement()
    }

    fun updateApplianceCategory(selected: ApplianceCategoryEnumModel) {
        highLevelMeasurement.appliance?.type = selected
        viewModel?.updateHighLevelApplianceCategory(selected)
        adapter.notifyDataSetChanged()

        updateHighLevelMeasurement()
    }

    fun updateCircuitType(selected: InfinityCircuitTypeEnumModel) {
        highLevelMeasurement.subcircuit?.type = selected
        viewModel?.updateHighLevelCircuitType(selected)
        adapter.notifyDataSetChanged()

        updateHighLevelMeasurement()
    }

    fun updateMeasuredByGrid(
        selected: InfinityHighLevelAlreadyMeasuredByGridEnumModel,
        type: InfinityMeasurementTypeEnumModel
    ) {
        // Only APPLIANCE, SUBCIRCUIT and STORAGE carry the flag. Other types only update the view
        // model and upload.
        when (type) {
            InfinityMeasurementTypeEnumModel.APPLIANCE -> {
                // Stores the enum's value, not the enum itself.
                highLevelMeasurement.appliance?.alreadyMeasuredByGrid = selected.value
            }

            InfinityMeasurementTypeEnumModel.SUBCIRCUIT -> {
                highLevelMeasurement.subcircuit?.alreadyMeasuredByGrid = selected.value
            }

            InfinityMeasurementTypeEnumModel.STORAGE -> {
                highLevelMeasurement.storage?.alreadyMeasuredByGrid = selected.value
            }

            else -> {}
        }
        viewModel?.updateHighLevelAlreadyMeasuredByGrid(selected)
        adapter.notifyDataSetChanged()

        updateHighLevelMeasurement()
    }

    /**
     * Sends the whole in-memory measurement. A success needs no action because the local state was
     * already changed; a failure goes to the list's error view.
     */
    private fun updateHighLevelMeasurement() {
        ValretroApi
            .instance
            .updateHighLevelMeasurement(
                ValretroPreferenceModel.getActiveServiceLocation().id,
                highLevelMeasurement
            )
            .bindToLifecycle(this)
            .subscribe({
            }, {
                requireView().findViewById<GenericRecyclerView>(R.id.fragment_infinity_channel_config_detail_list)
                    .error(it)
            })
    }

    override fun deleteHighLevelMeasurement(highLevelMeasurementId: String) {
        // The delete request is sent only after the user confirms in the dialog.
        showAlertDialog(
            messageId = R.string.infinity_channel_configuration_detail_delete_alert,
            positiveMethod = {
                ValretroApi.instance
                    .deleteHighLevelMeasurement(
                        serviceLocationId = ValretroPreferenceModel.getActiveServiceLocation().id,
                        measurementId = highLevelMeasurementId
                    )
                    .bindToLifecycle(this)
                    .subscribe({
                        // On success the coordinator leaves this screen.
                        coordinator.onGotoBackToInfinityChannelConfig()
                    }, { error ->
                        view?.let {
                            showSnackBar(
                                e = error,
                                view = it,
                                messageResId = if (error is HttpException && error.code() == 422) {
                                    R.string.infinity_channel_configuration_detail_delete_failed_in_use_automation
                                } else {
                                    R.string.infinity_channel_configuration_detail_delete_failed
                                },
                                duration = 0
                            )
                        }
                    })
            }
        )
    }

    override fun rebuild() {
        // Lets the view model's rows ask for a rebuild and refresh, the same steps as onResume.
        viewModel?.rebuild()
        adapter.notifyDataSetChanged()
    }
    //endregion
}

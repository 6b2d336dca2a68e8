/*
 * Shows the channel configuration of an Infinity device for the active service location. It loads
 * the high-level configuration from the API and wraps it in a view model, whose items feed the
 * adapter. Taps flow back through this fragment, which the view model receives as its listener,
 * and are forwarded to the navigation coordinator. The list view switches between loader, error,
 * empty and content states. A measurement passed to openDetail before a load finishes is opened
 * once, when that load succeeds.
 */
package com.valretro.app.fragment.logged.profileoptions.devices.infinity

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import com.jakewharton.rxbinding3.view.clicks
import com.valretro.app.R
import com.valretro.app.activity.BaseActivity
import com.valretro.app.adapter.installation.ChannelConfigurationDetailAdapter
import com.valretro.app.coordinator.logged.profileoptions.LoadConfigurationCoordinator
import com.valretro.app.fragment.base.BaseValretroFragment
import com.valretro.app.model.DeviceModel
import com.valretro.app.model.install.InfinityHighLevelConfigurationModel
import com.valretro.app.model.install.InfinityHighLevelMeasurementModel
import com.valretro.app.model.install.InfinityPhaseTypeEnumModel
import com.valretro.app.service.api.ValretroApi
import com.valretro.app.service.api.method.completeInfinityLinking
import com.valretro.app.service.api.method.getHighLevelConfiguration
import com.valretro.app.storage.ValretroPreferenceModel
import com.valretro.app.storage.getActiveServiceLocation
import com.valretro.app.storage.canPerformAction
import com.valretro.app.util.FABScrollBehavior
import com.valretro.app.view.recyclerview.decoration.ChannelConfigDividerItemDecorator
import com.valretro.app.viewmodel.profileoptions.mydevices.infinity.InfinityChannelConfigListener
import com.valretro.app.viewmodel.profileoptions.mydevices.infinity.InfinityChannelConfigurationViewModel
import com.valretro.app.visibility
import com.trello.rxlifecycle2.android.lifecycle.kotlin.bindToLifecycle
import kotlinx.android.synthetic.main.fragment_infinity_channel_config.*

class InfinityChannelConfigFragment: BaseValretroFragment(), InfinityChannelConfigListener {
    companion object {
        val TAG = InfinityChannelConfigFragment.toString()

        /**
         * The device is set on the field rather than in arguments; the state saver in this package
         * saves and restores it across recreation.
         */
        fun newInstance(device: DeviceModel): InfinityChannelConfigFragment {
            val fragment = InfinityChannelConfigFragment()
            fragment.device = device
            return fragment
        }
    }

    // Assigned in onCreateView, so every click handler and listener callback relies on the view
    // having been created first; the cast throws if the host activity is not a BaseActivity.
    private lateinit var coordinator: InfinityChannelConfigFragmentNavigationCoordinator
    lateinit var device: DeviceModel

    // Stays null until a load returns non-null measurements, so the rebuild in onResume does
    // nothing before the first successful load.
    var viewModel: InfinityChannelConfigurationViewModel? = null
    // Pending request from openDetail: the measurement to open and the flag, consumed by the next
    // successful load.
    private var highLevelMeasurementToOpen: InfinityHighLevelMeasurementModel? = null
    private var highLevelConfig: InfinityHighLevelConfigurationModel? = null
    private var shouldOpenDetail = false

    private lateinit var linearLayoutManager: LinearLayoutManager

    // Created with the fragment rather than the view, so a recreated view can start from items
    // loaded earlier.
    private var adapter: ChannelConfigurationDetailAdapter = ChannelConfigurationDetailAdapter()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        coordinator = LoadConfigurationCoordinator(activity as BaseActivity)
        return inflater.inflate(R.layout.fragment_infinity_channel_config, container, false)
    }

    override fun initViews() {
        super.initViews()

        updateToolbarTitle(R.string.infinity_channel_configuration_title)

        // On a first visit the adapter is empty; on a recreated view, items kept from a previous
        // load set the initial state.
        fragment_infinity_channel_config_list.initViewState(adapter.items.isNotEmpty())

        // Retry puts the list back into loading and repeats the same location check and request as
        // the first load.
        fragment_infinity_channel_config_error.setErrorButtonOnClickListener {
            fragment_infinity_channel_config_list.isLoading(true)
            initBehaviour()
        }

        // can also not be here if we have a role on a localityParent so we show this in empty state
        if (ValretroPreferenceModel.getActiveServiceLocation().isFunctionTypeLocalityParent()) {
            // A locality-parent location never loads a configuration, so this text is what the
            // empty state shows there.
            fragment_infinity_channel_config_empty.configureEmptyView(R.string.infinity_channel_configuration_parent_location_title, null, R.string.infinity_channel_configuration_parent_location_content)
        }
        else {
            fragment_infinity_channel_config_empty.configureEmptyView(R.string.infinity_channel_configuration_empty_title, null, R.string.infinity_channel_configuration_empty_content,
                null, R.string.infinity_channel_configuration_empty_button)
        }
        // Does nothing until a configuration has loaded, because highLevelConfig is still null.
        fragment_infinity_channel_config_empty.setButtonOnClickListener {
            if (ValretroPreferenceModel.canPerformAction()) {
                highLevelConfig?.let {
                    coordinator.didTapAddHighLevelMeasurement(it, device)
                }
            } else {
                showReadOnlyError()
            }
        }

        linearLayoutManager = LinearLayoutManager(activity)
        fragment_infinity_channel_config_list.setLayoutManager(linearLayoutManager)

        val itemDecorator = ChannelConfigDividerItemDecorator(fragment_infinity_channel_config_list.context)
        fragment_infinity_channel_config_list.addItemDecoration(itemDecorator)

        fragment_infinity_channel_config_list.setLoaderView(fragment_infinity_channel_config_loader)
        fragment_infinity_channel_config_list.setErrorView(fragment_infinity_channel_config_error)
        fragment_infinity_channel_config_list.setEmptyView(fragment_infinity_channel_config_empty)

        // The FAB does the same as the empty-state button but stays hidden while the list is
        // empty, so the empty-state button is the add path in that case.
        fragment_infinity_channel_config_list.addOnScrollListener(FABScrollBehavior(fragment_infinity_channel_config_fab))
        fragment_infinity_channel_config_fab.clicks()
            .subscribe {
                if (ValretroPreferenceModel.canPerformAction()) {
                    highLevelConfig?.let {
                        coordinator.didTapAddHighLevelMeasurement(it, device)
                    }
                } else {
                    showReadOnlyError()
                }
            }
        fragment_infinity_channel_config_fab.visibility(false)
    }

    override fun initBehaviour() {
        super.initBehaviour()

        // For a locality parent no request is made; the list goes straight to the empty view
        // configured in initViews.
        if (ValretroPreferenceModel.getActiveServiceLocation().isFunctionTypeLocalityParent()) {
            fragment_infinity_channel_config_list.hasContent(false)
        }
        else {
            getHighLevelConfiguration()
        }
    }

    override fun onResume() {
        super.onResume()

        // Re-derives the view model and redraws the adapter on every resume, including when
        // returning from a screen opened through the coordinator.
        viewModel?.rebuild()
        adapter.notifyDataSetChanged()
    }

    override fun didTapHighLevelMeasurement(highLevelConfig: InfinityHighLevelConfigurationModel, highLevelMeasurement: InfinityHighLevelMeasurementModel, phaseType: InfinityPhaseTypeEnumModel?) {
        coordinator.didTapHighLevelMeasurement(highLevelConfig, highLevelMeasurement, phaseType)
    }

    override fun didTapAddHighLevelMeasurement(highLevelConfig: InfinityHighLevelConfigurationModel) {
        coordinator.didTapAddHighLevelMeasurement(highLevelConfig, device)
    }

    // On success the whole load runs again through initBehaviour, so the list reflects the
    // completed linking; a failure puts the list in its error state.
    override fun completeConfiguration() {
        ValretroApi.instance.completeInfinityLinking(ValretroPreferenceModel.getActiveServiceLocation().id)
            .bindToLifecycle(this)
            .subscribe(
                {
                    this.initBehaviour()
                },
                {
                    fragment_infinity_channel_config_list.error(it)
                }
            )
    }

    private fun getHighLevelConfiguration() {
        ValretroApi.instance.getHighLevelConfiguration(ValretroPreferenceModel.getActiveServiceLocation().id)
            .bindToLifecycle(this)
            .subscribe(
                { config ->
                    this.highLevelConfig = config
                    // A configuration without a measurements list is shown as an error with no
                    // throwable, while an empty list counts as valid and shows the empty view.
                    when (config.measurements) {
                        null -> fragment_infinity_channel_config_list?.error(null)
                        else -> {
                            // The fragment passes itself as listener, so item taps come back to
                            // didTapHighLevelMeasurement and didTapAddHighLevelMeasurement.
                            viewModel = InfinityChannelConfigurationViewModel(config, config.underConstruction, this@InfinityChannelConfigFragment)
                            viewModel?.let { model ->
                                this.adapter.items = model.items
                                this.adapter.notifyDataSetChanged()
                                // The adapter is attached on every successful load, not in
                                // initViews, so the list has no adapter until data arrives.
                                fragment_infinity_channel_config_list.adapter = adapter
                                fragment_infinity_channel_config_list.hasContent(model.items.isNotEmpty())
                                fragment_infinity_channel_config_fab.visibility(model.items.isNotEmpty())
                                // open the measurement requested through openDetail once the configuration is loaded
                                if (shouldOpenDetail) {
                                    // The flag is cleared before the lookup, so a request is tried
                                    // only once. For example, if openDetail received a measurement
                                    // named "X" and the load returns measurements named "A" and
                                    // "X", then "X" opens with the config's phaseType. If no name
                                    // matches, nothing opens.
                                    shouldOpenDetail = false
                                    config.measurements?.firstOrNull { it.name == highLevelMeasurementToOpen?.name }?.let { measurement ->
                                        this.highLevelConfig?.let { highLevelConfig ->
                                            this.didTapHighLevelMeasurement(highLevelConfig, measurement, highLevelConfig.phaseType)
                                            highLevelMeasurementToOpen = null
                                        }
                                    }
                                }
                            }
                        }
                    }
                },
                {
                    // The safe call skips the error state if the view is gone when the failure
                    // arrives.
                    fragment_infinity_channel_config_list?.error(it)
                }
            )
    }

    // Only records the request and starts no load; if the load has already finished, the
    // measurement opens after the next successful reload, such as a retry or
    // completeConfiguration.
    fun openDetail(highLevelConfig: InfinityHighLevelMeasurementModel) {
        shouldOpenDetail = true
        highLevelMeasurementToOpen = highLevelConfig
    }
}

/*
 * Shows one pager page of detail for an input channel. newInstance sets the page position,
 * channel, usage configuration, coordinator, listener and tab callback as plain fields before the
 * fragment is attached. onCreate fixes the orientation for non-cumulative channels and builds the
 * view model with its own copy of the shared selection, moved by the page position. initViews
 * wires the list, adapter, divider and loader, and initBehaviour then fills the adapter either
 * from a usage request (cumulative channels) or from locally built state items. A failed request
 * is passed to the listener together with the page position.
 */
package com.valretro.app.fragment.logged.dashboard.inputmodulechannel

import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import com.valretro.app.R
import com.valretro.app.adapter.base.GeneralCardAdapter
import com.valretro.app.fragment.base.BaseValretroFragment
import com.valretro.app.isTablet
import com.valretro.app.model.install.inputmodule.InputModuleInputChannelModel
import com.valretro.app.model.install.inputmodule.InputModuleInputValueTypeEnumModel
import com.valretro.app.model.usage.UsagesConfigurationModel
import com.valretro.app.service.api.ValretroApi
import com.valretro.app.service.api.method.getUsage
import com.valretro.app.view.recyclerview.decoration.UsageDividerItemDecorator
import com.valretro.app.viewmodel.dashboard.inputmodulechannel.InputModuleChannelDetailViewModel
import com.trello.rxlifecycle2.android.lifecycle.kotlin.bindToLifecycle
import com.valretro.app.safeLet
import kotlinx.android.synthetic.main.fragment_input_module_channel_detail_item.*

class InputModuleChannelDetailItemFragment : BaseValretroFragment() {

    // Starts as full sensor, and onCreate narrows it to one fixed orientation for any channel that
    // is not cumulative.
    override var requestedOrientation: Int = ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR
    var coordinator: InputModuleChannelDetailFragmentNavigationCoordinator? = null
    var listener: InputModuleChannelDetailListener? = null
    var tabSelectedMethod: (() -> Unit)? = null
    var adapter = GeneralCardAdapter()
    lateinit var viewModel: InputModuleChannelDetailViewModel
    private lateinit var linearLayoutManager: LinearLayoutManager

    // Pager index of this page, used both to shift the selection in onCreate and to tell the
    // listener which page failed.
    var position = 0
    // Both lateinit fields are read in onCreate, so they must be set by newInstance or restored by
    // the state saver first, or access throws UninitializedPropertyAccessException.
    lateinit var inputModuleInputChannel: InputModuleInputChannelModel
    lateinit var usagesConfiguration: UsagesConfigurationModel

    companion object {
        val TAG: String = toString()

        /**
         * Values are assigned straight to fields rather than to an arguments Bundle, and the state
         * saver in this package writes only inputModuleInputChannel and usagesConfiguration.
         */
        fun newInstance(position: Int,
                        inputModuleInputChannel: InputModuleInputChannelModel,
                        usagesConfiguration: UsagesConfigurationModel,
                        coordinator: InputModuleChannelDetailFragmentNavigationCoordinator,
                        listener: InputModuleChannelDetailListener,
                        tabSelectedMethod: (() -> Unit)?): InputModuleChannelDetailItemFragment {
            val fragment = InputModuleChannelDetailItemFragment()
            fragment.position = position
            fragment.inputModuleInputChannel = inputModuleInputChannel
            fragment.usagesConfiguration = usagesConfiguration
            fragment.coordinator = coordinator
            fragment.listener = listener
            fragment.tabSelectedMethod = tabSelectedMethod
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // A cumulative channel keeps full sensor, while any other channel gets landscape on a
        // tablet and portrait otherwise.
        if (inputModuleInputChannel.valueType != InputModuleInputValueTypeEnumModel.CUMULATIVE)
            requestedOrientation = if (context?.isTablet() == true) ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE else ActivityInfo.SCREEN_ORIENTATION_PORTRAIT

        this.viewModel = InputModuleChannelDetailViewModel(context, coordinator, listener)
        // Works on a copy so that the shift on the next line stays local to this page and does not
        // move the shared usagesConfiguration.selection.
        viewModel.selection = usagesConfiguration.selection.copy()
        // Each page offsets its selection by its own pager index, so pages at different positions
        // request different periods.
        viewModel.selection.previousByPagerPosition(position)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? = inflater.inflate(R.layout.fragment_input_module_channel_detail_item, container, false)

    override fun initViews() {
        super.initViews()

        updateToolbarTitle(title = inputModuleInputChannel.name)

        // Adapter
        fragment_input_module_channel_detail_list.initViewState(adapter.items.isNotEmpty())
        // The adapter is normally still empty here, so the list starts without content until
        // initBehaviour assigns items.
        fragment_input_module_channel_detail_list.adapter = adapter
        linearLayoutManager = LinearLayoutManager(activity)
        fragment_input_module_channel_detail_list.setLayoutManager(linearLayoutManager)
        fragment_input_module_channel_detail_list.addItemDecoration(UsageDividerItemDecorator(fragment_input_module_channel_detail_list.context))

        // The loader stays attached until hasContent is called in initBehaviour with the item
        // result.
        fragment_input_module_channel_detail_list.setLoaderView(fragment_input_module_channel_detail_loader)
    }

    override fun initBehaviour() {
        super.initBehaviour()

        safeLet(inputModuleInputChannel.id, inputModuleInputChannel.sensor?.id) { id, sensorId ->
            if (inputModuleInputChannel.valueType == InputModuleInputValueTypeEnumModel.CUMULATIVE) {
                // Every request argument is taken from this page's shifted selection, and
                // bindToLifecycle ties the subscription to the fragment so a late response is not
                // delivered after the lifecycle ends.
                ValretroApi.instance.getUsage(viewModel.selection.usageTypes,
                        viewModel.selection.timestamp,
                        viewModel.selection.intervalLength,
                        viewModel.selection.intervalLength.aggregationType,
                        sensorId,
                        id).bindToLifecycle(this)
                        .subscribe({
                            // The channel and usages are both set before viewModel.items is read
                            // below.
                            viewModel.inputChannel = inputModuleInputChannel
                            viewModel.usages = it

                            // New items
                            adapter.items = viewModel.items

                            // Notify
                            adapter.notifyDataSetChanged()

                            // Hide loader view on response
                            fragment_input_module_channel_detail_list.hasContent(viewModel.items.isNotEmpty())
                        }, {
                            it.printStackTrace()
                            // Passing position lets the listener show the error against the page
                            // that failed.
                            listener?.showErrorFromPagerItem(it, position)
                        })
            } else {
                viewModel.inputChannel = inputModuleInputChannel
                // Non-cumulative channels make no request and build their items from the channel
                // alone, so the list fills synchronously.
                viewModel.buildStateItems()

                // New items
                adapter.items = viewModel.items

                // Notify
                adapter.notifyDataSetChanged()

                // Hide loader view on response
                fragment_input_module_channel_detail_list.hasContent(viewModel.items.isNotEmpty())
            }
        }
    }
}
